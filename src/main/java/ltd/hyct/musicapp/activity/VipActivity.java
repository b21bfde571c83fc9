/*
 * The plans are loaded first. The pay dialog reports the chosen plan id, and the coupon screen
 * reports a coupon through EventBus. Then a chain of calls runs: createOrder gets an order string
 * for a new trade number, pay hands it to the Alipay SDK on a worker thread, checkPay asks the
 * server whether that trade number was paid, and paySucceeded refreshes the stored VIP flag.
 * itemId, couponRecordId, outTradeNo and orderInfo carry state between these steps.
 */
package ltd.hyct.musicapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.PayModel;
import ltd.hyct.common.model.event.BuyVipSelectCouponEvent;
import ltd.hyct.common.model.event.BuyVipSuccessEvent;
import ltd.hyct.common.model.request.PayInfoModel;
import ltd.hyct.common.model.result.PayResult;
import ltd.hyct.common.model.result.ResultUserDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BaseDataIsStringCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.LogUtils;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.musicapp.R;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

/**
 * 开通会员（ARouter /introduction/vip，各角色的“开通会员”入口都到这里）：列出服务端的会员套餐，可选优惠券，
 * 用支付宝付款，再向服务端核实订单；付款成功后刷新会员标志并通知等待的页面（BuyVipSuccessEvent）。
 */
@Route(path = "/introduction/vip")
public class VipActivity extends BaseActivity implements View.OnClickListener {

    private final List<PayModel> payItems = new ArrayList<>();
    /**
     * Set by the pay dialog's ThrowItemId callback and sent as the plan of the next order.
     */
    private String itemId;
    /**
     * Set only from BuyVipSelectCouponEvent; it stays null when no coupon was picked.
     */
    private String couponRecordId;
    /**
     * The trade number of the latest order. checkPay asks about this value, so createOrder must
     * set it before pay runs.
     */
    private String outTradeNo;
    /**
     * The server's order string, passed unchanged to PayTask.payV2 and reused when the payment is
     * retried.
     */
    private String orderInfo;

    @Override
    protected int getContentView() {
        return R.layout.activity_vip;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so coupon events arrive only while this
        // screen exists.
        EventBus.getDefault().register(this);
        findViewById(R.id.tv_activity_vip_open).setOnClickListener(this);
        showLoadingDialog();
        // Plans are requested for the main app type, and a successful reply opens the pay dialog
        // at once.
        HttpRequestUtil.mRequestInterface.getPayItems(MyApplication.getBaseInstance().getMainAppType()).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (isError) {
                    ToastUtils.showShort(VipActivity.this, responseModel);
                    return;
                }
                // Clearing first keeps a repeated load from duplicating plans.
                payItems.clear();
                payItems.addAll(Arrays.asList(GsonUtil.getInstance().getGson().fromJson(responseModel, PayModel[].class)));
                showPayDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_vip_open) {
            showPayDialog();
        }
    }

    private void showPayDialog() {
        // The list is empty after a failed load, and also when the server returned no plans.
        if (payItems.isEmpty()) {
            ToastUtils.showShort(this, "暂无可开通的会员");
            return;
        }
        ShareDailogUtils.showPayDailog(this, new ShareDailogUtils.DealLitener() {
            @Override
            public void dealClick(View v) {
                if (v.getId() == R.id.ll_pay_coupon) {
                    // The coupon list replies through BuyVipSelectCouponEvent, which onMainThread
                    // handles.
                    startActivity(new Intent(VipActivity.this, VipCouponListActivity.class));
                } else if (v.getId() == R.id.tv_purchase_confirm) {
                    createOrder();
                }
            }
        }, payItems, new ShareDailogUtils.ThrowItemId() {
            @Override
            public void throwId(String id) {
                itemId = id;
            }
        });
    }

    /** The coupon picked in VipCouponListActivity is spent on the next order. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(BuyVipSelectCouponEvent event) {
        couponRecordId = event.getModel().getCouponsRecordId();
        ToastUtils.showShort(this, "已选择优惠券￥" + event.getModel().getMoney());
    }

    private void createOrder() {
        PayInfoModel model = new PayInfoModel();
        // The trade number is the stored user id followed directly by the current time in
        // milliseconds, with no separator.
        outTradeNo = SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(), "") + System.currentTimeMillis();
        model.setOutTradeNo(outTradeNo);
        model.setItemId(itemId);
        model.setCouponRecordId(couponRecordId);
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.getPayInfo(model).enqueue(new BaseDataIsStringCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (isError) {
                    ToastUtils.showShort(VipActivity.this, responseModel);
                    return;
                }
                // The response body is the order string itself.
                orderInfo = responseModel;
                pay();
            }
        });
    }

    /** Hands the order to Alipay's client off the main thread, as its SDK asks, then checks the order. */
    private void pay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, so it runs on this worker thread;
                // its result map is then handed to the UI thread.
                final Map<String, String> result = new PayTask(VipActivity.this).payV2(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkPay(new PayResult(result));
                    }
                });
            }
        }).start();
    }

    /** What the client reports is not proof of payment: the server's answer for the order decides. */
    private void checkPay(PayResult payResult) {
        // The client's result is only logged.
        LogUtils.e("pay", payResult.toString());
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.checkPayAli(outTradeNo).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // Only a body of exactly "true" counts as paid; an error or any other body shows
                // the failure dialog.
                if (!isError && "true".equals(responseModel)) {
                    paySucceeded();
                } else {
                    ShareDailogUtils.showPayFailDailog(VipActivity.this, new ShareDailogUtils.DealLitener() {
                        @Override
                        public void dealClick(View v) {
                            // A retry pays the same order string and trade number again, without
                            // creating a new order.
                            pay();
                        }
                    });
                }
            }
        });
    }

    private void paySucceeded() {
        HttpRequestUtil.mRequestInterface.getUserInfo().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    ResultUserDetailModel user = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultUserDetailModel.class);
                    // The stored art VIP flag is updated from the fresh user details.
                    SharePUtils.getInstence().putBooleanData(VipActivity.this, SPEnum.USER_ART_VIP.getKey(), user.isArtVip());
                }
                // The success event is posted even when the user info request failed.
                EventBus.getDefault().post(new BuyVipSuccessEvent());
                ShareDailogUtils.showPaySuccessDailog(VipActivity.this, new ShareDailogUtils.DealDailogDismissListener() {
                    @Override
                    public void dealDismiss(DialogInterface dialogInterface) {
                        // Closing the success dialog ends this screen.
                        finish();
                    }
                });
            }
        });
    }
}

/*
 * Shows a paged list of coupons fetched with queryCouponsRecordByStudentList and lets the user
 * tick one. Pressing the confirm view posts the ticked coupon on the default EventBus as a
 * BuyVipSelectCouponEvent and closes the screen. init looks up the views, wires them, and starts
 * the first load. Pull-to-refresh goes back to page 1 and clears the tick; load-more asks for the
 * next page only while the list holds exactly pageNum full pages. loadData is the only writer of
 * couponList: page 1 replaces the list and later pages append to it. The adapter reads that same
 * list by position, and its selectIndex (-1 for none) is the index that the confirm click reads.
 */
package ltd.hyct.musicapp.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.event.BuyVipSelectCouponEvent;
import ltd.hyct.common.model.request.RequestStudentCouponListModel;
import ltd.hyct.common.model.result.ResultStudentCouponListModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.musicapp.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VipCouponListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_activity_vip_coupon_list_no_data;
    private SmartRefreshLayout srl_activity_vip_coupon_list;
    private RecyclerView rv_activity_vip_coupon_list;

    /**
     * Shared by loadData, which fills it, the adapter, which renders it by position, and onClick,
     * which reads the selected entry from it.
     */
    private ArrayList<ResultStudentCouponListModel> couponList = new ArrayList<ResultStudentCouponListModel>();

    MyAdapter myAdapter;

    /**
     * 1-based page sent with the next request; when it is 1, the response replaces couponList
     * instead of appending.
     */
    private int pageNum = 1;

    /**
     * Items per page, sent with every request and used by load-more to tell whether the last page
     * came back full.
     */
    private int pageSize = 10;

    TextView tv_activity_vip_coupon;


    @Override
    protected void init(Bundle savedInstanceState) {
        // findView must run first, because initView attaches listeners to the views it looks up.
        findView();
        initView();
    }

    private void findView() {
        tv_activity_vip_coupon = findViewById(R.id.tv_activity_vip_coupon);
        ll_activity_vip_coupon_list_no_data = findViewById(R.id.ll_activity_vip_coupon_list_no_data);
        srl_activity_vip_coupon_list = findViewById(R.id.srl_activity_vip_coupon_list);
        rv_activity_vip_coupon_list = findViewById(R.id.rv_activity_vip_coupon_list);
    }

    private void initView() {
        tv_activity_vip_coupon.setOnClickListener(this);
        ll_activity_vip_coupon_list_no_data.setOnClickListener(this);
        srl_activity_vip_coupon_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts again from page 1, so loadData clears the list; the tick is
                // dropped because old indices would point at new rows.
                pageNum = 1;
                myAdapter.setSelectIndex(-1);
                loadData();
            }
        });
        srl_activity_vip_coupon_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With pageSize 10 and pageNum 2, 20 coupons pass both checks and page 3 is
                // requested. With 15 coupons the last page was short, so loading stops. If page 3
                // came back empty, 20/10 = 2 ≠ 3 and nothing more is requested.
                if (couponList.size() % pageSize == 0) {
                    if (couponList.size() / pageSize == pageNum) {
                        pageNum++;
                        loadData();
                    } else {
                        srl_activity_vip_coupon_list.finishLoadMore();
                    }
                } else {
                    srl_activity_vip_coupon_list.finishLoadMore();
                }
            }
        });
        // Must exist before any refresh, which calls setSelectIndex; -1 starts with nothing
        // ticked.
        myAdapter = new MyAdapter(-1);
        rv_activity_vip_coupon_list.setLayoutManager(new LinearLayoutManager(VipCouponListActivity.this));
        rv_activity_vip_coupon_list.setAdapter(myAdapter);

        // The dialog is dismissed at the top of the callback on both success and error.
        showLoadingDialog();
        loadData();
    }

    private void loadData() {
        HttpRequestUtil.mRequestInterface.queryCouponsRecordByStudentList(new RequestStudentCouponListModel(pageNum, pageSize)).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // isError is true on the error path: responseModel is shown as a message, and
                // the list and the views are left as they were.
                if (isError) {
                    ToastUtils.showShort(VipCouponListActivity.this, responseModel);
                } else {
                    // Only page 1 clears; every later page appends to what is already shown.
                    if (pageNum == 1) {
                        couponList.clear();
                    }
                    try {
                        // An empty responseModel adds nothing, but the finally block still updates
                        // the views.
                        if (!TextUtils.isEmpty(responseModel)) {
                            JSONObject jsonObject = new JSONObject(responseModel);
                            // Expects a JSON object whose "items" array holds the coupons, which
                            // Gson parses into model objects. If "items" is absent, optJSONArray
                            // gives null, the toString call throws, the catch swallows it, and
                            // nothing is added.
                            ResultStudentCouponListModel[] resultStudentCouponListModels = GsonUtil.getInstance().getGson().fromJson(jsonObject.optJSONArray("items").toString(), ResultStudentCouponListModel[].class);
                            for (int i = 0; i < resultStudentCouponListModels.length; i++) {
                                couponList.add(resultStudentCouponListModels[i]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // A non-empty list shows the refresh layout. An empty one shows the
                        // no-data panel instead, which is clickable to retry.
                        if (couponList.size() > 0) {
                            ll_activity_vip_coupon_list_no_data.setVisibility(View.GONE);
                            srl_activity_vip_coupon_list.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            ll_activity_vip_coupon_list_no_data.setVisibility(View.VISIBLE);
                            srl_activity_vip_coupon_list.setVisibility(View.GONE);
                        }
                    }
                }
                // Both finish calls run on success and on error, so the header or footer stops
                // spinning whichever gesture started the load.
                srl_activity_vip_coupon_list.finishRefresh();
                srl_activity_vip_coupon_list.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The no-data panel retries the request for the current pageNum.
        if (v.getId() == R.id.ll_activity_vip_coupon_list_no_data) {
            showLoadingDialog();
            loadData();
        } else if (v.getId() == R.id.tv_activity_vip_coupon) {
            // With no tick the screen just closes; otherwise the ticked coupon is posted before
            // finishing.
            if (myAdapter.getSelectIndex() == -1) {
                finish();
            } else {
                EventBus.getDefault().post(new BuyVipSelectCouponEvent(couponList.get(myAdapter.getSelectIndex())));
                finish();
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_vip_coupon_list;
    }

    private class MyAdapter extends RecyclerView.Adapter {

        /**
         * Position in couponList of the ticked row, or -1 when none is ticked.
         */
        private int selectIndex = -1;

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        public MyAdapter(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(VipCouponListActivity.this).inflate(R.layout.item_coupon_list, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The first line shows the amount with a currency sign; the second combines the
            // teacher name and the expiry time.
            viewHolder.tv_item_coupon_list_value.setText("￥" + couponList.get(position).getMoney());
            viewHolder.tv_item_coupon_list_info.setText("(" + couponList.get(position).getTeacherName() + "赠送    过期时间:" + couponList.get(position).getExpireTime() + ")");
            // Only the row at selectIndex gets the selected icon; all others get the unselected
            // one.
            if (selectIndex == position) {
                viewHolder.iv_item_coupon_list.setImageResource(R.mipmap.read_over_question_answer_selected);
            } else {
                viewHolder.iv_item_coupon_list.setImageResource(R.mipmap.read_over_question_answer_unselected);
            }
            // The bound position is stored as a tag so the click can read it back. The click sets
            // selectIndex and redraws every row, so exactly one row shows as selected.
            viewHolder.ll_item_coupon_list.setTag(R.id.ll_item_coupon_list, position);
            viewHolder.ll_item_coupon_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag(R.id.ll_item_coupon_list);
                    myAdapter.setSelectIndex(index);
                    myAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return couponList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv_item_coupon_list_value, tv_item_coupon_list_info;

            ImageView iv_item_coupon_list;

            LinearLayout ll_item_coupon_list;

            private ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_item_coupon_list_value = itemView.findViewById(R.id.tv_item_coupon_list_value);
                tv_item_coupon_list_info = itemView.findViewById(R.id.tv_item_coupon_list_info);
                iv_item_coupon_list = itemView.findViewById(R.id.iv_item_coupon_list);
                ll_item_coupon_list = itemView.findViewById(R.id.ll_item_coupon_list);
            }
        }
    }
}

/*
 * Shows the student's coupons in a paged list with pull-to-refresh and load-more. init binds the
 * views, wires both gestures and makes the first request. loadData asks for page pageNum of
 * pageSize records, and its callback appends the parsed items to couponList, which the adapter
 * reads directly. A refresh resets pageNum to 1 so the callback clears the list first. Load-more
 * advances pageNum only when the list holds exactly pageNum full pages. After every response the
 * callback switches between the list and the no-data view and ends both refresh and load-more
 * animations.
 */
package ltd.hyct.role_student.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.RequestStudentCouponListModel;
import ltd.hyct.common.model.result.ResultStudentCouponListModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学生优惠券列表
 */
public class StudentCouponListActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout srl_activity_student_coupon_list;
    private RecyclerView rv_activity_student_coupon_list;
    private LinearLayout ll_activity_student_coupon_list_no_data;
    /**
     * Reads couponList from the outer class by reference, so calling notifyDataSetChanged after
     * items are appended is all it takes to redraw.
     */
    MyAdapter myAdapter;

    /**
     * Collects every page loaded so far; it is cleared only when a successful response arrives
     * while pageNum is 1.
     */
    private ArrayList<ResultStudentCouponListModel> couponList = new ArrayList<>();
    /**
     * One-based index of the page last requested; both listeners and the response callback read
     * and write it.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_student_coupon_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        initView();
    }

    private void findView() {
        ll_activity_student_coupon_list_no_data = (LinearLayout) findViewById(R.id.ll_activity_student_coupon_list_no_data);
        srl_activity_student_coupon_list = (SmartRefreshLayout) findViewById(R.id.srl_activity_student_coupon_list);
        rv_activity_student_coupon_list = (RecyclerView) findViewById(R.id.rv_activity_student_coupon_list);
    }

    private void initView() {
        // The no-data view also works as a retry button; see onClick.
        ll_activity_student_coupon_list_no_data.setOnClickListener(this);
        srl_activity_student_coupon_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Setting this back to 1 makes the callback clear couponList before adding, so a
                // refresh replaces the list rather than appending to it.
                pageNum = 1;
                loadData();
            }
        });
        srl_activity_student_coupon_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // A full last page suggests more data exists. With pageSize 10 and pageNum 2, 20
                // items gives 20 % 10 == 0 and 20 / 10 == 2, so page 3 is requested. With 15 items
                // the first test fails, and load-more just stops.
                if (couponList.size() % pageSize == 0 && couponList.size() / pageSize == pageNum) {
                    pageNum++;
                    loadData();
                } else {
                    // No request is made on this path, so the footer has to be closed here or it
                    // would keep spinning.
                    srl_activity_student_coupon_list.finishLoadMore();
                }
            }
        });

        myAdapter = new MyAdapter();
        rv_activity_student_coupon_list.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_student_coupon_list.setAdapter(myAdapter);

        // The loading dialog covers only this first load and taps on the no-data view. Refresh and
        // load-more use the layout's own indicators, but the callback dismisses the dialog on
        // every response.
        showLoadingDialog();
        loadData();
    }

    private void loadData() {
        RequestStudentCouponListModel mRequestStudentCouponListModel = new RequestStudentCouponListModel(pageNum, pageSize);
        HttpRequestUtil.mRequestInterface.queryCouponsRecordByStudentList(mRequestStudentCouponListModel)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            // The list is cleared only on a successful response, so a failed
                            // refresh leaves the old items on screen.
                            if (pageNum == 1) {
                                couponList.clear();
                            }
                            try {
                                if (!TextUtils.isEmpty(responseModel)) {
                                    JSONObject jsonObject = new JSONObject(responseModel);
                                    // Only the "items" array of the response object is read. Any
                                    // parse failure is caught below, and items added before the
                                    // failure stay in the list.
                                    JSONArray jsonArray = jsonObject.optJSONArray("items");
                                    ResultStudentCouponListModel[] mResultStudentCouponListModels = GsonUtil.getInstance().getGson().fromJson(jsonArray.toString(), ResultStudentCouponListModel[].class);
                                    for (int i = 0; i < mResultStudentCouponListModels.length; i++) {
                                        couponList.add(mResultStudentCouponListModels[i]);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even after a parse failure, so the view that is shown
                                // always matches couponList.
                                if (couponList.size() > 0) {
                                    ll_activity_student_coupon_list_no_data.setVisibility(View.GONE);
                                    srl_activity_student_coupon_list.setVisibility(View.VISIBLE);
                                    myAdapter.notifyDataSetChanged();

                                } else {
                                    ll_activity_student_coupon_list_no_data.setVisibility(View.VISIBLE);
                                    // Hiding the refresh layout also hides its gestures, so the
                                    // no-data view becomes the only way to reload.
                                    srl_activity_student_coupon_list.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // On error, responseModel holds the message text, which is shown as a
                            // toast.
                            ToastUtils.showShort(StudentCouponListActivity.this, responseModel);
                            if (couponList.size() > 0) {
                                ll_activity_student_coupon_list_no_data.setVisibility(View.GONE);
                                srl_activity_student_coupon_list.setVisibility(View.VISIBLE);
                                myAdapter.notifyDataSetChanged();

                            } else {
                                ll_activity_student_coupon_list_no_data.setVisibility(View.VISIBLE);
                                srl_activity_student_coupon_list.setVisibility(View.GONE);
                            }
                        }
                        // Both are ended because one callback serves the initial load, refresh and
                        // load-more, and which of them started the request is not recorded.
                        srl_activity_student_coupon_list.finishRefresh();
                        srl_activity_student_coupon_list.finishLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_activity_student_coupon_list_no_data) {
            showLoadingDialog();
            // Reloads using the current pageNum, which is 1 unless load-more has moved it forward.
            loadData();
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(StudentCouponListActivity.this).inflate(R.layout.item_student_coupon_list, null);
            return new ViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder mViewHolder = (ViewHolder) holder;
            // Shows the amount prefixed with the yuan sign. The info line puts the giving
            // teacher's name and the expiry time inside parentheses.
            mViewHolder.tv_item_student_coupon_list_value.setText("￥" + couponList.get(position).getMoney());
            mViewHolder.tv_item_student_coupon_list_info.setText("(" + couponList.get(position).getTeacherName() + "赠送    过期时间:" + couponList.get(position).getExpireTime() + ")");
            mViewHolder.ll_item_student_coupon_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return couponList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item_student_coupon_list_value;
            TextView tv_item_student_coupon_list_info;
            LinearLayout ll_item_student_coupon_list;

            /**
             * Finds the three item views once per holder, so binding does not repeat the lookups.
             */
            private ViewHolder(View view) {
                super(view);
                tv_item_student_coupon_list_value = view.findViewById(R.id.tv_item_student_coupon_list_value);
                tv_item_student_coupon_list_info = view.findViewById(R.id.tv_item_student_coupon_list_info);
                ll_item_student_coupon_list = view.findViewById(R.id.ll_item_student_coupon_list);
            }
        }
    }
}

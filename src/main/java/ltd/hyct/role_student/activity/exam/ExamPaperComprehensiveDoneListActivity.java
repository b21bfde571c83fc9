/*
 * Shows a paged, pull-to-refresh list of the comprehensive mock exam papers the student has
 * already taken, filtered by year, province and search keyword. At start, loadBaseData fetches the
 * filter options, fills the province adapter, builds the year picker and then calls loadData.
 * loadData reads the current filter labels and keyword, requests one page, and either replaces
 * examPageList (page 1) or appends to it. pageNum and examPageList are shared by refresh,
 * load-more, search, both pickers and the row adapter, so each filter change resets pageNum to 1
 * before loading. Tapping a row opens its graded result, and its operation button opens a retake.
 */
package ltd.hyct.role_student.activity.exam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ltd.hyct.common.adapter.OrderNumberAdapter;
import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.request.QueryExamPageModel;
import ltd.hyct.common.model.result.ResultExamPaperResultList;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

import org.json.JSONObject;

/**
 * Screen controller; it is its own click listener for the no-data panel, the VIP badge and the
 * year and province selectors, and onClick tells them apart by view id.
 */
public class ExamPaperComprehensiveDoneListActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    SmartRefreshLayout srl_activity_exam_paper_list;
    RecyclerView rv_activity_exam_paper_list;
    ClearEditTextView cetv_activity_exam_paper_list;
    LinearLayout ll_activity_exam_paper_list_select_year, ll_activity_exam_paper_list_select_area, ll_activity_exam_paper_list_select_type,
            ll_activity_exam_paper_list_no_data;
    TextView tv_activity_exam_paper_list_select_year, tv_activity_exam_paper_list_select_area, tv_activity_exam_paper_list_select_type;
    ImageView img_activity_exam_paper_list_select_year, img_activity_exam_paper_list_select_area, iv_activity_exam_paper_list_join_vip;
    /**
     * pageNum is the 1-based page most recently requested; pageSize is fixed at 10 and is also
     * used by the load-more check to tell whether the last page was full.
     */
    private int pageNum = 1, pageSize = 10;
    /**
     * All rows loaded so far across pages; the adapter reads this list directly, so it must only
     * be changed on the main thread before notifyDataSetChanged.
     */
    private ArrayList<ResultExamPaperResultList> examPageList = new ArrayList<>();
    /**
     * Year bounds from the server; only the first two entries are used, index 0 as the picker's
     * start year and index 1 as its end year.
     */
    private List<Integer> mYeargList = new ArrayList<>();

    MyExamPaperAdapter myAdapter;
    /**
     * Holds the province names; whether its data is non-empty is also how onClick decides that the
     * filter options were loaded.
     */
    OrderNumberAdapter provinceAdapter;
    /**
     * Stays null until initPvTime runs, which happens only when the server returns at least two
     * years.
     */
    TimePickerView pvTime;

    @Override
    protected int getContentView() {
        return R.layout.activity_exam_paper_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be found before initView wires listeners to them; the loading dialog shown
        // here is dismissed either by loadData's callback or by a failed loadBaseData.
        findView();
        initView();
        showLoadingDialog();
        loadBaseData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tvTitle);

        cetv_activity_exam_paper_list = findViewById(R.id.cetv_activity_exam_paper_list);
        ll_activity_exam_paper_list_select_year = findViewById(R.id.ll_activity_exam_paper_list_select_year);
        ll_activity_exam_paper_list_select_area = findViewById(R.id.ll_activity_exam_paper_list_select_area);
        ll_activity_exam_paper_list_select_type = findViewById(R.id.ll_activity_exam_paper_list_select_type);

        tv_activity_exam_paper_list_select_year = findViewById(R.id.tv_activity_exam_paper_list_select_year);
        tv_activity_exam_paper_list_select_area = findViewById(R.id.tv_activity_exam_paper_list_select_area);
        tv_activity_exam_paper_list_select_type = findViewById(R.id.tv_activity_exam_paper_list_select_type);

        img_activity_exam_paper_list_select_year = findViewById(R.id.img_activity_exam_paper_list_select_year);
        img_activity_exam_paper_list_select_area = findViewById(R.id.img_activity_exam_paper_list_select_area);

        srl_activity_exam_paper_list = findViewById(R.id.srl_activity_exam_paper_list);
        rv_activity_exam_paper_list = findViewById(R.id.rv_activity_exam_paper_list);

        ll_activity_exam_paper_list_no_data = findViewById(R.id.ll_activity_exam_paper_list_no_data);

        iv_activity_exam_paper_list_join_vip = findViewById(R.id.iv_activity_exam_paper_list_join_vip);
    }

    private void initView() {
        tvTitle.setText("已做过的综合模拟试卷");

        ll_activity_exam_paper_list_no_data.setOnClickListener(this);

        ll_activity_exam_paper_list_select_year.setOnClickListener(this);
        ll_activity_exam_paper_list_select_area.setOnClickListener(this);

        provinceAdapter = new OrderNumberAdapter();

        myAdapter = new MyExamPaperAdapter();
        cetv_activity_exam_paper_list.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key restarts at page 1; the keyword itself is read from the edit text
                // inside loadData. Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索键
                    pageNum = 1;
                    loadData();
                }
                return false;
            }
        });
        rv_activity_exam_paper_list.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_exam_paper_list.setAdapter(myAdapter);
        srl_activity_exam_paper_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData();
            }
        });
        srl_activity_exam_paper_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // More is requested only when the list holds exactly pageNum full pages. With
                // pageNum 2 and 20 rows, 20 % 10 == 0 and 20 / 10 == 2, so page 3 is fetched; with
                // 17 rows the last page was short, so the spinner is just stopped.
                if (examPageList.size() % pageSize == 0 && (examPageList.size() / pageSize) == pageNum) {
                    pageNum++;
                    loadData();
                } else {
                    srl_activity_exam_paper_list.finishLoadMore();
                }
            }
        });

        // The VIP badge shows when the stored USER_ART_VIP flag is false or absent; the flag is
        // read only once, here.
        if (!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
            iv_activity_exam_paper_list_join_vip.setVisibility(View.VISIBLE);
        } else {
            iv_activity_exam_paper_list_join_vip.setVisibility(View.GONE);
        }
        iv_activity_exam_paper_list_join_vip.setOnClickListener(this);
    }

    /**
     * Builds the query from the current pageNum and the text of the filter labels, so callers set
     * those first and then call this.
     */
    private void loadData() {
        QueryExamPageModel model = new QueryExamPageModel();
        model.setPageNum(pageNum);
        model.setPageSize(pageSize);
        // Subject and kind are sent as null and complex as true on every request from this screen.
        model.setSubject(null);
        model.setComplex(true);
        model.setKind(null);
        // The label still holding the placeholder "年份" means no year was picked, so no year is
        // sent.
        if (!tv_activity_exam_paper_list_select_year.getText().toString().equals("年份")) {
            model.setYear(tv_activity_exam_paper_list_select_year.getText().toString());
        }
        // 未选省份时按用户所在省份
        String province = tv_activity_exam_paper_list_select_area.getText().toString();
        model.setProvince(province.equals("省份") ? MyApplication.getBaseInstance().getProvince() : province);
        // An empty search box sends no keyword.
        if (!TextUtils.isEmpty(cetv_activity_exam_paper_list.getText().toString())) {
            model.setKeyWord(cetv_activity_exam_paper_list.getText().toString());
        }
        HttpRequestUtil.mRequestInterface.artPaperResultHistory(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The dialog is dismissed on every response, success or failure.
                dismissLoadingDialog();
                // isError being false means the request succeeded, and true means it
                // failed, with responseModel holding the message to show.
                if (!isError) {
                    // Clearing only for a page-1 response makes refresh, search and filter changes
                    // replace the list while later pages append; old rows stay on screen until the
                    // response arrives.
                    if (pageNum == 1) {
                        examPageList.clear();
                    }
                    try {
                        if (!TextUtils.isEmpty(responseModel)) {
                            JSONObject jsonObject = new JSONObject(responseModel);
                            // The "items" array of the body is parsed into row objects. A body
                            // without that array, or malformed JSON, throws; the catch adds no
                            // rows, and the finally block still updates the views.
                            ResultExamPaperResultList[] temp = GsonUtil.getInstance().getGson().fromJson(jsonObject.optJSONArray("items").toString(), ResultExamPaperResultList[].class);
                            for (int i = 0; i < temp.length; i++) {
                                examPageList.add(temp[i]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // An empty result shows the no-data panel and hides the refresh layout, so
                        // pull-to-refresh is unavailable and tapping the panel is the way to
                        // retry.
                        if (examPageList.size() > 0) {
                            ll_activity_exam_paper_list_no_data.setVisibility(View.GONE);
                            srl_activity_exam_paper_list.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            ll_activity_exam_paper_list_no_data.setVisibility(View.VISIBLE);
                            srl_activity_exam_paper_list.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On failure the existing rows are left as they are and only the message is
                    // shown.
                    ToastUtils.showShort(ExamPaperComprehensiveDoneListActivity.this, responseModel);
                }
                // Both finish calls run whatever gesture started the request, so neither the
                // refresh nor the load-more spinner is left running.
                srl_activity_exam_paper_list.finishRefresh();
                srl_activity_exam_paper_list.finishLoadMore();
            }
        });
    }


    /**
     * Fetches the province list and the year range used by the filters; on success it goes on to
     * load page 1.
     */
    private void loadBaseData() {
        HttpRequestUtil.mRequestInterface.selectCondition().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    SelectConditionBean tempBean = GsonUtil.getInstance().getGson().fromJson(responseModel, SelectConditionBean.class);
                    provinceAdapter.setNewData(tempBean.getProvinces());

                    // The picker needs a start and an end year; with fewer than two, pvTime stays
                    // null and a year tap shows the error toast.
                    if (tempBean.getYears() != null && tempBean.getYears().size() >= 2) {
                        mYeargList = tempBean.getYears();
                        initPvTime();
                    }
                    // The list is loaded even when the year picker could not be built.
                    loadData();
                } else {
                    // No list request is made here; because provinceAdapter stays empty, a tap on
                    // the no-data panel repeats loadBaseData instead of loadData.
                    dismissLoadingDialog();
                    ll_activity_exam_paper_list_no_data.setVisibility(View.VISIBLE);
                    srl_activity_exam_paper_list.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_activity_exam_paper_list_no_data) {//点击重新加载
            showLoadingDialog();
            // Retries only the step that failed: the list if provinces are already loaded,
            // otherwise the filter options first.
            if (provinceAdapter.getData() != null && provinceAdapter.getData().size() > 0) {
                loadData();
            } else {
                loadBaseData();
            }
        } else if (view.getId() == R.id.iv_activity_exam_paper_list_join_vip) {
            // Opens the VIP introduction screen by router path.
            ARouter.getInstance()
                    .build("/introduction/vip")
                    .navigation();
        } else if (view.getId() == R.id.ll_activity_exam_paper_list_select_year) {//选择年份
            if (pvTime != null) {
                pvTime.show();
            } else {
                ToastUtils.showToast("数据异常，请退出当前页面重试");
            }
        } else if (view.getId() == R.id.ll_activity_exam_paper_list_select_area) {//选择地区
            if (provinceAdapter.getData() != null && provinceAdapter.getData().size() > 0) {
                // A bottom sheet as wide as the screen and two fifths of its height, e.g. 1920 px
                // high gives 768 px; tapping outside closes it.
                final Dialog orderNumberDialog = new Dialog(this, R.style.DailogStyle);
                View dialogView = LayoutInflater.from(ExamPaperComprehensiveDoneListActivity.this).inflate(
                        R.layout.order_number_dailog_view, null, false);

                orderNumberDialog.setContentView(dialogView);
                orderNumberDialog.setCanceledOnTouchOutside(true); // 外部点击取消

                Window window = orderNumberDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScreenWidth();
                lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(lp);
                orderNumberDialog.show();

                RecyclerView rvOrderNumber = dialogView.findViewById(R.id.rv_order_number);
                rvOrderNumber.setHasFixedSize(true);
                rvOrderNumber.setLayoutManager(new LinearLayoutManager(this));
                rvOrderNumber.setAdapter(provinceAdapter);
                // The listener is set again each time the sheet opens, so it always dismisses the
                // current dialog; the chosen name goes into the label that loadData reads.
                provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        tv_activity_exam_paper_list_select_area.setText(provinceAdapter.getData().get(position));
                        orderNumberDialog.dismiss();
                        pageNum = 1;
                        loadData();
                    }
                });
                TextView tvOrderNumberDialog = dialogView.findViewById(R.id.tv_order_number_dialog);
                tvOrderNumberDialog.setText("请选择省份");
            } else {
                ToastUtils.showToast("数据异常，请退出当前页面重试");
            }

        }
    }


    /**
     * 年份选择器初始化
     */
    public void initPvTime() {
        TimePickerBuilder pvTimeBulder = new TimePickerBuilder(ExamPaperComprehensiveDoneListActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the year of the picked date is kept, as four digits, and written to the
                // label that loadData sends.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                String formatDate = formatter.format(date);
                tv_activity_exam_paper_list_select_year.setText(formatDate);
                pageNum = 1;
                loadData();
            }
        });


        Date currentDate = new Date();
        Calendar cd = new GregorianCalendar();
        cd.setTime(currentDate);

        // Only the year column of the picker is shown.
        pvTimeBulder.setType(new boolean[]{true, false, false, false, false, false})
                .setTitleText("请选择年份")
                .setTitleSize(14);

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // Calendar months are zero-based, so the range runs from January 1 of the first year to
        // December 31 of the second.
        startDate.set(mYeargList.get(0), 0, 1);
        endDate.set(mYeargList.get(1), 11, 31);
        pvTimeBulder.setRangDate(startDate, endDate);

        // Dialog mode is needed for getDialog below; the wheel container is then anchored to the
        // bottom of that dialog.
        pvTimeBulder.isCyclic(false)
                .isDialog(true);
        pvTime = pvTimeBulder.build();


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
        );
        pvTime.getDialogContainerLayout().setLayoutParams(layoutParams);

        // The picker window is set to full screen width and one third of the screen height,
        // sliding in at the bottom.
        Window dialogWindow = pvTime.getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.bottomDailogAnimation); // 添加动画
            dialogWindow.setGravity(Gravity.BOTTOM); // 底部显示
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = ScreenUtils.getScreenHeight() / 3;
            dialogWindow.setAttributes(lp);
        }
    }


    /**
     * Rows come straight from examPageList, so the item count is the list size and each load must
     * be followed by notifyDataSetChanged.
     */
    private class MyExamPaperAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(ExamPaperComprehensiveDoneListActivity.this).inflate(R.layout.item_exam_paper_list, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Every row gets the taken-paper styling and shows the score, since this screen lists
            // only papers already done.
            holder.rl_item_exam_paper_list_content.setBackgroundResource(R.drawable.bg_item_exam_paper_list_buyed);
            holder.tv_item_exam_paper_list_param.setBackgroundResource(R.drawable.bg_item_exam_paper_list_buyed_title);

            holder.tv_item_exam_paper_list_title.setText(examPageList.get(i).getName());
            // The tag line reads as year, then "/", then province.
            holder.tv_item_exam_paper_list_param.setText(examPageList.get(i).getYear() + "/" + examPageList.get(i).getProvince());
            holder.tv_item_exam_paper_list_description.setText("乐理、听音、视唱、音乐常识");
            holder.tv_item_exam_paper_list_operation.setText("再考一次");

            holder.tv_item_exam_paper_list_score.setVisibility(View.VISIBLE);
            holder.tv_item_exam_paper_list_score.setText("成绩：" + examPageList.get(i).getActualScore() + "分");
            holder.tv_item_exam_paper_list_score_detail.setVisibility(View.VISIBLE);

            // The bound position is stored in a tag keyed by the view's own id and read back on
            // click, so a recycled view opens the row it currently shows.
            holder.rl_item_exam_paper_list_content.setTag(R.id.rl_item_exam_paper_list_content, i);
            holder.rl_item_exam_paper_list_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag(R.id.rl_item_exam_paper_list_content);
                    // Opens the graded result of this attempt, identified by its task id.
                    startActivity(new Intent(ExamPaperComprehensiveDoneListActivity.this, ExamPaperReadOverActivity.class)
                            .putExtras(ExamPaperReadOverActivity.initParam(examPageList.get(tag).getTaskId())));
                }
            });

            holder.tv_item_exam_paper_list_operation.setTag(R.id.tv_item_exam_paper_list_operation, i);
            holder.tv_item_exam_paper_list_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag(R.id.tv_item_exam_paper_list_operation);
                    // Starts a retake with the paper's name, paper id and ids.
                    startActivity(new Intent(ExamPaperComprehensiveDoneListActivity.this, ExamPaperComprehensiveExamListActivity.class)
                            .putExtras(ExamPaperComprehensiveExamListActivity.initParam(examPageList.get(tag).getName(), examPageList.get(tag).getPaperId(), examPageList.get(tag).getIds())));
                    // The list reloads from page 1 as soon as the retake screen is started.
                    pageNum = 1;
                    loadData();
                }
            });

        }

        @Override
        public int getItemCount() {
            return examPageList.size();
        }

        /**
         * Caches the row's views so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rl_item_exam_paper_list_content;
            TextView tv_item_exam_paper_list_title,
                    tv_item_exam_paper_list_score,
                    tv_item_exam_paper_list_score_detail,
                    tv_item_exam_paper_list_param,
                    tv_item_exam_paper_list_description,
                    tv_item_exam_paper_list_operation;

            private ViewHolder(View itemView) {
                super(itemView);
                rl_item_exam_paper_list_content = itemView.findViewById(R.id.rl_item_exam_paper_list_content);
                tv_item_exam_paper_list_title = itemView.findViewById(R.id.tv_item_exam_paper_list_title);
                tv_item_exam_paper_list_score = itemView.findViewById(R.id.tv_item_exam_paper_list_score);
                tv_item_exam_paper_list_score_detail = itemView.findViewById(R.id.tv_item_exam_paper_list_score_detail);
                tv_item_exam_paper_list_param = itemView.findViewById(R.id.tv_item_exam_paper_list_param);
                tv_item_exam_paper_list_description = itemView.findViewById(R.id.tv_item_exam_paper_list_description);
                tv_item_exam_paper_list_operation = itemView.findViewById(R.id.tv_item_exam_paper_list_operation);
            }
        }
    }

}

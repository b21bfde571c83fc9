/*
 * Shows the student's already-taken exam papers as a paged, pull-to-refresh list that can be
 * filtered by year, province, paper kind and a search keyword. Startup first fetches the filter
 * conditions (provinces and a year range). It then fills the province and kind pickers, builds the
 * year picker, and only after that requests the first page of results. The filter state lives in
 * the displayed text of the three selector TextViews and the search box. loadData reads them on
 * every call, so each selection just sets that text, resets pageNum to 1 and reloads. Pages are
 * appended to examPageList, which the inner adapter renders; tapping a row opens the graded review
 * screen, and its button starts the exam again.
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
import ltd.hyct.common.enums.SubjectTypeEnum;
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
 * @description 已做过的试卷列表
 */
public class ExamPaperDoneListActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    ClearEditTextView cetv_activity_exam_paper_list;
    /**
     * The no_data layout also acts as a retry button through onClick, so it has a listener even
     * though it is only shown when there is nothing to list.
     */
    LinearLayout ll_activity_exam_paper_list_select_year,
            ll_activity_exam_paper_list_select_area,
            ll_activity_exam_paper_list_select_type,
            ll_activity_exam_paper_list_no_data;
    TextView tv_activity_exam_paper_list_select_year,
            tv_activity_exam_paper_list_select_area,
            tv_activity_exam_paper_list_select_type;
    ImageView img_activity_exam_paper_list_select_year,
            img_activity_exam_paper_list_select_area,
            img_activity_exam_paper_list_select_type;
    RecyclerView rv_activity_exam_paper_list;//试卷列表内容
    SmartRefreshLayout srl_activity_exam_paper_list;//列表刷新布局
    /**
     * 1-based page currently requested. Every filter change, search or refresh resets it to 1;
     * only load-more increments it.
     */
    private int pageNum = 1;
    /**
     * Fixed page size, also used by the load-more test to tell whether the last page came back
     * full.
     */
    private int pageSize = 10;
    /**
     * Rows accumulated across pages. It is shared with MyExamPaperAdapter, which reads it directly
     * for counts, binding and click targets.
     */
    private ArrayList<ResultExamPaperResultList> examPageList = new ArrayList<ResultExamPaperResultList>();
    ImageView iv_activity_exam_paper_list_join_vip;//立即加入美术艺考VIP

    /* ----------------------------------- 省份和科目选择控件 ----------------------------------- */
    //选择框-省份
    OrderNumberAdapter provinceAdapter;//适配器
    //选择型-题目类型
    OrderNumberAdapter questionKindAdapter;
    //试卷列表适配器
    MyExamPaperAdapter myAdapter;
    //选择器-年份
    TimePickerView pvTime;
    /**
     * Only the first two entries are used, as the start and end years of the year picker.
     */
    private List<Integer> mYeargList = new ArrayList<Integer>();
    /**
     * Subject key taken from the launching Intent; it may be null when the extra is absent, and it
     * is sent as-is in every list query.
     */
    private String subject;

    @Override
    protected int getContentView() {
        return R.layout.activity_exam_paper_list;
    }

    /**
     * findView must run before initView, which touches every view, and getParam must run before
     * initView because the title depends on subject. The loading dialog shown here is dismissed by
     * whichever network callback ends the startup chain.
     */
    @Override
    protected void init(Bundle mSavedInstanceState) {
        findView();
        getParam();
        initView();
        showLoadingDialog();
        loadBaseData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Callers put this bundle into the Intent extras. Its "subject" key must match the one
     * getParam reads.
     */
    public static Bundle initParam(String subject) {
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        return bundle;
    }

    private void getParam(){
        subject = this.getIntent().getStringExtra("subject");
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
        img_activity_exam_paper_list_select_type = findViewById(R.id.img_activity_exam_paper_list_select_type);
        srl_activity_exam_paper_list = findViewById(R.id.srl_activity_exam_paper_list);
        rv_activity_exam_paper_list = findViewById(R.id.rv_activity_exam_paper_list);
        ll_activity_exam_paper_list_no_data = findViewById(R.id.ll_activity_exam_paper_list_no_data);
        iv_activity_exam_paper_list_join_vip = findViewById(R.id.iv_activity_exam_paper_list_join_vip);
    }

    private void initView() {
        if(!TextUtils.isEmpty(subject)){
            tvTitle.setText("已做过的" + SubjectTypeEnum.getMapValueByKey(subject) + "试卷");
        }
        tvTitle.setText("已做过的试卷");
        // The kind selector is hidden by default in the layout unless shown here; the year and
        // area selectors need no such call.
        ll_activity_exam_paper_list_select_type.setVisibility(View.VISIBLE);
        ll_activity_exam_paper_list_no_data.setOnClickListener(this);
        ll_activity_exam_paper_list_select_year.setOnClickListener(this);
        ll_activity_exam_paper_list_select_area.setOnClickListener(this);
        ll_activity_exam_paper_list_select_type.setOnClickListener(this);
        // Both picker adapters start empty and are filled by loadBaseData. An empty
        // provinceAdapter is later used as the sign that the conditions request has not yet
        // succeeded.
        provinceAdapter = new OrderNumberAdapter();
        questionKindAdapter = new OrderNumberAdapter();
        myAdapter = new MyExamPaperAdapter();
        cetv_activity_exam_paper_list.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the value of the framework's EditorInfo.IME_ACTION_SEARCH, so only the
                // keyboard's search key starts a new query from page 1.
                if (actionId == 3) {
                    pageNum = 1;
                    loadData();
                }
                // Returning false lets the default editor handling still run after the reload is
                // started.
                return false;
            }
        });
        rv_activity_exam_paper_list.setLayoutManager(new LinearLayoutManager(ExamPaperDoneListActivity.this));
        rv_activity_exam_paper_list.setAdapter(myAdapter);
        srl_activity_exam_paper_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down refresh restarts from page 1; the callback then replaces the list
                // instead of appending.
                pageNum = 1;
                loadData();
            }
        });
        srl_activity_exam_paper_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested only when every page so far came back full. Example:
                // 20 rows with pageNum 2 gives 20 % 10 == 0 and 20 / 10 == 2, so pageNum becomes
                // 3. With 15 rows the test fails, and the spinner is stopped without a request.
                if (examPageList.size() % pageSize == 0 && (examPageList.size()/pageSize) == pageNum) {
                    pageNum++;
                    loadData();
                } else {
                    srl_activity_exam_paper_list.finishLoadMore();
                }
            }
        });
        //是否可见【立即加入艺考VIP】
        if(!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)){
            // The VIP banner shows only when the stored art-VIP flag is false or missing, since
            // the read defaults to false.
            iv_activity_exam_paper_list_join_vip.setVisibility(View.VISIBLE);
        }else{
            iv_activity_exam_paper_list_join_vip.setVisibility(View.GONE);
        }
        iv_activity_exam_paper_list_join_vip.setOnClickListener(this);
    }

    private void loadData() {
        // A fresh query model is built on each call from the current pageNum and the on-screen
        // filter texts, so no filter state is kept outside the views.
        QueryExamPageModel paramBean = new QueryExamPageModel();
        paramBean.setPageNum(pageNum);
        paramBean.setPageSize(pageSize);
        paramBean.setSubject(subject);
        paramBean.setComplex(false);
        // The placeholder text "年份" means no year was picked, so the year is left unset rather
        // than sent.
        if (!tv_activity_exam_paper_list_select_year.getText().toString().equals("年份")) {
            paramBean.setYear(tv_activity_exam_paper_list_select_year.getText().toString());
        }
        //获取省份: 未选省份时按用户所在省份
        String province = tv_activity_exam_paper_list_select_area.getText().toString();
        // The province is always sent. When the selector still shows its placeholder, the
        // application-wide province is used instead.
        paramBean.setProvince(province.equals("省份") ? MyApplication.getBaseInstance().getProvince() : province);
        // The two display strings from the kind picker map to the server codes REAL and SIMULATE.
        // Any other text, including the placeholder, sends a null kind.
        if (tv_activity_exam_paper_list_select_type.getText().toString().equals("真题")) {
            paramBean.setKind("REAL");
        } else if (tv_activity_exam_paper_list_select_type.getText().toString().equals("模拟题")) {
            paramBean.setKind("SIMULATE");
        } else {
            paramBean.setKind(null);
        }
        // The keyword is set only when the search box is non-empty; otherwise the model's default
        // is left in place.
        if (!TextUtils.isEmpty(cetv_activity_exam_paper_list.getText().toString())) {
            paramBean.setKeyWord(cetv_activity_exam_paper_list.getText().toString());
        }
        HttpRequestUtil.mRequestInterface.artPaperResultHistory(paramBean).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // This dismisses the dialog shown by init, by a retry tap, or by nobody (refresh,
                // filter, load-more), on both success and error.
                dismissLoadingDialog();
                // This branch, a false isError, is the one that parses the page body.
                if (!isError) {
                    // Only a first-page response replaces the list. For example, a page-2 response
                    // of 10 rows appends them, giving 20.
                    if (pageNum == 1) examPageList.clear();
                    try {
                        if (!TextUtils.isEmpty(responseModel)) {
                            JSONObject jsonObject = new JSONObject(responseModel);
                            // responseModel is read as a JSON object whose "items" array holds the
                            // rows. A missing "items" key or malformed JSON throws, so the rows
                            // gathered so far stay in place and the finally block still decides
                            // whether the empty view shows.
                            ResultExamPaperResultList[] mPaperArray = GsonUtil.getInstance().getGson().fromJson(jsonObject.optJSONArray("items").toString(), ResultExamPaperResultList[].class);
                            for (int i = 0; i < mPaperArray.length; i++) {
                                examPageList.add(mPaperArray[i]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a parse failure. An empty list swaps the refresh layout
                        // for the retry view; otherwise the adapter is redrawn with the new rows.
                        if (examPageList.size() <= 0) {
                            ll_activity_exam_paper_list_no_data.setVisibility(View.VISIBLE);
                            srl_activity_exam_paper_list.setVisibility(View.GONE);
                        } else {
                            ll_activity_exam_paper_list_no_data.setVisibility(View.GONE);
                            srl_activity_exam_paper_list.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On error the response text is shown as a toast, and the visibility of the
                    // list is left as it was, so rows already loaded stay on screen.
                    ToastUtils.showShort(ExamPaperDoneListActivity.this, responseModel);
                }
                // Both finish calls run after every response, whichever gesture started the
                // request, so neither the refresh nor the load-more spinner is left running.
                srl_activity_exam_paper_list.finishRefresh();
                srl_activity_exam_paper_list.finishLoadMore();
            }
        });
    }

    private void loadBaseData() {
        // Fetches the filter conditions. On success this chains into the first loadData call,
        // which is what eventually closes the startup loading dialog.
        HttpRequestUtil.mRequestInterface.selectCondition().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {//请求成功
                    SelectConditionBean selectConditionBean = GsonUtil.getInstance().getGson().fromJson(responseModel, SelectConditionBean.class);
                    provinceAdapter.setNewData(selectConditionBean.getProvinces());
                    ArrayList<String> kindList = new ArrayList<>();
                    // The kind list is fixed on the client. Its two strings must match the ones
                    // loadData compares against to choose REAL or SIMULATE.
                    kindList.add("真题");
                    kindList.add("模拟题");
                    questionKindAdapter.setNewData(kindList);
                    // At least two years are required because initPvTime reads indices 0 and 1.
                    // With fewer, pvTime stays null and the year selector only shows an error
                    // toast.
                    if (selectConditionBean.getYears() != null && selectConditionBean.getYears().size() >= 2) {
                        mYeargList = selectConditionBean.getYears();
                        initPvTime();
                    }
                    // The first page is requested only after the conditions arrive, so the
                    // province adapter is filled before any list result can be shown.
                    loadData();
                } else {//请求失败
                    // Failure dismisses the dialog here itself, since loadData is not reached. It
                    // then shows the retry view.
                    dismissLoadingDialog();
                    ll_activity_exam_paper_list_no_data.setVisibility(View.VISIBLE);
                    srl_activity_exam_paper_list.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A retry tap repeats the conditions request when no provinces were ever loaded; otherwise
        // it reloads the current list page only.
        if (v.getId() == R.id.ll_activity_exam_paper_list_no_data) {
            showLoadingDialog();
            if (provinceAdapter.getData() == null || provinceAdapter.getData().size() <= 0) {
                loadBaseData();
            } else {
                loadData();
            }
        } else if (v.getId() == R.id.iv_activity_exam_paper_list_join_vip) {
            // Opens the VIP introduction screen through the ARouter path rather than an explicit
            // Intent.
            ARouter.getInstance().build("/introduction/vip").navigation();
        } else if (v.getId() == R.id.ll_activity_exam_paper_list_select_year) {
            // pvTime exists only when the conditions response carried at least two years.
            if (pvTime != null) {
                pvTime.show();
            } else {
                ToastUtils.showToast("数据异常，请退出当前页面重试");
            }
        } else if (v.getId() == R.id.ll_activity_exam_paper_list_select_area) {
            // Without loaded provinces the bottom sheet would be empty, so the user is told to
            // leave and retry instead.
            if (provinceAdapter.getData() == null || provinceAdapter.getData().size() <= 0) {
                ToastUtils.showToast("数据异常，请退出当前页面重试");
                return;
            }
            Dialog bottomDialog = new Dialog(ExamPaperDoneListActivity.this, R.style.DailogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout.order_number_dailog_view, null, false);
            bottomDialog.setContentView(contentView);
            bottomDialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
            Window window = bottomDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScreenWidth();
            // The bottom sheet spans the full width and two fifths of the screen height; for
            // example, a 2000 px tall screen gives 800 px.
            params.height = ScreenUtils.getScreenHeight() * 2 / 5;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
            bottomDialog.show();
            RecyclerView contentRv = (RecyclerView) contentView.findViewById(R.id.rv_order_number);
            contentRv.setHasFixedSize(true);
            contentRv.setLayoutManager(new LinearLayoutManager(this));
            contentRv.setAdapter(provinceAdapter);
            // The listener is replaced on each opening, so it always closes the dialog created in
            // this call.
            provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The chosen province becomes the selector text, which loadData then reads as
                    // the province filter for a new page-1 query.
                    tv_activity_exam_paper_list_select_area.setText(provinceAdapter.getData().get(position));
                    bottomDialog.dismiss();
                    pageNum = 1;
                    loadData();
                }
            });
            TextView dialogTitle = contentView.findViewById(R.id.tv_order_number_dialog);
            dialogTitle.setText("请选择省份");
        } else if (v.getId() == R.id.ll_activity_exam_paper_list_select_type) {
            // Same bottom sheet as the province branch but backed by the kind adapter. There is no
            // emptiness check here.
            Dialog bottomDialog = new Dialog(ExamPaperDoneListActivity.this, R.style.DailogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout.order_number_dailog_view, null, false);
            bottomDialog.setContentView(contentView);
            bottomDialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
            Window window = bottomDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScreenWidth();
            params.height = ScreenUtils.getScreenHeight() * 2 / 5;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
            bottomDialog.show();
            RecyclerView contentRv = (RecyclerView) contentView.findViewById(R.id.rv_order_number);
            contentRv.setHasFixedSize(true);
            contentRv.setLayoutManager(new LinearLayoutManager(this));
            contentRv.setAdapter(questionKindAdapter);
            questionKindAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The chosen display string, "真题" or "模拟题", is what loadData later maps to a
                    // server kind code.
                    tv_activity_exam_paper_list_select_type.setText(questionKindAdapter.getData().get(position));
                    bottomDialog.dismiss();
                    pageNum = 1;
                    loadData();
                }
            });
            TextView dialogTitle = contentView.findViewById(R.id.tv_order_number_dialog);
            dialogTitle.setText("请选择类型");
        }
    }

    /*-------------------------------- 根据适配器创建View --------------------------------*/
    private class MyExamPaperAdapter extends RecyclerView.Adapter {
        /**
         * Each row is inflated from item_exam_paper_list and wrapped in the inner ViewHolder,
         * which caches its views.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(ExamPaperDoneListActivity.this).inflate(R.layout.item_exam_paper_list, null);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_item_exam_paper_list_title.setText(examPageList.get(position).getName());
            String kindStr = "";
            // A missing kind, or one other than REAL or SIMULATE, leaves the suffix empty. The
            // label then ends with the province.
            if (!TextUtils.isEmpty(examPageList.get(position).getKind())) {
                switch (examPageList.get(position).getKind()) {
                    case "REAL":
                        kindStr = "/真题";
                        break;
                    case "SIMULATE":
                        kindStr = "/模拟题";
                        break;
                }
            }
            //已做过的
            viewHolder.rl_item_exam_paper_list_content.setBackgroundResource(R.drawable.bg_item_exam_paper_list_buyed);
            // Every row here uses the already-done styling, since this screen lists only finished
            // papers.
            viewHolder.tv_item_exam_paper_list_param.setBackgroundResource(R.drawable.bg_item_exam_paper_list_buyed_title);
            // The label is year, then province, then the optional kind suffix, joined by slashes;
            // a REAL paper reads as year/province/真题.
            viewHolder.tv_item_exam_paper_list_param.setText(examPageList.get(position).getYear() + "/" + examPageList.get(position).getProvince() + kindStr);
            // The description combines the question count and the duration in minutes from the
            // row's model.
            viewHolder.tv_item_exam_paper_list_description.setText("共" + examPageList.get(position).getQuestionNum() + "题  |  考试时长：" + examPageList.get(position).getDuration() + "分钟");
            viewHolder.tv_item_exam_paper_list_operation.setText("再考一次");
            viewHolder.tv_item_exam_paper_list_score.setVisibility(View.VISIBLE);
            // The score line and its detail link are forced visible on each bind, so recycled rows
            // always show them.
            viewHolder.tv_item_exam_paper_list_score.setText("成绩：" + examPageList.get(position).getActualScore() + "分");
            viewHolder.tv_item_exam_paper_list_score_detail.setVisibility(View.VISIBLE);
            //跳转到试卷详情-已阅页·分析
            viewHolder.rl_item_exam_paper_list_content.setTag(R.id.rl_item_exam_paper_list_content, position);
            // The row position is stored as a tag and read back at click time. This makes a
            // recycled view open the row it was most recently bound to.
            viewHolder.rl_item_exam_paper_list_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.rl_item_exam_paper_list_content);
                    // Opens the graded review screen keyed by the row's taskId.
                    startActivity(new Intent(ExamPaperDoneListActivity.this, ExamPaperReadOverActivity.class).putExtras(ExamPaperReadOverActivity.initParam(examPageList.get(position).getTaskId())));
                }
            });
            viewHolder.tv_item_exam_paper_list_operation.setTag(R.id.tv_item_exam_paper_list_operation, position);
            viewHolder.tv_item_exam_paper_list_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag set during the latest bind, in the same
                    // way as the row click above.
                    int position = (int) v.getTag(R.id.tv_item_exam_paper_list_operation);
                    // Starts a new attempt of the same paper, passing its paperId and duration.
                    startActivity(new Intent(ExamPaperDoneListActivity.this, ExamPaperQuestionActivity.class).putExtras(ExamPaperQuestionActivity.initParam(examPageList.get(position).getPaperId(), examPageList.get(position).getDuration())));
                    // The list reloads from page 1 as soon as the exam screen is started.
                    pageNum = 1;
                    loadData();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows examPageList directly, so every list mutation must be followed by
            // a notify call for the view to update.
            return examPageList.size();
        }

        /**
         * Holds the row views found once at creation, so binding only sets text, backgrounds and
         * listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rl_item_exam_paper_list_content;//主要内容
            TextView tv_item_exam_paper_list_title;//试卷标题
            TextView tv_item_exam_paper_list_score;//【已做过】成绩
            TextView tv_item_exam_paper_list_score_detail;//【已做过】查看
            TextView tv_item_exam_paper_list_param;//试卷标识·地区+类型
            TextView tv_item_exam_paper_list_description;//试卷描述
            TextView tv_item_exam_paper_list_operation;//试卷即可操作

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

    /**
     * Builds the year-only picker bounded by the first two condition years. Picking a year writes
     * it into the selector text and reloads from page 1.
     */
    public void initPvTime() {
        //时间选择器
        TimePickerBuilder pvTimeBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is reduced to its four-digit year. That text is what loadData
                // later sends as the year filter.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                String strTime = sdf.format(date);
                tv_activity_exam_paper_list_select_year.setText(strTime);
                pageNum = 1;
                loadData();
            }
        });
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Only the year wheel is enabled; month, day, hour, minute and second are hidden.
        pvTimeBuilder.setType(new boolean[]{true, false, false, false, false, false});// 只显示年份
        pvTimeBuilder.setTitleText("请选择年份");//主标题文字
        //标题文字大小
        pvTimeBuilder.setTitleSize(14);
        /* 设置时间范围 */
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // Calendar months are 0-based, so 0 is January and 11 is December. The range therefore
        // runs from January 1 of the first year to December 31 of the second.
        startCalendar.set(mYeargList.get(0), 0, 1);//设置开始时间
        endCalendar.set(mYeargList.get(1), 11, 31);//设置终止时间
        pvTimeBuilder.setRangDate(startCalendar, endCalendar);//设置可选范围
        //是否循环
        pvTimeBuilder.isCyclic(false);
        // Dialog mode is what provides the getDialog window and the dialog container that are
        // adjusted below.
        pvTimeBuilder.isDialog(true);
        pvTime = pvTimeBuilder.build();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        pvTime.getDialogContainerLayout().setLayoutParams(params);
        Window dialogWindow = pvTime.getDialog().getWindow();
        // The window can be null, so the bottom animation, gravity and sizing are applied only
        // when it exists.
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.bottomDailogAnimation);//修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            WindowManager.LayoutParams params2 = dialogWindow.getAttributes();
            params2.width = ScreenUtils.getScreenWidth();
            // The picker takes the full width and one third of the screen height; for example, a
            // 1800 px screen gives 600 px.
            params2.height = ScreenUtils.getScreenHeight() / 3;
            dialogWindow.setAttributes(params2);
        }
    }
}

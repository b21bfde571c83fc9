/*
 * Shows one subject's exam papers page by page, with keyword, year, province and real/mock
 * filters. init wires the views, then loadBaseData fetches the filter options and only after that
 * calls loadData, which builds the query from the current text of the selector labels. Every
 * filter change, search or pull-to-refresh resets pageNum to 1, while load-more appends the next
 * page. title, isComplex, setRightAction and takePaper are package-level hooks that
 * ExamPaperComprehensiveListActivity overrides to reuse the whole screen for complex papers.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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

/**
 * 试卷列表：一科的试卷（ExamSelectTypeFragment 的乐理、听音、视唱、音乐常识），筛选与已做过的试卷列表相同
 * （关键字、年份、省份、真题/模拟题），分页；“开始考试”进入考试，标题栏右侧是已做过的试卷
 */
public class ExamPaperListActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    ClearEditTextView cetv_activity_exam_paper_list;
    TextView tv_activity_exam_paper_list_select_year, tv_activity_exam_paper_list_select_area, tv_activity_exam_paper_list_select_type;
    View ll_activity_exam_paper_list_no_data, iv_activity_exam_paper_list_join_vip;
    SmartRefreshLayout srl_activity_exam_paper_list;
    RecyclerView rv_activity_exam_paper_list;
    /**
     * Rows of all pages loaded so far; page 1 replaces its contents and later pages are appended.
     */
    private final ArrayList<ResultExamPaperResultList> examPageList = new ArrayList<>();
    /**
     * Province and kind options, filled by loadBaseData and kept, so each dialog opened later
     * shows the same adapter instance again.
     */
    private final OrderNumberAdapter provinceAdapter = new OrderNumberAdapter();
    private final OrderNumberAdapter questionKindAdapter = new OrderNumberAdapter();
    private final MyExamPaperAdapter myAdapter = new MyExamPaperAdapter();
    private TimePickerView pvTime;
    /**
     * 1-based page number of the last request; the load-more check relies on examPageList holding
     * exactly pageNum full pages.
     */
    private int pageNum = 1;
    private final int pageSize = 10;
    /**
     * Subject key from the intent; it is sent unchanged in every query and passed on to the
     * done-paper list.
     */
    String subject;

    public static Bundle initParam(String subjectKey) {
        Bundle bundle = new Bundle();
        bundle.putString("subject", subjectKey);
        return bundle;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exam_paper_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        subject = getIntent().getStringExtra("subject");
        tvTitle = findViewById(R.id.tvTitle);
        cetv_activity_exam_paper_list = findViewById(R.id.cetv_activity_exam_paper_list);
        tv_activity_exam_paper_list_select_year = findViewById(R.id.tv_activity_exam_paper_list_select_year);
        tv_activity_exam_paper_list_select_area = findViewById(R.id.tv_activity_exam_paper_list_select_area);
        tv_activity_exam_paper_list_select_type = findViewById(R.id.tv_activity_exam_paper_list_select_type);
        ll_activity_exam_paper_list_no_data = findViewById(R.id.ll_activity_exam_paper_list_no_data);
        iv_activity_exam_paper_list_join_vip = findViewById(R.id.iv_activity_exam_paper_list_join_vip);
        srl_activity_exam_paper_list = findViewById(R.id.srl_activity_exam_paper_list);
        rv_activity_exam_paper_list = findViewById(R.id.rv_activity_exam_paper_list);
        tvTitle.setText(title());
        TextView done = findViewById(R.id.tvOther);
        done.setText("已做过的试卷");
        done.setVisibility(View.VISIBLE);
        // The kind selector is hidden in the shared layout and is shown only here.
        findViewById(R.id.ll_activity_exam_paper_list_select_type).setVisibility(View.VISIBLE);
        for (int id : new int[]{R.id.ll_activity_exam_paper_list_select_year, R.id.ll_activity_exam_paper_list_select_area,
                R.id.ll_activity_exam_paper_list_select_type, R.id.ll_activity_exam_paper_list_no_data, R.id.iv_activity_exam_paper_list_join_vip}) {
            findViewById(id).setOnClickListener(this);
        }
        // The VIP banner shows unless the stored USER_ART_VIP flag is true; the flag defaults to
        // false, so the banner also shows when nothing is stored.
        iv_activity_exam_paper_list_join_vip.setVisibility(SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false) ? View.GONE : View.VISIBLE);
        cetv_activity_exam_paper_list.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // A search restarts at page 1 with the current keyword and filters; returning
                // false lets the keyboard's own handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
        // Example with pageSize 10: after page 2, 20 rows mean page 2 was full, so page 3 is
        // requested; 15 rows mean the last page was short, so load-more just ends.
        srl_activity_exam_paper_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 只有整页时才有下一页
                if (examPageList.size() == pageNum * pageSize) {
                    pageNum++;
                    loadData();
                } else {
                    srl_activity_exam_paper_list.finishLoadMore();
                }
            }
        });
        // The loading dialog is dismissed by whichever request finishes: by loadData after
        // loadBaseData succeeds, or by loadBaseData's own failure branch.
        showLoadingDialog();
        loadBaseData();
    }

    /**
     * The title is the display name of the subject key plus "试卷"; the complex subclass overrides
     * it.
     */
    String title() {
        return SubjectTypeEnum.getMapValueByKey(subject) + "试卷";
    }

    /**
     * Sent as the complex flag of each query; false here lists single-subject papers only.
     */
    boolean isComplex() {
        return false;
    }

    /** 标题栏右侧：已做过的试卷 */
    @Override
    protected void setRightAction(View view) {
        startActivity(new Intent(this, ExamPaperDoneListActivity.class).putExtras(ExamPaperDoneListActivity.initParam(subject)));
    }

    /** 开始考试 */
    void takePaper(ResultExamPaperResultList paper) {
        // Opens the exam with the paper's id and duration; the comprehensive subclass replaces
        // this with its subject list.
        startActivity(new Intent(this, ExamPaperQuestionActivity.class).putExtras(ExamPaperQuestionActivity.initParam(paper.getPaperId(), paper.getDuration())));
    }

    /**
     * Fetches provinces and years once; the list is loaded only after these arrive, so a failure
     * here shows the no-data view, and tapping that view retries this call.
     */
    private void loadBaseData() {
        HttpRequestUtil.mRequestInterface.selectCondition().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    SelectConditionBean condition = GsonUtil.getInstance().getGson().fromJson(responseModel, SelectConditionBean.class);
                    provinceAdapter.setNewData(condition.getProvinces());
                    // The kind options are fixed; loadData maps these two labels to REAL and
                    // SIMULATE.
                    questionKindAdapter.setNewData(new ArrayList<>(Arrays.asList("真题", "模拟题")));
                    // The year picker needs a start year and an end year; with fewer than two
                    // years pvTime stays null, and tapping the year selector shows an error toast.
                    if (condition.getYears() != null && condition.getYears().size() >= 2) {
                        initPvTime(condition.getYears());
                    }
                    loadData();
                } else {
                    dismissLoadingDialog();
                    showList(false);
                }
            }
        });
    }

    /**
     * Each call sends pageNum and reads the filters back from the selector labels, where the
     * placeholder texts mean no selection.
     */
    private void loadData() {
        QueryExamPageModel paramBean = new QueryExamPageModel();
        paramBean.setPageNum(pageNum);
        paramBean.setPageSize(pageSize);
        paramBean.setSubject(subject);
        paramBean.setComplex(isComplex());
        String year = tv_activity_exam_paper_list_select_year.getText().toString();
        // The placeholder "年份" means no year filter, sent as null.
        paramBean.setYear(year.equals("年份") ? null : year);
        // 未选省份时按用户所在省份
        String province = tv_activity_exam_paper_list_select_area.getText().toString();
        paramBean.setProvince(province.equals("省份") ? MyApplication.getBaseInstance().getProvince() : province);
        String kind = tv_activity_exam_paper_list_select_type.getText().toString();
        // Any other label text, such as the placeholder, sends no kind filter.
        paramBean.setKind(kind.equals("真题") ? "REAL" : kind.equals("模拟题") ? "SIMULATE" : null);
        String keyWord = cetv_activity_exam_paper_list.getText().toString();
        // An empty keyword is sent as null rather than "".
        paramBean.setKeyWord(TextUtils.isEmpty(keyWord) ? null : keyWord);
        HttpRequestUtil.mRequestInterface.queryExamPageList(paramBean).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // The list is cleared only after a successful reply, so a failed refresh
                    // leaves the earlier rows on screen.
                    if (pageNum == 1) examPageList.clear();
                    try {
                        examPageList.addAll(Arrays.asList(GsonUtil.getInstance().getGson().fromJson(
                                new JSONObject(responseModel).optJSONArray("items").toString(), ResultExamPaperResultList[].class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // showList decides from the row count, so if parsing fails after a page-1
                    // clear, the no-data view appears.
                    showList(examPageList.size() > 0);
                } else {
                    // On failure the rows and the visibility are left as they were, and only the
                    // message is shown.
                    ToastUtils.showShort(ExamPaperListActivity.this, responseModel);
                }
                // Both are finished on every reply, so whichever gesture started this load stops
                // its spinner.
                srl_activity_exam_paper_list.finishRefresh();
                srl_activity_exam_paper_list.finishLoadMore();
            }
        });
    }

    /**
     * Switches between the list and the no-data view and redraws the rows.
     */
    private void showList(boolean hasRows) {
        ll_activity_exam_paper_list_no_data.setVisibility(hasRows ? View.GONE : View.VISIBLE);
        srl_activity_exam_paper_list.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_activity_exam_paper_list_no_data) {
            showLoadingDialog();
            // An empty province list means loadBaseData has not succeeded, so the retry starts
            // there; otherwise only the list is reloaded from page 1.
            if (provinceAdapter.getData().isEmpty()) {
                loadBaseData();
            } else {
                pageNum = 1;
                loadData();
            }
        } else if (v.getId() == R.id.iv_activity_exam_paper_list_join_vip) {
            // Opens the VIP page through its ARouter path.
            ARouter.getInstance().build("/introduction/vip").navigation();
        } else if (v.getId() == R.id.ll_activity_exam_paper_list_select_year) {
            if (pvTime != null) {
                pvTime.show();
            } else {
                ToastUtils.showToast("数据异常，请退出当前页面重试");
            }
        } else if (v.getId() == R.id.ll_activity_exam_paper_list_select_area) {
            showChoices("请选择省份", provinceAdapter, tv_activity_exam_paper_list_select_area);
        } else if (v.getId() == R.id.ll_activity_exam_paper_list_select_type) {
            showChoices("请选择类型", questionKindAdapter, tv_activity_exam_paper_list_select_type);
        }
    }

    /** 底部的单列选择框：选中的一项写到 label 上，列表从第一页重新加载 */
    private void showChoices(String title, final OrderNumberAdapter adapter, final TextView label) {
        // When there is nothing to pick, for example before the conditions have loaded, a toast is
        // shown instead of an empty dialog.
        if (adapter.getData().isEmpty()) {
            ToastUtils.showToast("数据异常，请退出当前页面重试");
            return;
        }
        final Dialog bottomDialog = new Dialog(this, R.style.DailogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.order_number_dailog_view, null, false);
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        // The bottom sheet is full width and 2/5 of the screen height, for example 800 px on a
        // 2000 px screen.
        params.height = ScreenUtils.getScreenHeight() * 2 / 5;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        bottomDialog.show();
        RecyclerView contentRv = contentView.findViewById(R.id.rv_order_number);
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        // The same adapter is attached to each new dialog's list; setting the click listener again
        // each time binds it to this dialog and this label.
        contentRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The label text is the filter itself: loadData reads it back, so writing it here
                // and reloading from page 1 applies the choice.
                label.setText(adapter.getData().get(position));
                bottomDialog.dismiss();
                pageNum = 1;
                loadData();
            }
        });
        ((TextView) contentView.findViewById(R.id.tv_order_number_dialog)).setText(title);
    }

    /** 只选年份的选择器，范围是 years[0] 年初到 years[1] 年底 */
    private void initPvTime(List<Integer> years) {
        // Calendar months are 0-based, so month 0 day 1 is 1 January and month 11 day 31 is 31
        // December, and the range covers both whole years.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.set(years.get(0), 0, 1);
        end.set(years.get(1), 11, 31);
        // setType enables only the year column; choosing a year writes the label and reloads the
        // list from page 1.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the four-digit year is kept as the label text, and loadData sends it as the
                // year filter.
                tv_activity_exam_paper_list_select_year.setText(new SimpleDateFormat("yyyy").format(date));
                pageNum = 1;
                loadData();
            }
        }).setType(new boolean[]{true, false, false, false, false, false})
                .setTitleText("请选择年份")
                .setRangDate(start, end)
                .isDialog(true)
                .build();
    }

    /** 一行：名称、年份/省份/类型、题数与时长、“开始考试” */
    private class MyExamPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(ExamPaperListActivity.this).inflate(R.layout.item_exam_paper_list, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows come straight from examPageList, and the notify call in showList redraws them.
            final ResultExamPaperResultList paper = examPageList.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_item_exam_paper_list_title)).setText(paper.getName());
            // Kind codes other than REAL and SIMULATE add no suffix; a paper with no province is
            // shown as "全国", giving for example "2019/全国/真题".
            String kind = "REAL".equals(paper.getKind()) ? "/真题" : "SIMULATE".equals(paper.getKind()) ? "/模拟题" : "";
            ((TextView) item.findViewById(R.id.tv_item_exam_paper_list_param)).setText(paper.getYear() + "/"
                    + (TextUtils.isEmpty(paper.getProvince()) ? "全国" : paper.getProvince()) + kind);
            ((TextView) item.findViewById(R.id.tv_item_exam_paper_list_description)).setText("共" + paper.getQuestionNum() + "题  |  考试时长：" + paper.getDuration() + "分钟");
            TextView operation = item.findViewById(R.id.tv_item_exam_paper_list_operation);
            operation.setText("开始考试");
            operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the overridable hook, so the comprehensive list opens its
                    // subject list instead of an exam.
                    takePaper(paper);
                }
            });
        }

        @Override
        public int getItemCount() {
            return examPageList.size();
        }
    }
}

/*
 * Lists the single-subject papers of one comprehensive paper and tracks which of them have been
 * handed in. init reads the comma-separated ids, fetches every non-complex paper and keeps the
 * matching ones in ids order. Each row starts ExamPaperComprehensiveQuestionActivity with the
 * parent paperId and the current taskId. The activity stays registered on EventBus while a subject
 * is open on top of it, so it receives the taskId event from the first hand-in and each finish
 * event. Once every id is in finished, it opens the read-over page for taskId and closes itself.
 */
package ltd.hyct.role_student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.event.ExamPaperComprehensiveFinishOneEvent;
import ltd.hyct.common.model.event.ExamPaperComprehensiveTaskIdEvent;
import ltd.hyct.common.model.request.QueryExamPageModel;
import ltd.hyct.common.model.result.ResultExamPaperResultList;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;

/**
 * 一份综合卷的各科试卷：逐科进入考试（ExamPaperComprehensiveQuestionActivity），第一科交卷时得到的考试记录
 * （ExamPaperComprehensiveTaskIdEvent）交给后面各科；交完的一科（ExamPaperComprehensiveFinishOneEvent）标为
 * 已完成，各科都交完后打开这次考试的成绩
 */
public class ExamPaperComprehensiveExamListActivity extends BaseActivity {

    private String paperId;
    private List<String> ids;
    /**
     * Null until an ExamPaperComprehensiveTaskIdEvent arrives, so the first subject started is
     * launched with a null taskId and later subjects with the record that the first one produced.
     */
    private String taskId;
    /**
     * PaperIds of the subjects handed in for this paperId; because it is a Set, a repeated finish
     * event for the same subject changes nothing.
     */
    private final Set<String> finished = new HashSet<>();
    private final ArrayList<ResultExamPaperResultList> papers = new ArrayList<>();
    private RecyclerView rv_activity_exam_paper_list;

    /** name：综合卷名；paperId：综合卷；ids：各科试卷，逗号分隔 */
    public static Bundle initParam(String name, String paperId, String ids) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("paperId", paperId);
        bundle.putString("ids", ids);
        return bundle;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exam_paper_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        paperId = getIntent().getStringExtra("paperId");
        // An empty or missing extra gives an empty list instead of [""]; "a,b" gives [a, b], and
        // spaces are not trimmed.
        ids = Arrays.asList(TextUtils.isEmpty(getIntent().getStringExtra("ids")) ? new String[0] : getIntent().getStringExtra("ids").split(","));
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("name"));
        // The layout is shared with ExamPaperListActivity, so the search box and the parent of the
        // year selector (the filter row) are hidden because this screen has no filtering.
        findViewById(R.id.cetv_activity_exam_paper_list).setVisibility(View.GONE);
        ((View) findViewById(R.id.ll_activity_exam_paper_list_select_year).getParent()).setVisibility(View.GONE);
        rv_activity_exam_paper_list = findViewById(R.id.rv_activity_exam_paper_list);
        rv_activity_exam_paper_list.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_exam_paper_list.setAdapter(new SubPaperAdapter());
        showLoadingDialog();
        // 各科试卷都是单科试卷：取全部单科试卷，按 ids 的顺序留下这份综合卷的
        QueryExamPageModel model = new QueryExamPageModel();
        model.setPageNum(1);
        model.setPageSize(0);
        model.setComplex(false);
        HttpRequestUtil.mRequestInterface.queryExamPageList(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (isError) {
                    ToastUtils.showShort(ExamPaperComprehensiveExamListActivity.this, responseModel);
                    return;
                }
                try {
                    ResultExamPaperResultList[] all = GsonUtil.getInstance().getGson().fromJson(
                            new JSONObject(responseModel).optJSONArray("items").toString(), ResultExamPaperResultList[].class);
                    // The outer loop over ids keeps the comprehensive paper's subject order, not
                    // the server's order; an id with no matching paper simply has no row.
                    for (String id : ids) {
                        for (ResultExamPaperResultList p : all) {
                            if (id.equals(p.getPaperId())) papers.add(p);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is notified whether or not parsing worked, so the rows always match
                // whatever papers holds.
                rv_activity_exam_paper_list.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, where the row click listeners also read taskId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskId(ExamPaperComprehensiveTaskIdEvent event) {
        taskId = event.getTaskId();
    }

    /**
     * Events that belong to another comprehensive paper are dropped by the parentPaperId check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishOne(ExamPaperComprehensiveFinishOneEvent event) {
        if (!paperId.equals(event.parentPaperId)) return;
        finished.add(event.paperId);
        rv_activity_exam_paper_list.getAdapter().notifyDataSetChanged();
        // containsAll needs every id, in any order; for example, ids [a, b, c] needs finish events
        // for a, b and c before the results page opens and this page closes.
        if (finished.containsAll(ids)) {
            startActivity(new Intent(this, ExamPaperReadOverActivity.class).putExtras(ExamPaperReadOverActivity.initParam(taskId)));
            finish();
        }
    }

    /** 一科：名称、题数与时长，“开始考试”或“已完成” */
    private class SubPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(ExamPaperComprehensiveExamListActivity.this).inflate(R.layout.item_exam_paper_list, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows read papers and finished directly, so the notifyDataSetChanged after either one
            // changes is what redraws the buttons.
            final ResultExamPaperResultList paper = papers.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_item_exam_paper_list_title)).setText(paper.getName());
            item.findViewById(R.id.tv_item_exam_paper_list_param).setVisibility(View.GONE);
            ((TextView) item.findViewById(R.id.tv_item_exam_paper_list_description)).setText("共" + paper.getQuestionNum() + "题  |  考试时长：" + paper.getDuration() + "分钟");
            TextView operation = item.findViewById(R.id.tv_item_exam_paper_list_operation);
            boolean done = finished.contains(paper.getPaperId());
            operation.setText(done ? "已完成" : "开始考试");
            // A finished subject's button is disabled, so it cannot be taken a second time from
            // this list.
            operation.setEnabled(!done);
            operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the parent paperId so that finish events can be matched back here,
                    // along with the taskId as it stands at click time.
                    startActivity(new Intent(ExamPaperComprehensiveExamListActivity.this, ExamPaperComprehensiveQuestionActivity.class)
                            .putExtras(ExamPaperComprehensiveQuestionActivity.initParam(paperId, paper.getPaperId(), taskId, paper.getDuration())));
                }
            });
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }
    }
}

/*
 * Lists a class's after-class homework. classId and problemType come from the starting Intent.
 * Every onStart and every pull-to-refresh calls initData, which fetches the whole list for type 1
 * through queryArrangedProblemsByClass. On success the list field is refilled, the header shows
 * the count and a new ClassAfterHomeworkAdapter is attached; an empty array or a failed request
 * shows the no-data panel instead. The history text in the title bar opens HistoryRecordActivity
 * with the same classId and problemType.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.adapter.ClassAfterHomeworkAdapter;
import ltd.hyct.role_student.bean.HomeWorkBean;

/**
 * 查看课后作业
 */

public class ClassAfterActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv;
    private SmartRefreshLayout srl;
    private LinearLayout ll_homework_no_data;
    private String classId;
    /**
     * This value is only forwarded to HistoryRecordActivity; the request itself always asks for
     * type 1.
     */
    private int problemType;
    private TextView tv_class_assign_num;
    /**
     * This class only ever sets it to 1, so each successful response clears the list and replaces
     * its contents.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private TextView tvOther;
    private TextView tv_no_data;
    /**
     * The backing list handed to each new adapter; it is kept as a field so that a refresh can
     * clear it.
     */
    private ArrayList<HomeWorkBean> homeWorkBeanArrayList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.act_class_assign_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null) {
            classId = getIntent().getStringExtra("classId");
            // Defaults to 1 when the extra is missing, the same type this screen requests.
            problemType = getIntent().getIntExtra("problemType", 1);
        }
        tvOther = (TextView) findViewById(R.id.tvOther);
        tvOther.setText("历史记录");
        tvOther.setOnClickListener(this);
        ll_homework_no_data = (LinearLayout) findViewById(R.id.ll_homework_no_data);
        tv_class_assign_num = (TextView) findViewById(R.id.tv_class_assign_num);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(getResources().getText(R.string.class_after_no_homework));
        tv_class_assign_num.setText("课后作业");
        srl = (SmartRefreshLayout) findViewById(R.id.srl_homework);
        rv = (RecyclerView) findViewById(R.id.rv_homework);
        rv.setLayoutManager(new LinearLayoutManager(this));


        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before fetching, so that the response handler clears the old items.
                pageNum = 1;
                initData();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // queryArrangedProblemsByClass takes no page and answers the whole list at once,
                // so there is never a next page to append.
                srl.finishLoadMore();
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every return to this screen, so changes made in screens opened from here
        // appear without a manual pull.
        initData();
    }

    private void initData() {
        // The second argument 1 selects after-class work; ClassAssignmentsActivity passes 0 to the
        // same call.
        HttpRequestUtil.mRequestInterface.queryArrangedProblemsByClass(classId, 1).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    // Example: a first load of 3 items followed by a refresh returning 2 leaves 2
                    // items and a header count of 2, because the clear runs first.
                    if (pageNum == 1) {
                        homeWorkBeanArrayList.clear();
                    }
                    // An empty responseModel gives null from Gson, and then beans.length would
                    // throw.
                    HomeWorkBean[] beans = GsonUtil.getInstance().getGson().fromJson(responseModel, HomeWorkBean[].class);
                    if (beans.length > 0) {
                        srl.setVisibility(View.VISIBLE);
                        ll_homework_no_data.setVisibility(View.GONE);

                        for (int i = 0; i < beans.length; i++) {
                            homeWorkBeanArrayList.add(beans[i]);
                        }
                        tv_class_assign_num.setText("课后作业" + "(" + homeWorkBeanArrayList.size() + ")");
                        // A new adapter over the same list is attached on each successful load.
                        ClassAfterHomeworkAdapter adapter = new ClassAfterHomeworkAdapter(ClassAfterActivity.this, homeWorkBeanArrayList);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The header drops the count when the server returns an empty array.
                        tv_class_assign_num.setText("课后作业");
                        srl.setVisibility(View.GONE);
                        ll_homework_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort(ClassAfterActivity.this, "查询课后作业失败");
                    // On failure the old items stay in memory but are hidden behind the no-data
                    // panel.
                    showNodataView();
                }
                // Both finish calls run on every outcome, so neither the refresh spinner nor the
                // load-more spinner stays showing.
                srl.finishRefresh();
                srl.finishLoadMore();
            }
        });


    }


    /**
     * The same visibility pair as the empty-array branch, used on the error path.
     */
    private void showNodataView() {
        srl.setVisibility(View.GONE);
        ll_homework_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        // tvOther is the only view registered with this listener, so this is the only branch.
        if (view.getId() == R.id.tvOther) {

            Intent intent = new Intent(this, HistoryRecordActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("problemType", problemType);
            startActivity(intent);
        }


    }
}

/*
 * Lists a class's in-class exercises. It is built the same way as the after-class screen but
 * requests type 0 and uses ClassAssignHomeworkAdapter. The hasOnline extra from the starting
 * Intent controls loading: when it is "0", each onStart shows the no-data panel and skips the
 * request, and otherwise it shows the list and fetches. The history text in the title bar opens
 * HistoryRecordActivity with classId and problemType.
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
import ltd.hyct.role_student.adapter.ClassAssignHomeworkAdapter;
import ltd.hyct.role_student.bean.HomeWorkBean;

/**
 * 查看随堂作业
 */

public class ClassAssignmentsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv;
    private SmartRefreshLayout srl;
    private LinearLayout ll_homework_no_data;
    private String classId;
    /**
     * Defaults to 0 when absent, and is only forwarded to HistoryRecordActivity.
     */
    private int problemType;
    private TextView tv_class_assign_num;
    /**
     * This class only ever sets it to 1, so each successful response clears the list before
     * refilling it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private TextView tvOther;
    /**
     * Compared against the string "0"; null or any other value counts as online and triggers a
     * load.
     */
    private String hasOnline;
    private ArrayList<HomeWorkBean> homeWorkBeanArrayList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.act_class_assign_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null) {
            classId = getIntent().getStringExtra("classId");
            problemType = getIntent().getIntExtra("problemType", 0);
            // Read once in init; onStart checks it on every return to the screen.
            hasOnline = getIntent().getStringExtra("hasOnline");
        }
        tvOther = (TextView) findViewById(R.id.tvOther);
        tvOther.setText("历史记录");
        tvOther.setOnClickListener(this);
        ll_homework_no_data = (LinearLayout) findViewById(R.id.ll_homework_no_data);
        tv_class_assign_num = (TextView) findViewById(R.id.tv_class_assign_num);
        tv_class_assign_num.setText("随堂练习");
        srl = (SmartRefreshLayout) findViewById(R.id.srl_homework);
        rv = (RecyclerView) findViewById(R.id.rv_homework);
        rv.setLayoutManager(new LinearLayoutManager(this));

        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh is reachable only while srl is visible, so when hasOnline is "0"
                // and onStart hid srl, there is nothing to pull.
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
        // The comparison is written with the literal first so it tolerates null: a missing extra
        // leaves hasOnline null and goes to the loading branch.
        if ("0".equals(hasOnline)) {
            srl.setVisibility(View.GONE);
            ll_homework_no_data.setVisibility(View.VISIBLE);
        } else {
            srl.setVisibility(View.VISIBLE);
            ll_homework_no_data.setVisibility(View.GONE);
            // The list is made visible before the response arrives; initData hides it again if the
            // array is empty or the call fails.
            initData();
        }
    }

    private void initData() {
        // The second argument 0 selects in-class exercises; ClassAfterActivity passes 1 to the
        // same call.
        HttpRequestUtil.mRequestInterface.queryArrangedProblemsByClass(classId, 0).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    // Example: 5 items loaded earlier and a refresh returning 2 leave exactly 2,
                    // because the clear runs before the new items are added.
                    if (pageNum == 1) {
                        homeWorkBeanArrayList.clear();
                    }
                    // Gson maps the JSON array directly onto HomeWorkBean[]; an empty JSON array
                    // gives length 0 and takes the else branch.
                    HomeWorkBean[] beans = GsonUtil.getInstance().getGson().fromJson(responseModel, HomeWorkBean[].class);
                    if (beans.length > 0) {
                        srl.setVisibility(View.VISIBLE);
                        ll_homework_no_data.setVisibility(View.GONE);

                        for (int i = 0; i < beans.length; i++) {
                            homeWorkBeanArrayList.add(beans[i]);
                        }
                        // For example, 4 returned beans give a header ending in (4), since the
                        // count is taken after the clear and refill.
                        tv_class_assign_num.setText("随堂练习" + "(" + homeWorkBeanArrayList.size() + ")");
                        ClassAssignHomeworkAdapter adapter = new ClassAssignHomeworkAdapter(ClassAssignmentsActivity.this, homeWorkBeanArrayList);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        tv_class_assign_num.setText("随堂练习");
                        srl.setVisibility(View.GONE);
                        ll_homework_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort(ClassAssignmentsActivity.this, "查询随堂作业失败");
                    // On failure the previous items remain in the list but are hidden behind the
                    // no-data panel.
                    showNodataView();
                }
                // Both finish calls run on every outcome, so no refresh or load-more spinner stays
                // on screen.
                srl.finishRefresh();
                srl.finishLoadMore();
            }
        });


    }


    /**
     * The same visibility pair as the empty-array branch and the hasOnline "0" case in onStart.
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

/*
 * Lists a class's in-class exercises page by page, with pull-to-refresh and load-more from a
 * SmartRefreshLayout. initView sets up the listeners and the RecyclerView layout once. initData
 * requests page pageNum of pageSize items and, on success, appends the parsed "items" to
 * problemBeanList, clearing it first when the page is 1. Each successful response rebuilds the
 * adapter over that list and picks the empty or filled layout. The header's right button opens the
 * history screen for the same class.
 */
package ltd.hyct.role_teacher.activity;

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
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.SpacesItemDecoration;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.InClassProblemListAdapter;
import ltd.hyct.role_teacher.bean.ClassBean;
import ltd.hyct.role_teacher.bean.ProblemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InClassProblemListActivity extends BaseActivity {
    private TextView tv_topical;
    private TextView tv_right;
    private InClassProblemListAdapter inClassProblemListAdapter;
    private RecyclerView rv_in_class_problem;
    private LinearLayout ll_arrange_no_exercise;
    private LinearLayout ll_show_arranged_exercise;
    private SmartRefreshLayout srl_in_class;
    /**
     * Page to request, starting at 1; the refresh listener resets it and the load-more listener
     * advances it.
     */
    private int pageNum = 1;
    /**
     * Also serves as the threshold for deciding whether the pages loaded so far all came back
     * full.
     */
    private int pageSize = 10;
    private ClassBean classBean;
    /**问题列表*/
    private List<ProblemBean> problemBeanList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_in_class_problem_list;
    }

    /**
     * initView runs before initData so the layout manager, decoration and listeners exist before
     * the first response sets an adapter.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        //获取参数
        getParam();
        //绑定控件
        findView();
        //初始化显示信息
        initView();
        //获取数据
        initData();
        //点击事件
        performClick();
    }
    /**获取参数*/
    private void getParam() {
        //获取上一页面传递过来的classBean
        classBean = getIntent().getParcelableExtra("classBean");
    }
    /**获取数据*/
    private void initData() {
        showLoadingDialog();
        /**接口请求排课随堂练习信息查询*/
        HttpRequestUtil.mRequestInterface.queryInClassProblemList(classBean.getClassId(),pageNum,pageSize).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // Page 1 means a first load or a pull-to-refresh, so old items are dropped;
                    // for later pages the new items are appended after the existing ones.
                    if (pageNum == 1) {
                        problemBeanList.clear();
                    }
                    ProblemBean[] problemBeanArray = new ProblemBean[]{};
                    try {
                        JSONObject jsonObject = new JSONObject(responseModel);
                        JSONArray json_listProblem = jsonObject.optJSONArray("items");
                        String listProblem = json_listProblem.toString();
                        problemBeanArray = GsonUtil.getInstance().getGson().fromJson(listProblem,
                                ProblemBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < problemBeanArray.length; i++) {
                        problemBeanList.add(problemBeanArray[i]);
                    }
                    //列表初始化
                    initRV();
                } else {
                    ToastUtils.showShort(InClassProblemListActivity.this,"获取随堂练习列表失败");
                }
                // Both finish calls run on success and on failure, so whichever indicator started
                // this request stops either way.
                srl_in_class.finishRefresh();
                srl_in_class.finishLoadMore();
            }
        });
    }
    /**绑定控件*/
    private void findView() {
        srl_in_class = findViewById(R.id.in_after_class);
        tv_right = findViewById(R.id.tvOther);
        tv_topical = findViewById(R.id.tv_topical);
        rv_in_class_problem = findViewById(R.id.rv_in_class_problem);
        ll_arrange_no_exercise = findViewById(R.id.ll_arrange_no_exercise);
        ll_show_arranged_exercise = findViewById(R.id.ll_show_arranged_exercise);
    }
    /**初始化显示信息*/
    private void initView() {
        //设置标题
        tv_topical.setText("随堂练习");
        //设置右侧按钮文字
        tv_right.setText("历史记录");
        //设置历史记录显示
        tv_right.setVisibility(View.VISIBLE);
        //设置刷新监听
        srl_in_class.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response clear the list before adding, so a refresh
                // replaces the items rather than duplicating them.
                pageNum = 1;
                initData();
            }
        });
        //设置加载监听
        srl_in_class.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Loads more only when the list holds exactly pageNum full pages. With pageSize
                // 10, if page 1 returned 10 items, 10 % 10 == 0 and 10 / 10 == 1 == pageNum, so
                // pageNum becomes 2. If it returned 7 items, 7 % 10 != 0 and loading stops. An
                // empty list gives 0 / 10 == 0, which is not 1, so loading stops as well.
                if (problemBeanList.size() % pageSize == 0 && problemBeanList.size() / pageSize == pageNum) {
                    /**  加载完整的一页  */
                    pageNum++;
                    initData();
                } else
                    /**  加载不完整的一页 或者 没有更多数据  */
                    srl_in_class.finishLoadMore();
            }
        });
        //设置 RecyclerView 为垂直线性展示
        rv_in_class_problem.setLayoutManager(new LinearLayoutManager(this));
        //Adapter -间隔装饰器
        rv_in_class_problem.addItemDecoration(new SpacesItemDecoration(20));
    }
    /**RecyclerView初始化*/
    private void initRV() {
        //显示无排课记录
        if (problemBeanList.size() == 0) {
            ll_arrange_no_exercise.setVisibility(View.VISIBLE);
            ll_show_arranged_exercise.setVisibility(View.INVISIBLE);
        } else {
            ll_arrange_no_exercise.setVisibility(View.INVISIBLE);
            ll_show_arranged_exercise.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every successful response, each over the same problemBeanList;
        // the decoration and layout manager from initView are kept.
        inClassProblemListAdapter = new InClassProblemListAdapter(this,problemBeanList,classBean.getClassId());
        //设置适配器
        rv_in_class_problem.setAdapter(inClassProblemListAdapter);
    }
    /**点击事件*/
    private void performClick() {
        // Passes classBean under the "classBean" key, the key that
        // HistoryInClassProblemListActivity reads in getParam.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转至历史记录页面
                startActivity(new Intent(InClassProblemListActivity.this, HistoryInClassProblemListActivity.class)
                        .putExtra("classBean", classBean));
            }
        });
    }
}

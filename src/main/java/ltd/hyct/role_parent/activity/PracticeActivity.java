/*
 * Shows one student's practice history to a parent. The list is filtered by one of three
 * categories (classroom, after-class, self practice) and one of three time ranges, and it is paged
 * with pull-to-refresh and load-more. Clicks in onClick update problemType or type, reset pageNum
 * and call initData, which redraws the header and sends one of two paged requests depending on
 * problemType. Each response appends into a long-lived accumulator bean, clearing it first on page
 * 1, then rebuilds the adapter or shows the empty view. The load-more listener compares the
 * accumulated count with pageNum to decide whether another page can exist.
 */
package ltd.hyct.role_parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.adapter.ParentFreePracticeAdapter;
import ltd.hyct.role_parent.adapter.ParentHomeworkAdapter;
import ltd.hyct.role_parent.bean.FreePratcticeBean;
import ltd.hyct.role_parent.bean.HomeworkHistoryBean;

public class PracticeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_child_name;
    private ImageView iv_child_icon;
    private LinearLayout ll_class_assignments;
    private LinearLayout ll_class_after;
    private LinearLayout ll_free_practice;
    private TextView tv_class_assignments;
    private TextView tv_class_after;
    private TextView tv_free_practice;
    private View view_class_assignments;
    private View view_class_after;
    private View view_free_practice;
    private RadioButton rb_7day;
    private RadioButton rb_30day;
    private RadioButton rb_half_year;
    private RecyclerView rv_work_history;
    private LinearLayout ll_frag_class_layout_no_data;
    private SmartRefreshLayout srl;

    /**
     * Read from the launching intent by getParam under the keys written by initParam; each is null
     * if that extra was missing.
     */
    private String studentId;
    private String studentName;
    private String studentImg;
    private int problemType = 0;//作业类型，0=课堂作业、1=课后作业、2=自主练习
    private int type = 0;//时间段 0-最近7天，1-最近30天，2-最近半年
    /**
     * 1-based page requested next; at 1 the response replaces the accumulated list, and higher
     * values append to it.
     */
    private int pageNum = 1;
    /**
     * Sent as the page size in both requests and used by the load-more check to tell whether every
     * page so far came back full.
     */
    private int pageSize = 10;

    private ParentFreePracticeAdapter parentFreePracticeAdapter;
    /**
     * Accumulates self-practice items across pages; its item list is cleared only when a page-1
     * response arrives.
     */
    FreePratcticeBean freePratcticeListBean = new FreePratcticeBean();

    private ParentHomeworkAdapter parentHomeworkAdapter;
    /**
     * Accumulates classroom and after-class items across pages; both categories share it, so a
     * category switch relies on pageNum being reset to 1 to clear it.
     */
    HomeworkHistoryBean homeworkHistoryBean = new HomeworkHistoryBean();

    @Override
    protected int getContentView() {
        return R.layout.activity_practice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Extras must be read before any load, because initData and both requests use studentId,
        // studentName and studentImg.
        getParam();

        tv_child_name = findViewById(R.id.tv_child_name);
        iv_child_icon = findViewById(R.id.iv_child_icon);
        rb_7day = findViewById(R.id.rb_7day);
        rb_7day.setOnClickListener(this);
        rb_30day = findViewById(R.id.rb_30day);
        rb_30day.setOnClickListener(this);
        rb_half_year = findViewById(R.id.rb_half_year);
        rb_half_year.setOnClickListener(this);

        ll_class_assignments = findViewById(R.id.ll_class_assignments);
        ll_class_assignments.setOnClickListener(this);
        ll_class_after = findViewById(R.id.ll_class_after);
        ll_class_after.setOnClickListener(this);
        ll_free_practice = findViewById(R.id.ll_free_practice);
        ll_free_practice.setOnClickListener(this);

        view_class_assignments = findViewById(R.id.view_class_assignments);
        view_class_after = findViewById(R.id.view_class_after);
        view_free_practice = findViewById(R.id.view_free_practice);

        srl = findViewById(R.id.srl_work_history_list);
        rv_work_history = (RecyclerView) findViewById(R.id.rv_work_history);
        rv_work_history.setLayoutManager(new LinearLayoutManager(PracticeActivity.this));
        ll_frag_class_layout_no_data = (LinearLayout) findViewById(R.id.ll_frag_class_layout_no_data);

        tv_class_assignments = (TextView) findViewById(R.id.tv_class_assignments);
        tv_class_after = (TextView) findViewById(R.id.tv_class_after);
        tv_free_practice = (TextView) findViewById(R.id.tv_free_practice);

        // Pull-to-refresh keeps the current category and range and reloads from page 1, so the
        // response replaces the list.
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                initData();
            }
        });

        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (problemType == 2) {
                    // Another page is requested only when every page so far came back full. With
                    // pageSize 10 and pageNum 2, 20 items gives 20 % 10 == 0 and 20 / 10 == 2, so
                    // pageNum becomes 3. 15 items, or 0 items on page 1 (0 / 10 != 1), ends the
                    // load instead.
                    if (freePratcticeListBean.getItems().size() % pageSize == 0
                            && freePratcticeListBean.getItems().size() / pageSize == pageNum) {
                        pageNum++;
                        initData();
                    } else {
                        srl.finishLoadMore();
                    }
                } else {
                    // Same full-page test on the homework accumulator, which serves both
                    // problemType 0 and 1.
                    if (homeworkHistoryBean.getItems().size() % pageSize == 0
                            && homeworkHistoryBean.getItems().size() / pageSize == pageNum) {
                        pageNum++;
                        initData();
                    } else {
                        srl.finishLoadMore();
                    }
                }
            }
        });

        // Selects the classroom tab and then the 7-day range through the same click path, so
        // styling and loading match a user tap; each call resets pageNum and sends its own
        // request.
        onClick(ll_class_assignments);
        onClick(rb_7day);
    }

    /**
     * Builds the extras for starting this activity; the keys must match the ones getParam reads.
     */
    public static Bundle initParam(String studentId, String studentName, String studentImg) {
        Bundle data = new Bundle();
        data.putString("studentId", studentId);
        data.putString("studentName", studentName);
        data.putString("studentImg", studentImg);
        return data;
    }

    private void getParam() {
        studentId = getIntent().getStringExtra("studentId");
        studentName = getIntent().getStringExtra("studentName");
        studentImg = getIntent().getStringExtra("studentImg");
    }

    private void initData() {
        // The header is redrawn on every load, including refreshes and load-more; when the image
        // load fails, the default student portrait is shown.
        tv_child_name.setText(studentName + "的练习");
        GlideApp.with(PracticeActivity.this)
                .load(Config.ROOT_PIC_URL + studentImg)
                .error(R.mipmap.img_portrait_student_male)
                .into(iv_child_icon);

        if (problemType == 2) {
            //自主练习
            initFreePracticeData();
        } else {
            //课堂、课后作业
            initClassAssignOrAfterData();
        }
    }

    private void initFreePracticeData() {

        // Only studentId, the range type and the paging values go with this request; problemType
        // is not sent, since this path serves only category 2.
        HttpRequestUtil.mRequestInterface.queryAllExercises(
                "", studentId, type, pageNum, pageSize).enqueue(new BaseCallback() {

            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The callback runs for both outcomes; on failure the accumulated list and the
                // views stay as they were and only a toast is shown.
                dismissLoadingDialog();
                if (!isError) {
                    if (pageNum == 1) {
                        freePratcticeListBean.getItems().clear();
                    }

                    // The page is parsed into a separate bean and its items are copied into the
                    // accumulator, so earlier pages stay in the list.
                    FreePratcticeBean freePratcticeBean = GsonUtil.getInstance().getGson().fromJson(responseModel, FreePratcticeBean.class);

                    for (int i = 0; i < freePratcticeBean.getItems().size(); i++) {
                        freePratcticeListBean.getItems().add(freePratcticeBean.getItems().get(i));
                    }

                    // Emptiness is judged on the accumulated list, not on this page, so an empty
                    // later page keeps the existing rows on screen.
                    if (freePratcticeListBean.getItems().size() <= 0) {
                        ll_frag_class_layout_no_data.setVisibility(View.VISIBLE);
                        srl.setVisibility(View.GONE);
                    } else {
                        ll_frag_class_layout_no_data.setVisibility(View.GONE);
                        srl.setVisibility(View.VISIBLE);
                        // A new adapter over the whole accumulator is attached after every
                        // non-empty response.
                        parentFreePracticeAdapter = new ParentFreePracticeAdapter(PracticeActivity.this, freePratcticeListBean);
                        rv_work_history.setAdapter(parentFreePracticeAdapter);
                        parentFreePracticeAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showShort(PracticeActivity.this, "自主练习数据获取失败");
                }

                // Both the refresh and load-more indicators are stopped whatever the outcome,
                // since either gesture may have started this request.
                srl.finishRefresh();
                srl.finishLoadMore();
            }
        });
    }

    private void initClassAssignOrAfterData() {
        dismissLoadingDialog();

        // problemType, 0 or 1 on this path, tells the server which homework category to return;
        // the same value is passed to the adapter.
        HttpRequestUtil.mRequestInterface.parentQueryArrangedProblemsByStudent(
                studentId, problemType, type, pageNum, pageSize).enqueue(
                new BaseCallback() {

                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            if (pageNum == 1) {
                                homeworkHistoryBean.getItems().clear();
                            }

                            // As with self practice, each page is merged into the long-lived bean,
                            // and a page-1 response empties it first.
                            HomeworkHistoryBean historyBean = GsonUtil.getInstance().getGson().fromJson(responseModel, HomeworkHistoryBean.class);

                            for (int i = 0; i < historyBean.getItems().size(); i++) {
                                homeworkHistoryBean.getItems().add(historyBean.getItems().get(i));
                            }

                            if (homeworkHistoryBean.getItems().size() <= 0) {
                                ll_frag_class_layout_no_data.setVisibility(View.VISIBLE);
                                srl.setVisibility(View.GONE);
                            } else {
                                ll_frag_class_layout_no_data.setVisibility(View.GONE);
                                srl.setVisibility(View.VISIBLE);
                                // Besides the accumulated list, the adapter also receives
                                // studentId and problemType.
                                parentHomeworkAdapter = new ParentHomeworkAdapter(PracticeActivity.this, homeworkHistoryBean, studentId, problemType);
                                rv_work_history.setAdapter(parentHomeworkAdapter);
                                parentHomeworkAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showShort(PracticeActivity.this, "查询作业失败");
                        }

                        srl.finishRefresh();
                        srl.finishLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The loading dialog is shown on every click and dismissed in the response callback.
        showLoadingDialog();
        // Every range or category change starts again from page 1, so the response replaces the list.
        pageNum = 1;
        // The range buttons set only type and leave problemType as it was.
        if (view.getId() == R.id.rb_7day) {
            // type values 0, 1 and 2 pick the 7-day, 30-day and half-year range; the chosen button
            // is marked selected with white text, and the other two get the normal font color.
            type = 0;
            rb_7day.setSelected(true);
            rb_7day.setTextColor(getResources().getColor(R.color.white));
            rb_30day.setSelected(false);
            rb_30day.setTextColor(getResources().getColor(R.color.font_color));
            rb_half_year.setSelected(false);
            rb_half_year.setTextColor(getResources().getColor(R.color.font_color));
            initData();

        } else if (view.getId() == R.id.rb_30day) {
            type = 1;
            rb_7day.setSelected(false);
            rb_7day.setTextColor(getResources().getColor(R.color.font_color));
            rb_30day.setSelected(true);
            rb_30day.setTextColor(getResources().getColor(R.color.white));
            rb_half_year.setSelected(false);
            rb_half_year.setTextColor(getResources().getColor(R.color.font_color));
            initData();

        } else if (view.getId() == R.id.rb_half_year) {
            type = 2;
            rb_7day.setSelected(false);
            rb_7day.setTextColor(getResources().getColor(R.color.font_color));
            rb_30day.setSelected(false);
            rb_30day.setTextColor(getResources().getColor(R.color.font_color));
            rb_half_year.setSelected(true);
            rb_half_year.setTextColor(getResources().getColor(R.color.white));
            initData();

        } else if (view.getId() == R.id.ll_class_assignments) {
            // The category tabs set only problemType and leave type as it was.
            problemType = 0;

            // The selected tab gets dark text, the selected-shape background and a visible
            // indicator view. The other two get grey text on white, and their indicators are set
            // INVISIBLE, which keeps the layout space.
            tv_class_assignments.setTextColor(Color.parseColor("#330228"));
            ll_class_assignments.setBackgroundResource(R.drawable.bg_parctice_type_selected_shape);
            tv_class_after.setTextColor(Color.parseColor("#666666"));
            ll_class_after.setBackgroundColor(getResources().getColor(R.color.white));
            tv_free_practice.setTextColor(Color.parseColor("#666666"));
            ll_free_practice.setBackgroundColor(getResources().getColor(R.color.white));

            view_class_assignments.setVisibility(View.VISIBLE);
            view_class_after.setVisibility(View.INVISIBLE);
            view_free_practice.setVisibility(View.INVISIBLE);

            initData();
        } else if (view.getId() == R.id.ll_class_after) {
            problemType = 1;

            tv_class_assignments.setTextColor(Color.parseColor("#666666"));
            ll_class_assignments.setBackgroundColor(getResources().getColor(R.color.white));
            tv_class_after.setTextColor(Color.parseColor("#330228"));
            ll_class_after.setBackgroundResource(R.drawable.bg_parctice_type_selected_shape);
            tv_free_practice.setTextColor(Color.parseColor("#666666"));
            ll_free_practice.setBackgroundColor(getResources().getColor(R.color.white));

            view_class_assignments.setVisibility(View.INVISIBLE);
            view_class_after.setVisibility(View.VISIBLE);
            view_free_practice.setVisibility(View.INVISIBLE);

            initData();
        } else if (view.getId() == R.id.ll_free_practice) {
            problemType = 2;

            tv_class_assignments.setTextColor(Color.parseColor("#666666"));
            ll_class_assignments.setBackgroundColor(getResources().getColor(R.color.white));
            tv_class_after.setTextColor(Color.parseColor("#666666"));
            ll_class_after.setBackgroundColor(getResources().getColor(R.color.white));
            tv_free_practice.setTextColor(Color.parseColor("#330228"));
            ll_free_practice.setBackgroundResource(R.drawable.bg_parctice_type_selected_shape);

            view_class_assignments.setVisibility(View.INVISIBLE);
            view_class_after.setVisibility(View.INVISIBLE);
            view_free_practice.setVisibility(View.VISIBLE);

            initData();
        }
    }
}

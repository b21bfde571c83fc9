/*
 * Shows a paged list of one kind of self-practice record, filtered by one of three time ranges.
 * The exercise code arrives in the launching Intent's extras, picks the title, and is sent with
 * the user id, range type, page number and page size on each request. Every response lands in one
 * shared bean whose item list the adapter renders; page 1 replaces the list and later pages append
 * to it. Pull-to-refresh, load-more and the three range buttons each reset or advance pageNum and
 * then call initData.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.adapter.FreePracticeAdapter;
import ltd.hyct.role_student.bean.FreePratcticeBean;

/**
 * 四种自主练习数据统计类别的具体自主练习列表
 */
public class MyFreePracticeActivity extends BaseActivity implements View.OnClickListener {

    private String exerciseCode; //请求参数，对应的自主练习的类型编码MUSIC_THEORY、LISTENING_SOUND、MUSIC_APPRECIATION、SIGHT_SINGING

    TextView tv_activity_my_free_practice_title;

    private RadioGroup rg_time;
    private RadioButton rb_7day;
    private RadioButton rb_30day;
    private RadioButton rb_half_year;

    private SmartRefreshLayout srl_free_practice;
    private RecyclerView rv_free_practice;
    private FreePracticeAdapter adapter;

    private LinearLayout ll_frag_class_layout_no_data;

    /**
     * Page size sent with every request; the load-more check also uses it to tell whether the last
     * page came back full.
     */
    private int pageSize = 10;
    /**
     * 1-based number of the page last requested. Resetting it to 1 makes the next response clear
     * the list instead of appending.
     */
    private int pageNum = 1;

    private int type = 0; //查询7天内的数据：0, 30天内的数据：1, 半年内的数据：2

    private String userId;

    /**
     * The adapter is given this same instance, so items added to or cleared from its list show up
     * after notifyDataSetChanged; replacing the object would leave the adapter showing the old
     * one.
     */
    FreePratcticeBean freePratcticeListBean = new FreePratcticeBean();
    /**
     * Builds the extras a caller puts on the Intent that opens this screen; the "exerciseCode" key
     * must match the one getParam reads.
     */
    public static Bundle initParam(String exerciseCode){
        Bundle bundle = new Bundle();
        bundle.putString("exerciseCode", exerciseCode);
        return bundle;
    }
    private void getParam(){
        Intent intent = getIntent();
        exerciseCode = intent.getStringExtra("exerciseCode");
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_my_free_practice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Must run before the title switch, which reads exerciseCode. A code outside the four
        // cases leaves the title as set in the layout.
        getParam();

        tv_activity_my_free_practice_title = findViewById(R.id.tv_activity_my_free_practice_title);
        switch (exerciseCode) {
            case "MUSIC_THEORY":
                tv_activity_my_free_practice_title.setText("乐理练习");
                break;
            case "LISTENING_SOUND":
                tv_activity_my_free_practice_title.setText("听音练习");
                break;
            case "MUSIC_APPRECIATION":
                tv_activity_my_free_practice_title.setText("音乐常识练习");
                break;
            case "SIGHT_SINGING":
                tv_activity_my_free_practice_title.setText("视唱练习");
                break;
        }


        rg_time = findViewById(R.id.rg_time);

        rb_7day = findViewById(R.id.rb_7day);
        rb_7day.setOnClickListener(this);
        rb_30day = findViewById(R.id.rb_30day);
        rb_30day.setOnClickListener(this);
        rb_half_year = findViewById(R.id.rb_half_year);
        rb_half_year.setOnClickListener(this);

        srl_free_practice = findViewById(R.id.srl_free_practice);
        rv_free_practice = findViewById(R.id.rv_free_practice);
        rv_free_practice.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FreePracticeAdapter(MyFreePracticeActivity.this,freePratcticeListBean);
        rv_free_practice.setAdapter(adapter);

        ll_frag_class_layout_no_data = findViewById(R.id.ll_frag_class_layout_no_data);

        // Read once here; every later request reuses it, and an unset id is sent as the
        // empty-string default.
        userId = SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(),"");

        srl_free_practice.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                initData(userId);
            }
        });

        srl_free_practice.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for another page only when the list holds exactly pageNum full pages.
                // Example with pageSize 10: after page 2 returns 10 items the list has 20, 20 % 10
                // == 0 and 20 / 10 == 2, so page 3 is requested; if page 2 returned 5, the list
                // has 15 and loading just stops.
                if (freePratcticeListBean.getItems().size() % pageSize == 0 && (freePratcticeListBean.getItems().size() / pageSize) == pageNum) {
                    pageNum += 1;
                    initData(userId);
                } else {
                    srl_free_practice.finishLoadMore();
                }
            }
        });

        // Simulates a tap on the 7-day button so the screen opens with that range highlighted and
        // its first page loading.
        onClick(rb_7day);
    }

    /**
     * Requests one page for the current exerciseCode, type, pageNum and pageSize and merges it
     * into the shared bean. The callback dismisses the loading dialog on every outcome; only the
     * range buttons show it.
     */
    private void initData(final String userId) {
        HttpRequestUtil.mRequestInterface.queryAllExercises(exerciseCode,userId,type,pageNum,pageSize).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // A first page replaces the list, so a refresh or a range switch does not keep
                    // the previous rows.
                    if (pageNum == 1) {
                        freePratcticeListBean.getItems().clear();
                    }
                    FreePratcticeBean model = GsonUtil.getInstance().getGson().fromJson(responseModel, FreePratcticeBean.class);
                    for (int i = 0; i < model.getItems().size(); i++) {
                        freePratcticeListBean.getItems().add(model.getItems().get(i));
                    }
                    if (freePratcticeListBean.getItems().size() <= 0) {
                        ll_frag_class_layout_no_data.setVisibility(View.VISIBLE);
                        srl_free_practice.setVisibility(View.GONE);
                    } else {
                        ll_frag_class_layout_no_data.setVisibility(View.GONE);
                        srl_free_practice.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showShort(MyFreePracticeActivity.this, "自主练习数据获取失败");
                }
                // Both indicators are stopped whether the request succeeded or failed, so a pull
                // or load-more does not stay spinning.
                srl_free_practice.finishRefresh();
                srl_free_practice.finishLoadMore();
            }
        });
    }

    //修改选中的radioButton的三种状态， 判断选中情况从而改变按钮文字颜色
    @Override
    public void onClick(View view) {
        // Each branch sets the range type, resets to page 1 so the reply replaces the list, shows
        // the loading dialog and fires the request, then marks only the tapped button selected
        // with white text and the other two with the normal font colour.
        if (view.getId() == R.id.rb_7day) {
            this.type = 0;
            pageNum = 1;
            showLoadingDialog();
            initData(userId);

            rb_7day.setSelected(true);
            rb_7day.setTextColor(getResources().getColor(R.color.white));
            rb_30day.setSelected(false);
            rb_30day.setTextColor(getResources().getColor(R.color.font_color));
            rb_half_year.setSelected(false);
            rb_half_year.setTextColor(getResources().getColor(R.color.font_color));

        } else if (view.getId() == R.id.rb_30day) {
            this.type = 1;
            pageNum = 1;
            showLoadingDialog();

            initData(userId);

            rb_7day.setSelected(false);
            rb_7day.setTextColor(getResources().getColor(R.color.font_color));
            rb_30day.setSelected(true);
            rb_30day.setTextColor(getResources().getColor(R.color.white));
            rb_half_year.setSelected(false);
            rb_half_year.setTextColor(getResources().getColor(R.color.font_color));

        } else if (view.getId() == R.id.rb_half_year) {
            this.type = 2;
            pageNum = 1;
            showLoadingDialog();

            initData(userId);

            rb_7day.setSelected(false);
            rb_7day.setTextColor(getResources().getColor(R.color.font_color));
            rb_30day.setSelected(false);
            rb_30day.setTextColor(getResources().getColor(R.color.font_color));
            rb_half_year.setSelected(true);
            rb_half_year.setTextColor(getResources().getColor(R.color.white));

        }

    }

}

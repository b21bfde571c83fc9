/*
 * Shows a student's transcript for one class as a paged list that supports pull-to-refresh and
 * load-more. The class id comes from the launching intent and the student id from shared
 * preferences. onStart, refresh and load-more each set pageNum and then call initData, which posts
 * a request for that page. The response callback either replaces the kept list (page one) or
 * appends to it, then rebinds the RecyclerView or shows the empty view. pageNum and
 * transcriptBeanList are shared by the listeners and the callback, so pageNum must already name
 * the wanted page before initData runs.
 */
package ltd.hyct.role_student.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.request.TrabscriptModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.adapter.TranscriptAdapter;
import ltd.hyct.role_student.bean.TranscriptBean;

/**
 * @ClassName TranscriptActivity
 * @Description 查询成绩单
 **/

public class TranscriptActivity extends BaseActivity {

    private TrabscriptModel model;

    private RecyclerView rv;
    private SmartRefreshLayout srl;
    private LinearLayout ll_transcript_no_data;
    /**
     * One-based page index sent with each request. Load-more moves it forward, and it is moved
     * back again if that request fails.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private String studentId;
    /**
     * Holds every item loaded so far. Load-more reads its size to decide whether another page may
     * exist.
     */
    private TranscriptBean transcriptBeanList = new TranscriptBean();
    private String classId;

    @Override
    protected int getContentView() {
        return R.layout.activity_transcript;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null) {
            classId = getIntent().getStringExtra("classId");
        }
        ll_transcript_no_data = findViewById(R.id.ll_transcript_no_data);
        srl = findViewById(R.id.srl_transcript);
        rv = findViewById(R.id.rv_transcript);
        rv.setLayoutManager(new LinearLayoutManager(this));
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
                // A further page is requested only when the loaded count fills exactly pageNum
                // pages. With pageSize 10 and pageNum 2, 20 items asks for page 3, while 15 items
                // means the last page came back short, so loading just stops.
                if (transcriptBeanList.getItems().size() % pageSize == 0 && transcriptBeanList.getItems().size() / pageSize == pageNum) {
                    pageNum++;
                    initData();
                } else {
                    srl.finishLoadMore();
                }
            }
        });
    }

    private void initData() {
        // The user id is reread from shared preferences on every request, with an empty string
        // when none is stored.
        studentId = SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(), "");
        model = new TrabscriptModel(studentId,classId,pageNum,pageSize);
        HttpRequestUtil.mRequestInterface.queryByStudentTranscript(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    if (pageNum == 1) {
                        transcriptBeanList.getItems().clear();
                    }
                    TranscriptBean result = GsonUtil.getInstance().getGson().fromJson(responseModel, TranscriptBean.class);
                    // later pages are appended so the list keeps all loaded items
                    if (pageNum == 1) {
                        transcriptBeanList = result;
                    } else {
                        transcriptBeanList.getItems().addAll(result.getItems());
                    }
                    if (transcriptBeanList.getItems().size() > 0) {
                        srl.setVisibility(View.VISIBLE);
                        ll_transcript_no_data.setVisibility(View.GONE);
                        // A new adapter is built over the whole accumulated bean on each
                        // successful response, so appended pages show together with earlier ones.
                        TranscriptAdapter adapter = new TranscriptAdapter(TranscriptActivity.this, transcriptBeanList);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        srl.setVisibility(View.GONE);
                        ll_transcript_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure of a later page the page number is stepped back and the shown list kept.
                    ToastUtils.showShort(TranscriptActivity.this, "查询成绩单失败");
                    if (pageNum > 1) {
                        pageNum--;
                    } else {
                        srl.setVisibility(View.GONE);
                        ll_transcript_no_data.setVisibility(View.VISIBLE);
                    }
                }
                // Both indicators are finished whichever gesture started the request, including
                // after a failure.
                srl.finishRefresh();
                srl.finishLoadMore();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Data is requested each time the screen becomes visible, starting again from the first
        // page.
        pageNum = 1;
        initData();
    }
}

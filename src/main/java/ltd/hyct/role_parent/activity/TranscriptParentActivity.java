/*
 * Shows a child's transcripts as a paged list with pull-to-refresh and load-more. init reads the
 * child id, binds the views and installs both listeners. onStart and refresh both reset to page 1
 * and call initData. initData builds a request model from the child id, page number and page size
 * and enqueues it. The callback parses the JSON into a TranscriptBean, then either replaces or
 * extends the shared transcriptBeanList, rebinds the list, and switches between the list and the
 * no-data view. pageNum and transcriptBeanList are shared by the listeners and the callback, and
 * together they decide whether another page is requested.
 */
package ltd.hyct.role_parent.activity;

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
import ltd.hyct.common.model.request.TrabscriptModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.adapter.ParentTranscriptAdapter;
import ltd.hyct.role_parent.bean.TranscriptBean;

/*家长端出成绩页面*/
public class TranscriptParentActivity extends BaseActivity
{
    private LinearLayout ll_transcript_no_data;
    private SmartRefreshLayout srl;
    private RecyclerView rv;
    /**
     * pageNum is 1-based. pageSize is the number of items asked for per request and is also the
     * unit for the load-more check.
     */
    private int pageNum = 1, pageSize = 10;
    /**
     * Holds every item loaded so far. A page-1 response replaces it, and later pages append to its
     * items.
     */
    private TranscriptBean transcriptBeanList = new TranscriptBean();//全部考试的tran
    private String childId;
    private TrabscriptModel model;

    @Override
    protected int getContentView()
    {
        return R.layout.activity_transcript_parent;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        if (getIntent() != null)
        {
            // If the extra is missing, childId stays null and is still put into every request
            // model.
            childId = getIntent().getStringExtra("childId");
        }

        ll_transcript_no_data = findViewById(R.id.ll_transcript_no_data);
        srl = findViewById(R.id.srl_transcript);
        rv = findViewById(R.id.rv_transcript);
        rv.setLayoutManager(new LinearLayoutManager(this));
        srl.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                // Pull-to-refresh starts again from the first page, so the response replaces the
                // list instead of extending it.
                pageNum = 1;
                initData();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout)
            {
                // Asks for another page only when the list holds exactly pageNum full pages.
                // Example: with 20 items and pageNum 2, 20 % 10 == 0 and 20 / 10 == 2, so page 3
                // is requested. With 15 items the last page came back short, so no request is
                // made.
                if (transcriptBeanList.getItems().size() % pageSize == 0 && transcriptBeanList.getItems().size() / pageSize == pageNum)
                {
                    pageNum++;
                    initData();
                }
                else
                {
                    // Stops the load-more footer without sending a request.
                    srl.finishLoadMore();
                }
            }
        });
    }

    private void initData()
    {
        // The model is rebuilt on each call so that it carries the current pageNum.
        model = new TrabscriptModel(childId, pageNum, pageSize);
        HttpRequestUtil.mRequestInterface.queryByStudentTranscript(model).enqueue(new BaseCallback()
        {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel)
            {
                if (!isError)
                {
                    TranscriptBean page = GsonUtil.getInstance().getGson().fromJson(responseModel, TranscriptBean.class);
                    // pageNum is read when the response arrives, not when the request was sent.
                    if (pageNum == 1)
                    {
                        transcriptBeanList.getItems().clear();
                        // The list reference is replaced by the parsed page, so it keeps the
                        // fields that page 1 returned.
                        transcriptBeanList = page;
                    }
                    else
                    {
                        // Later pages are appended to the items already loaded.
                        transcriptBeanList.getItems().addAll(page.getItems());
                    }
                    if (transcriptBeanList.getItems().size() > 0)
                    {
                        srl.setVisibility(View.VISIBLE);
                        ll_transcript_no_data.setVisibility(View.GONE);
                        // A new adapter over the whole accumulated list is set on every successful
                        // response, so the list is rebound from the start.
                        ParentTranscriptAdapter adapter = new ParentTranscriptAdapter(TranscriptParentActivity.this, transcriptBeanList);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // No items loaded at all hides the list and shows the no-data view.
                        srl.setVisibility(View.GONE);
                        ll_transcript_no_data.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Any failure shows a short toast.
                    ToastUtils.showShort(TranscriptParentActivity.this, "查询成绩单失败");
                    // On failure of a later page the page number is stepped back and the shown
                    // list kept.
                    if (pageNum > 1)
                    {
                        // Stepping back keeps pageNum equal to the number of pages held, so the
                        // next load-more retries the same page. Example: with 20 items, pageNum
                        // became 3 and the request failed; it returns to 2, 20 / 10 == 2 holds,
                        // and page 3 is asked for again.
                        pageNum--;
                    }
                    else
                    {
                        // A failed first page hides the list even if items from earlier loads are
                        // still held.
                        srl.setVisibility(View.GONE);
                        ll_transcript_no_data.setVisibility(View.VISIBLE);
                    }
                }
                // Both indicators are closed after every response, whichever gesture started the
                // request.
                srl.finishRefresh();
                srl.finishLoadMore();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every onStart, so returning to the page reloads from page 1.
        pageNum = 1;
        initData();
    }
}

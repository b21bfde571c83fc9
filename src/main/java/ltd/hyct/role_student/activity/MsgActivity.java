/*
 * msgList is the one list behind the adapter. loadData fetches page pageNum, replaces the list on
 * page 1 and appends otherwise, then switches between the empty view and the list and ends both
 * refresh and load-more. Pull-to-refresh and a tap on the empty view restart at page 1. Load-more
 * advances pageNum only when every loaded page was full. answer sends a reply to the endpoint that
 * matches the message kind.
 */
package ltd.hyct.role_student.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.event.StudentRefreshClassEvent;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.adapter.MsgItemAdapter;
import ltd.hyct.role_student.bean.MsgListItemBean;

/**
 * 学生的消息（班级页的 iv_msg）：老师的入班邀请、家长与主科老师的关联申请，分页 10 条；同意或拒绝后
 * 在服务端生效，同意入班后班级列表刷新。打开即把消息记为已读。
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_activity_msg_no_data;
    private SmartRefreshLayout srl_activity_msg;
    private RecyclerView rv_activity_msg;
    private ArrayList<MsgListItemBean> msgList = new ArrayList<>();
    private MsgItemAdapter adapter;
    /**
     * The one-based number of the last page requested.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_msg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ll_activity_msg_no_data = findViewById(R.id.ll_activity_msg_no_data);
        srl_activity_msg = findViewById(R.id.srl_activity_msg);
        rv_activity_msg = findViewById(R.id.rv_activity_msg);
        ll_activity_msg_no_data.setOnClickListener(this);
        srl_activity_msg.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData();
            }
        });
        srl_activity_msg.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 只有已加载的每一页都满时才请求下一页
                if (msgList.size() % pageSize == 0 && msgList.size() / pageSize == pageNum) {
                    // With pageSize 10 and pageNum 2, 20 items means both pages were full, so page
                    // 3 is requested; 15 items means the last page was short.
                    pageNum++;
                    loadData();
                } else {
                    // There is nothing more to fetch, so only the load-more spinner is ended.
                    srl_activity_msg.finishLoadMore();
                }
            }
        });
        adapter = new MsgItemAdapter(this, msgList);
        rv_activity_msg.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_msg.setAdapter(adapter);
        showLoadingDialog();
        // The first page loads under the loading dialog, which loadData dismisses on any reply.
        loadData();
        // The reply to the mark-as-read request is ignored, whether it succeeded or failed.
        HttpRequestUtil.mRequestInterface.updateMesReader().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
            }
        });
    }

    private void loadData() {
        HttpRequestUtil.mRequestInterface.queryStudentMsg(pageNum, pageSize).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // Page 1 replaces the list so a refresh drops old messages; later pages
                    // append.
                    if (pageNum == 1) {
                        msgList.clear();
                    }
                    try {
                        if (!TextUtils.isEmpty(responseModel)) {
                            // Only the items array of the body is turned into beans; a
                            // JSONException is printed and adds nothing.
                            MsgListItemBean[] items = GsonUtil.getInstance().getGson().fromJson(new JSONObject(responseModel).optJSONArray("items").toString(), MsgListItemBean[].class);
                            for (int i = 0; i < items.length; i++) {
                                msgList.add(items[i]);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(MsgActivity.this, responseModel);
                }
                // An empty list, whether after success or failure, shows the tappable empty view
                // instead of the list.
                if (msgList.size() <= 0) {
                    ll_activity_msg_no_data.setVisibility(View.VISIBLE);
                    srl_activity_msg.setVisibility(View.GONE);
                } else {
                    ll_activity_msg_no_data.setVisibility(View.GONE);
                    srl_activity_msg.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                // Both spinners are ended on every reply, whichever gesture started the request.
                srl_activity_msg.finishRefresh();
                srl_activity_msg.finishLoadMore();
            }
        });
    }

    /**
     * Agrees (status 1) or refuses (status 2) a message through the endpoint of its kind, then
     * shows the outcome on its row; agreeing to a class invitation also refreshes the class list.
     */
    public void answer(final MsgListItemBean bean, final int status) {
        BaseCallback callback = new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // The row changes locally only after the server accepts; on a failed reply it
                    // stays as it was.
                    bean.setStatus(status);
                    adapter.notifyDataSetChanged();
                    if (status == 1 && "CLASS_INVITE".equals(bean.getKind())) {
                        EventBus.getDefault().post(new StudentRefreshClassEvent());
                    }
                } else {
                    ToastUtils.showShort(MsgActivity.this, responseModel);
                }
            }
        };
        showLoadingDialog();
        // CLASS_INVITE and PARENT_LINK each have their own endpoint, and every other kind goes to
        // the subject approval endpoint.
        if ("CLASS_INVITE".equals(bean.getKind())) {
            HttpRequestUtil.mRequestInterface.operationStudentClassmsg(bean.getId(), status).enqueue(callback);
        } else if ("PARENT_LINK".equals(bean.getKind())) {
            HttpRequestUtil.mRequestInterface.operationStudentParentmsg(bean.getId(), status).enqueue(callback);
        } else {
            HttpRequestUtil.mRequestInterface.operationStudentSubjectApprovalmsg(bean.getId(), status).enqueue(callback);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_activity_msg_no_data) {
            showLoadingDialog();
            // Tapping the empty view retries from page 1.
            pageNum = 1;
            loadData();
        }
    }
}

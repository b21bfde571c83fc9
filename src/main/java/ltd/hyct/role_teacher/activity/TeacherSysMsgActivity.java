/*
 * Shows a teacher's paged list of messages from the server, with pull-to-refresh and load-more.
 * init finds the views and wires them, then loadData fetches page pageNum of pageSize items into
 * msgList. msgList is the one list that MyMsgAdapter reads, and a page-1 load replaces it instead
 * of appending. Rows whose approval is 0 get accept and refuse buttons; a successful
 * operationTeachermsg call sets approval to 1, so the row is rebound in the plain layout with a
 * status label. When msgList is empty a no-data panel takes the place of the refresh layout, and
 * tapping the panel reloads.
 */
package ltd.hyct.role_teacher.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.model.result.ResultTeacherMsgModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.role_teacher.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSysMsgActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_activity_teacher_sys_msg_no_data;
    ImageView iv_activity_teacher_sys_msg_no_data;
    TextView tv_activity_teacher_sys_msg_no_data;
    private SmartRefreshLayout srl_activity_teacher_sys_msg;
    private RecyclerView rv_activity_teacher_sys_msg;
    /**
     * Shared between the network callbacks, which fill and update it, and the adapter, whose
     * positions index straight into it.
     */
    private ArrayList<ResultTeacherMsgModel> msgList = new ArrayList<>();
    MyMsgAdapter myAdapter;
    /**
     * One-based page index sent with pageSize to queryTeacherMsg; refresh resets it to 1 and
     * load-more increments it.
     */
    private int pageNum = 1;
    /**
     * Also the divisor in the load-more check, so changing it changes both the request size and
     * when another page is asked for.
     */
    private int pageSize = 10;
    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_sys_msg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        initView();
    }

    private void findView() {
        ll_activity_teacher_sys_msg_no_data = findViewById(R.id.ll_activity_teacher_sys_msg_no_data);
        iv_activity_teacher_sys_msg_no_data = findViewById(R.id.iv_activity_teacher_sys_msg_no_data);
        tv_activity_teacher_sys_msg_no_data = findViewById(R.id.tv_activity_teacher_sys_msg_no_data);
        srl_activity_teacher_sys_msg = findViewById(R.id.srl_activity_teacher_sys_msg);
        rv_activity_teacher_sys_msg = findViewById(R.id.rv_activity_teacher_sys_msg);
    }

    private void initView() {
        ll_activity_teacher_sys_msg_no_data.setOnClickListener(this);
        srl_activity_teacher_sys_msg.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With pageNum back at 1, a successful reply clears msgList before adding items,
                // so a refresh replaces the rows instead of duplicating them.
                pageNum = 1;
                loadData();
            }
        });
        srl_activity_teacher_sys_msg.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // only request the next page when every loaded page was full
                if (msgList.size() % pageSize == 0 && msgList.size() / pageSize == pageNum) {
                    pageNum++;
                    loadData();
                } else {
                    srl_activity_teacher_sys_msg.finishLoadMore();
                }
            }
        });
        myAdapter = new MyMsgAdapter();
        rv_activity_teacher_sys_msg.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_teacher_sys_msg.setAdapter(myAdapter);
        // The dialog stays up until the first reply arrives, because loadData's callback dismisses
        // it on success and on failure alike.
        showLoadingDialog();
        loadData();
        // Sent once per screen open, alongside the first page load; its reply is not examined.
        updateMessageReadStatue();

    }

    private void updateMessageReadStatue() {
        HttpRequestUtil.mRequestInterface.updateTeacherMsgReader().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {

            }
        });
    }

    /**
     * Requests the current page and, in the callback, merges the items into msgList, switches
     * between the list and the no-data panel, and ends any refresh or load-more animation.
     */
    private void loadData() {
        HttpRequestUtil.mRequestInterface.queryTeacherMsg(pageNum, pageSize).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // BaseCallback reports success with isError false; true means failure, and responseModel then
                // carries the text shown in the toast.
                if (!isError) {
                    // Clearing happens only on success, so a failed refresh leaves the previous
                    // rows on screen.
                    if(pageNum==1){
                        msgList.clear();
                    }
                    try {
                        // An empty body adds nothing; the finally block then shows the no-data
                        // panel only if msgList was already empty.
                        if (!TextUtils.isEmpty(responseModel)) {
                            JSONObject jsonObject = new JSONObject(responseModel);
                            // Only the "items" array of the reply is read, and Gson maps each
                            // element to a ResultTeacherMsgModel appended in server order.
                            ResultTeacherMsgModel[] msgModels = GsonUtil.getInstance().getGson().fromJson(jsonObject.optJSONArray("items").toString(), ResultTeacherMsgModel[].class);
                            for (int i = 0; i < msgModels.length; i++) {
                                msgList.add(msgModels[i]);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        myAdapter.notifyDataSetChanged();
                    } finally {
                        // Runs whether parsing succeeded or threw JSONException, so panel and list
                        // visibility always follow the final size of msgList.
                        if (msgList.size() <= 0) {
                            ll_activity_teacher_sys_msg_no_data.setVisibility(View.VISIBLE);
                            srl_activity_teacher_sys_msg.setVisibility(View.GONE);
                        } else {
                            ll_activity_teacher_sys_msg_no_data.setVisibility(View.GONE);
                            srl_activity_teacher_sys_msg.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The failure text is shown but msgList is kept, so rows loaded earlier stay
                    // visible.
                    ToastUtils.showShort(TeacherSysMsgActivity.this, responseModel);
                    if (msgList.size() <= 0) {
                        ll_activity_teacher_sys_msg_no_data.setVisibility(View.VISIBLE);
                        srl_activity_teacher_sys_msg.setVisibility(View.GONE);
                    } else {
                        ll_activity_teacher_sys_msg_no_data.setVisibility(View.GONE);
                        srl_activity_teacher_sys_msg.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                    }
                }

                // Both are finished whichever gesture started the load, since this one callback
                // serves refresh, load-more and the initial load.
                srl_activity_teacher_sys_msg.finishRefresh();
                srl_activity_teacher_sys_msg.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reload from the empty-state panel reuses the current pageNum rather than resetting it.
        if (v.getId() == R.id.ll_activity_teacher_sys_msg_no_data) {
            showLoadingDialog();
            loadData();
        }
    }

    /**
     * Picks one of two row layouts per message from its approval field and binds fields from
     * msgList by adapter position.
     */
    private class MyMsgAdapter extends RecyclerView.Adapter {
        private static final int  ACTION_ITEM = 1;
        private static final int ITEM = 2;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == ACTION_ITEM){
                // Pending messages use the layout holding accept and refuse buttons.
                View view = LayoutInflater.from(TeacherSysMsgActivity.this).inflate(R.layout.item_activity_teacher_sys_msg_action, null);
                return new ViewHolderA(view);
            }else{
                View view = LayoutInflater.from(TeacherSysMsgActivity.this).inflate(R.layout.item_activity_teacher_sys_msg, null);
                return new ViewHolderB(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof ViewHolderA){
                ViewHolderA viewHolder = (ViewHolderA) holder;
                viewHolder.tv_item_activity_teacher_sys_msg_action_name.setText(msgList.get(position).getStudentName());
                viewHolder.tv_item_activity_teacher_sys_msg_action_content.setText(msgList.get(position).getMesContent());
                viewHolder.tv_item_activity_teacher_sys_msg_action_remark.setText(msgList.get(position).getRemarks());
                viewHolder.tv_item_activity_teacher_sys_msg_action_time.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(msgList.get(position).getCreateTime()),"yyyy-MM-dd HH:mm"));
                // The bind-time position is stored on the button, keyed by the button's own id,
                // and read back when it is clicked to find the message.
                viewHolder.tv_item_teacher_sys_msg_action_refuse.setTag(R.id.tv_item_teacher_sys_msg_action_refuse,position);
                GlideApp.with(TeacherSysMsgActivity.this)
                        .load(Config.ROOT_PIC_URL + msgList.get(position).getStudentImgUrl())
                        .error(R.mipmap.img_portrait_student_male)
                        .into(viewHolder.iv_item_activity_teacher_sys_msg_action_portrait);
                viewHolder.tv_item_teacher_sys_msg_action_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int index = (int) v.getTag(R.id.tv_item_teacher_sys_msg_action_refuse);
                        // Refuse sends operation code 1 for this message's class and student.
                        HttpRequestUtil.mRequestInterface.operationTeachermsg(msgList.get(index).getClassId(), msgList.get(index).getStudentId(), 1).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                if(!isError){
                                    // Setting approval to 1 makes getItemViewType return ITEM, so
                                    // notifyItemChanged rebinds this row in the plain layout,
                                    // where status 1 shows the refused label.
                                    msgList.get(index).setApproval(1);
                                    msgList.get(index).setStatus(1);
                                    myAdapter.notifyItemChanged(index);
                                }else{
                                    ToastUtils.showShort(TeacherSysMsgActivity.this,responseModel);
                                }
                            }
                        });
                    }
                });
                // Same position-tag scheme as the refuse button, under the confirm button's id.
                viewHolder.tv_item_teacher_sys_msg_action_confirm.setTag(R.id.tv_item_teacher_sys_msg_action_confirm,position);
                viewHolder.tv_item_teacher_sys_msg_action_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int index = (int) v.getTag(R.id.tv_item_teacher_sys_msg_action_confirm);
                        // Confirm sends operation code 0; on success the row switches to the plain
                        // layout with status 0, shown as accepted.
                        HttpRequestUtil.mRequestInterface.operationTeachermsg(msgList.get(index).getClassId(), msgList.get(index).getStudentId(), 0).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                if(!isError){
                                    msgList.get(index).setApproval(1);
                                    msgList.get(index).setStatus(0);
                                    myAdapter.notifyItemChanged(index);
                                }else{
                                    ToastUtils.showShort(TeacherSysMsgActivity.this,responseModel);
                                }
                            }
                        });
                    }
                });
            }else{
                ViewHolderB viewHolder = (ViewHolderB) holder;
                // Plain rows show only name, message text, portrait, status label and time, with
                // no remark or buttons.
                viewHolder.tv_item_activity_teacher_sys_msg_name.setText(msgList.get(position).getStudentName());
                viewHolder.tv_item_activity_teacher_sys_msg_content.setText(msgList.get(position).getMesContent());
                // The stored image path is appended to Config.ROOT_PIC_URL; if loading fails the
                // default student portrait is shown.
                GlideApp.with(TeacherSysMsgActivity.this)
                        .load(Config.ROOT_PIC_URL + msgList.get(position).getStudentImgUrl())
                        .error(R.mipmap.img_portrait_student_male)
                        .into(viewHolder.iv_item_activity_teacher_sys_msg_portrait);
                // Status 0 means accepted, 1 means refused, and 3 hides the label. The label is
                // made visible first so a recycled holder that hid it for status 3 shows it again
                // for other statuses.
                viewHolder.tv_item_teacher_sys_msg_statue.setVisibility(View.VISIBLE);
                if(msgList.get(position).getStatus() == 0){
                    viewHolder.tv_item_teacher_sys_msg_statue.setText("已同意");
                }else if(msgList.get(position).getStatus() == 1){
                    viewHolder.tv_item_teacher_sys_msg_statue.setText("已拒绝");
                }else if(msgList.get(position).getStatus() == 3){
                    viewHolder.tv_item_teacher_sys_msg_statue.setVisibility(View.GONE);
                }
                // createTime is parsed to a Date by TimeUtils and printed as year-month-day
                // hour:minute, the same format as the pending rows.
                viewHolder.tv_item_activity_teacher_sys_msg_time.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(msgList.get(position).getCreateTime()),"yyyy-MM-dd HH:mm"));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // messages still awaiting approval get the accept/refuse layout
            if(msgList.get(position).getApproval() == 0){
                return ACTION_ITEM;
            }
            return ITEM;
        }

        @Override
        public int getItemCount() {
            return msgList.size();
        }

        /**
         * Holds the views of the pending-message layout, looked up once when the holder is
         * created.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {
            RoundImageView iv_item_activity_teacher_sys_msg_action_portrait;
            TextView tv_item_activity_teacher_sys_msg_action_name;
            TextView tv_item_activity_teacher_sys_msg_action_content;
            TextView tv_item_teacher_sys_msg_action_refuse;
            TextView tv_item_teacher_sys_msg_action_confirm;
            TextView tv_item_activity_teacher_sys_msg_action_remark;
            TextView tv_item_activity_teacher_sys_msg_action_time;
            private ViewHolderA(View itemView) {
                super(itemView);
                iv_item_activity_teacher_sys_msg_action_portrait = itemView.findViewById(R.id.iv_item_activity_teacher_sys_msg_action_portrait);
                tv_item_activity_teacher_sys_msg_action_name = itemView.findViewById(R.id.tv_item_activity_teacher_sys_msg_action_name);
                tv_item_activity_teacher_sys_msg_action_content = itemView.findViewById(R.id.tv_item_activity_teacher_sys_msg_action_content);
                tv_item_teacher_sys_msg_action_refuse = itemView.findViewById(R.id.tv_item_teacher_sys_msg_action_refuse);
                tv_item_teacher_sys_msg_action_confirm = itemView.findViewById(R.id.tv_item_teacher_sys_msg_action_confirm);
                tv_item_activity_teacher_sys_msg_action_remark = itemView.findViewById(R.id.tv_item_activity_teacher_sys_msg_action_remark);
                tv_item_activity_teacher_sys_msg_action_time = itemView.findViewById(R.id.tv_item_activity_teacher_sys_msg_action_time);
            }
        }

        /**
         * Holds the views of the handled-message layout, including the status label that
         * onBindViewHolder shows or hides.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {
            RoundImageView iv_item_activity_teacher_sys_msg_portrait;
            TextView tv_item_activity_teacher_sys_msg_name;
            TextView tv_item_activity_teacher_sys_msg_content;
            TextView tv_item_teacher_sys_msg_statue;
            TextView tv_item_activity_teacher_sys_msg_time;

            private ViewHolderB(View itemView) {
                super(itemView);
                iv_item_activity_teacher_sys_msg_portrait = itemView.findViewById(R.id.iv_item_activity_teacher_sys_msg_portrait);
                tv_item_activity_teacher_sys_msg_name = itemView.findViewById(R.id.tv_item_activity_teacher_sys_msg_name);
                tv_item_activity_teacher_sys_msg_content = itemView.findViewById(R.id.tv_item_activity_teacher_sys_msg_content);
                tv_item_teacher_sys_msg_statue = itemView.findViewById(R.id.tv_item_teacher_sys_msg_statue);
                tv_item_activity_teacher_sys_msg_time = itemView.findViewById(R.id.tv_item_activity_teacher_sys_msg_time);
            }
        }
    }
}

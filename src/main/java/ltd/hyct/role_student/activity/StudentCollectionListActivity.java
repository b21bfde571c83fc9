/*
 * Shows the student's collected questions as a paged, pull-to-refresh list, lets them mark several
 * rows and remove them from the collection, and opens a question when a row is tapped. loadData
 * fetches page pageNum of size pageSize and appends the results to questionList; a response for
 * page 1 first clears the list, so refresh, the delete flow and the collection event all reset
 * pageNum to 1 before calling it. questionSelectList runs parallel to questionList, one flag per
 * row, and the adapter reads both lists and isManage directly. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, and the two subscribers either bump work
 * counts in place or reload from page 1.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.zhouwei.library.CustomPopWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.model.event.QuestionBatchEvent;
import ltd.hyct.common.model.event.QuestionCollectionEvent;
import ltd.hyct.common.model.request.QuestionCollectionModel;
import ltd.hyct.common.model.request.QuestionCollectionRemoveModel;
import ltd.hyct.common.model.request.QuestionCollectionRequestListModel;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultQuestionCollectionDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoCollectionQuestionActivity;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoCollectionReadOverStudentTaskResultActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 我的收藏
 */
public class StudentCollectionListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action text in the title bar that toggles manage mode; it stays invisible until a load
     * returns at least one item.
     */
    TextView tvOther;
    /**
     * Delete button, shown only while isManage is true; its click builds removeModel from the
     * checked rows.
     */
    TextView tv_activity_student_collection_list_delete;
    /**
     * Empty-state container, shown in place of the refresh layout when the list is empty; tapping
     * it reloads the current page.
     */
    private LinearLayout ll_activity_student_collection_list_no_data;
    ImageView iv_activity_student_collection_list_no_data;
    TextView tv_activity_student_collection_list_no_data;
    private SmartRefreshLayout srl_activity_student_collection_list;
    private RecyclerView rv_activity_student_collection_list;
    MyAdapter myAdapter;
    /**
     * Confirmation popup for removal, built anew on each delete click; the close, cancel and
     * confirm buttons all read this field when clicked, so it must be assigned before any of them
     * can be pressed.
     */
    private CustomPopWindow deletePop;


    /**
     * Loaded collection entries in server order, page after page; the adapter's item count and
     * every row position index into this list.
     */
    private ArrayList<ResultQuestionCollectionDetailModel>  questionList = new ArrayList<>();
    /**
     * One selection flag per entry in questionList at the same index; every append to questionList
     * appends false here, and setupManager rebuilds it to the same length, which onBindViewHolder
     * relies on when it reads the flag at a position.
     */
    private ArrayList<Boolean> questionSelectList = new ArrayList<>();
    /**
     * 1-based page that the next loadData call requests; load-more increments it and every full
     * reload sets it back to 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * True while rows show checkboxes and a tap toggles selection instead of opening the question.
     */
    boolean isManage = false;
    /**
     * Kept as a field so the confirm button's listener sends exactly the ids collected when delete
     * was clicked.
     */
    QuestionCollectionRemoveModel removeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets the two @Subscribe methods receive events; it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_student_collection_list;
    }

    @Override
    protected void init(Bundle savedInstance) {
        // findView must run first because initView uses the view fields it assigns.
        findView();
        initView();
    }

    private void findView(){
        tvOther = (TextView) findViewById(R.id.tvOther);
        tv_activity_student_collection_list_delete = (TextView) findViewById(R.id.tv_activity_student_collection_list_delete);
        ll_activity_student_collection_list_no_data = (LinearLayout) findViewById(R.id.ll_activity_student_collection_list_no_data);
        iv_activity_student_collection_list_no_data = (ImageView) findViewById(R.id.iv_activity_student_collection_list_no_data);
        tv_activity_student_collection_list_no_data = (TextView) findViewById(R.id.tv_activity_student_collection_list_no_data);
        srl_activity_student_collection_list = (SmartRefreshLayout) findViewById(R.id.srl_activity_student_collection_list);
        rv_activity_student_collection_list = ( RecyclerView ) findViewById(R.id.rv_activity_student_collection_list);

    }

    private void initView(){
        // Hidden until a successful load shows that there is something to manage.
        tvOther.setVisibility(View.INVISIBLE);
        tvOther.setText("管理");
        tvOther.setOnClickListener(this);
        tv_activity_student_collection_list_delete.setOnClickListener(this);
        ll_activity_student_collection_list_no_data.setOnClickListener(this);
        srl_activity_student_collection_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes the response handler clear the old rows before adding the new ones.
                pageNum = 1;
                loadData();
            }
        });
        srl_activity_student_collection_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Requests the next page only when the list holds exactly pageNum full pages. With
                // pageSize 10 and pageNum 2: 20 items gives 20 % 10 == 0 and 20 / 10 == 2, so page
                // 3 is requested; 17 items fails the first test and 10 items fails the second, so
                // the spinner is simply stopped and pageNum is left unchanged.
                if (questionList.size() % pageSize == 0 && questionList.size() / pageSize == pageNum) {
                    pageNum++;
                    loadData();
                } else {
                    srl_activity_student_collection_list.finishLoadMore();
                }
            }
        });
        myAdapter = new MyAdapter();
        // Stable ids come from getItemId, which returns the position itself.
        myAdapter.setHasStableIds(true);
        rv_activity_student_collection_list.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_student_collection_list.setAdapter(myAdapter);
        // The loading dialog is dismissed at the start of the loadData callback, whatever the
        // outcome.
        showLoadingDialog();
        loadData();
    }

    private void loadData(){

        // One request serves refresh, load-more, reload and post-delete reload; which one it is
        // follows only from pageNum.
        HttpRequestUtil.mRequestInterface.queryQuestionCollectionList(new QuestionCollectionRequestListModel(pageNum, pageSize)).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError){
                    // A page-1 response replaces the contents, so both parallel lists are cleared
                    // together to stay aligned.
                    if (pageNum == 1){
                        questionList.clear();
                        questionSelectList.clear();
                        myAdapter.notifyDataSetChanged();
                    }
                    try {
                        // An empty body adds nothing and leaves the visibility of the list and the
                        // empty state as they were.
                        if (!TextUtils.isEmpty(responseModel)) {

                            // The body is a JSON array of entries; a parse failure jumps to the
                            // catch block, while an exception during the loop leaves the entries
                            // already added in place.
                            ResultQuestionCollectionDetailModel[] arr = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultQuestionCollectionDetailModel[].class);
                            for (int i = 0; i < arr.length; i++) {
                                questionList.add(arr[i]);
                                // Keeps the selection list the same length as questionList.
                                questionSelectList.add(false);
                            }

                            // The test is on the whole list after appending, so an empty later
                            // page keeps the existing rows on screen.
                            if (questionList.size() <= 0){
                                ll_activity_student_collection_list_no_data.setVisibility(View.VISIBLE);
                                srl_activity_student_collection_list.setVisibility(View.GONE);
                                tvOther.setVisibility(View.INVISIBLE);
                            }else{
                                ll_activity_student_collection_list_no_data.setVisibility(View.GONE);
                                srl_activity_student_collection_list.setVisibility(View.VISIBLE);
                                tvOther.setVisibility(View.VISIBLE);
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Redraws so any rows cleared or appended before the exception are shown.
                        myAdapter.notifyDataSetChanged();
                    }
                }else{
                    // On failure the response text is shown as a toast and the list is left
                    // untouched.
                    ToastUtils.showShort(StudentCollectionListActivity.this, responseModel);
                }

                // Both indicators are finished because loadData cannot tell whether it was started
                // by refresh or by load-more.
                srl_activity_student_collection_list.finishRefresh();
                srl_activity_student_collection_list.finishLoadMore();
            }

        });
    }


    @Override
    public void onClick(View view) {
        // Reloads with the current pageNum, which is 1 unless pages were loaded earlier.
        if (view.getId() == R.id.ll_activity_student_collection_list_no_data){//重新加载
            showLoadingDialog();
            loadData();
        }else if (view.getId() == R.id.tvOther){//管理
            // Each tap flips the mode; setupManager updates the label, the delete button and the
            // selection flags.
            isManage = !isManage;
            setupManager();
        }else if (view.getId() == R.id.tv_activity_student_collection_list_delete){//删除
            removeModel = new QuestionCollectionRemoveModel();
            // Index i of the flag list maps to index i of questionList, so a checked flag adds
            // that entry's question id.
            for (int i = 0; i < questionSelectList.size(); i++) {
                if (questionSelectList.get(i)){
                    // The id sent for removal comes from the entry itself, while rows and events
                    // match on the id of getQuestionInfo.
                    removeModel.getQuestionIds().add(new QuestionCollectionModel(questionList.get(i).getQuestionId()));
                }
            }

            // With nothing checked, only a toast is shown and no popup is created.
            if (removeModel.getQuestionIds().size() <= 0){
                //未选中题目
                ToastUtils.showShort(StudentCollectionListActivity.this, "请选择要取消收藏的题目");
                return;
            }
            // Inflated without a parent; the popup built below hosts it.
            View dia = LayoutInflater.from(StudentCollectionListActivity.this).inflate(R.layout.layout_log_out_dialog, null);

            TextView tv_layout_logout_content  = dia.findViewById(R.id.tv_layout_logout_content);
            tv_layout_logout_content.setText("确定将选中的题目取消收藏吗？");
            Button btn_layout_logout_sure = dia.findViewById(R.id.btn_layout_logout_sure);
            final Button btn_layout_logout_cancel = dia.findViewById(R.id.btn_layout_logout_cancel);
            final View btn_layout_logout_close_dialog = dia.findViewById(R.id.btn_layout_logout_close_dialog);
            // Close and cancel only dismiss the popup and keep the current selection.
            btn_layout_logout_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deletePop.dissmiss();
                }
            });
            btn_layout_logout_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deletePop.dissmiss();
                }
            });
            btn_layout_logout_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deletePop.dissmiss();
                    showLoadingDialog();
                    // The callback ignores isError: on success or failure it leaves manage mode
                    // and reloads from page 1, so the list shows the server's current state.
                    HttpRequestUtil.mRequestInterface.removeQuestionCollection(removeModel).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            isManage = false;
                            setupManager();
                            pageNum = 1;
                            loadData();
                        }
                    });
                }
            });

            // No popup is created once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            // The popup covers the full display size and is anchored at the bottom of the root
            // layout; this assignment is what the three button listeners dismiss.
            deletePop = new CustomPopWindow.PopupWindowBuilder(StudentCollectionListActivity.this)
                    .setView(dia)
                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                    .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                    .create()
                    .showAtLocation(findViewById(R.id.ll_activity_student_collection_list), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 切换管理和完成状态
     */
    private void setupManager(){
        // Entering manage mode sizes the flag list to questionList with every flag false, so each
        // session starts with nothing checked; leaving it keeps the flags but hides the delete
        // button, and rows hide their checkboxes on rebind.
        if (isManage){
            tvOther.setText("完成");
            tv_activity_student_collection_list_delete.setVisibility(View.VISIBLE);
            questionSelectList.clear();
            for (int i = 0; i < questionList.size(); i++) {
                questionSelectList.add(false);
            }
            myAdapter.notifyDataSetChanged();
        }else{
            tvOther.setText("管理");
            tv_activity_student_collection_list_delete.setVisibility(View.GONE);
        }
        myAdapter.notifyDataSetChanged();
    }

    /***
     * 监听做题数量改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionBatchEvent event) {
        event.getQuestionIds();
        // Each loaded entry whose question id matches an id in the event gets its work count
        // raised by one per match, so an id listed twice in the event adds two; entries not yet
        // loaded are not touched.
        for (int i = 0; i < questionList.size(); i++) {
            for (int j = 0; j < event.getQuestionIds().length; j++) {
                if (questionList.get(i).getQuestionInfo().getId().equals(event.getQuestionIds()[j])){
                    questionList.get(i).getQuestionInfo().setWorkCount(questionList.get(i).getQuestionInfo().getWorkCount()+1);
                }
            }
        }
        // Redraws so the updated count appears in the row's answer-count text.
        myAdapter.notifyDataSetChanged();
    }

    /***
     * 监听收藏状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionCollectionEvent event) {
        // Any change in collection state reloads from page 1, replacing all pages loaded so far.
        pageNum = 1;
        loadData();
    }

    /**
     * Binds rows from the activity's questionList, questionSelectList and isManage rather than its
     * own copies, so the activity must notify it after changing any of them.
     */
    private class MyAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            return questionList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each row is inflated without a parent view group.
            View inflate = LayoutInflater.from(StudentCollectionListActivity.this).inflate(R.layout.item_student_collection_list, null);//加载item布局
            ViewHolder holder = new ViewHolder(inflate);
            return holder;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, matching the setHasStableIds call; ids therefore follow
            // positions, not questions.
            return position;
        }

        @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            // Row contents come from the question info nested in the entry, not from the entry
            // itself.
            final ResultCollegeQuestionPageModel item = questionList.get(position).getQuestionInfo();

            ((ViewHolder) viewHolder).ll_item_student_collection_list.setTag(R.id.ll_item_student_collection_list,position);
            if (isManage){//管理状态下，点击切换选中
                ((ViewHolder) viewHolder).iv_student_collection_list_select.setVisibility(View.VISIBLE);
                // Reads the flag at the same position, which needs questionSelectList to be at
                // least as long as questionList.
                if (questionSelectList.get(position)){
                    ((ViewHolder) viewHolder).iv_student_collection_list_select.setImageResource(R.mipmap.select);
                }else{
                    ((ViewHolder) viewHolder).iv_student_collection_list_select.setImageResource(R.mipmap.unselect);
                }
                ((ViewHolder) viewHolder).ll_item_student_collection_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read from the tag set during the last bind, so after a
                        // full redraw it matches the row's current place.
                        int mPosition= (int) view.getTag(R.id.ll_item_student_collection_list);
                        // Toggles only that row's flag; the full redraw repaints the checkbox
                        // image.
                        questionSelectList.set(mPosition,!questionSelectList.get(mPosition));
                        myAdapter.notifyDataSetChanged();
                    }
                });
            }else{//非管理状态下，跳转题目页面
                ((ViewHolder) viewHolder).iv_student_collection_list_select.setVisibility(View.GONE);
                ((ViewHolder) viewHolder).ll_item_student_collection_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int mPosition= (int) view.getTag(R.id.ll_item_student_collection_list);
                        // The question screen receives a one-element id list plus the entry's
                        // subject type, title, difficulty and grade.
                        ArrayList<String> questionIds = new ArrayList<String>();
                        questionIds.add(questionList.get(mPosition).getQuestionInfo().getId());
                        startActivity(new Intent(StudentCollectionListActivity.this, GaokaoCollectionQuestionActivity.class).putExtras(
                                GaokaoCollectionQuestionActivity.initParam("高考", GaokaoCollectionReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习, questionIds,"",true,questionList.get(mPosition).getQuestionInfo().getSubjectType(),questionList.get(mPosition).getQuestionInfo().getTitle(), questionList.get(mPosition).getQuestionInfo().getDifficulty(),questionList.get(mPosition).getQuestionInfo().getGrade())));
                    }
                });
            }

            ((ViewHolder) viewHolder).tv_student_collection_list_type.setText(SubjectTypeEnum.getMapValueByKey(item.getSubjectType()));
            // Subject-specific fields are bound inside this try; an exception here is printed and
            // the finally block still binds the title and image.
            try {
                // Branches match by substring and the first matching one wins; types matching none
                // show the difficulty text and hide the second name field.
                if (item.getSubjectType().contains("SIGHT_SINGING")) {//视唱练耳
                    // Question kind "REAL" shows the year with a suffix; any other kind shows the
                    // book name.
                    if (item.getQuestionKind().equals("REAL")) {
                        ((ViewHolder) viewHolder).tv_student_collection_list_difficult.setText(item.getYear() + "年");
                    } else {
                        ((ViewHolder) viewHolder).tv_student_collection_list_difficult.setText(item.getBookName());
                    }
                    ((ViewHolder) viewHolder).tv_student_collection_list_name1.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).tv_student_collection_list_name2.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).tv_student_collection_list_name1.setText(item.getArea());
                    ((ViewHolder) viewHolder).tv_student_collection_list_name2.setText("序号" + item.getNum());
                    // The answer-count line appears only when the work count is positive; zero or
                    // less hides it.
                    if (item.getWorkCount() <= 0){
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setVisibility(View.GONE);
                    }else{
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setVisibility(View.VISIBLE);
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setText("已作答" + item.getWorkCount()+"次");
                    }
                } else if (item.getSubjectType().contains("MUSIC_APPRECIATION")) {//音乐欣赏
                    ((ViewHolder) viewHolder).tv_student_collection_list_difficult.setText(item.getCountryType());
                    ((ViewHolder) viewHolder).tv_student_collection_list_name1.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).tv_student_collection_list_name2.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).tv_student_collection_list_name1.setText(item.getUseType());
                    ((ViewHolder) viewHolder).tv_student_collection_list_name2.setText("序号" + item.getNum());
                    if (item.getWorkCount() <= 0){
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setVisibility(View.GONE);
                    }else{
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setVisibility(View.VISIBLE);
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setText("已作答" + item.getWorkCount()+"次");
                    }
                } else if (item.getSubjectType().contains("MUSIC_THEORY")) {//基础乐理
                    // Knowledge titles are joined with commas, the trailing comma is removed, and
                    // the text is cut to 15 characters plus an ellipsis. Titles "A" and "B" give
                    // "A,B," then "A,B"; a 20-character join keeps its first 15 characters.
                    if (item.getKnowledgeDetails() != null) {
                        String knowleages = "";
                        for (int i = 0; i < item.getKnowledgeDetails().size(); i++) {
                            knowleages = knowleages + item.getKnowledgeDetails().get(i).getTitle() + ",";
                        }
                        // Guards the trim when the knowledge list is empty and the string is still
                        // empty.
                        if (knowleages.length() > 0) {
                            knowleages = knowleages.substring(0, knowleages.length() - 1);
                        }
                        if (knowleages.length() > 15) {
                            knowleages = knowleages.substring(0, 15) + "...";
                        }
                        ((ViewHolder) viewHolder).tv_student_collection_list_difficult.setText(knowleages);
                    } else {
                        ((ViewHolder) viewHolder).tv_student_collection_list_difficult.setText(item.getKnowledge());
                    }
                    ((ViewHolder) viewHolder).tv_student_collection_list_name1.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).tv_student_collection_list_name2.setVisibility(View.GONE);
                    ((ViewHolder) viewHolder).tv_student_collection_list_name1.setText( "序号" + item.getNum());
                    if (item.getWorkCount() <= 0){
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setVisibility(View.GONE);
                    }else{
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setVisibility(View.VISIBLE);
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setText("已作答" + item.getWorkCount()+"次");
                    }
                } else {
                    ((ViewHolder) viewHolder).tv_student_collection_list_difficult.setText("难度(" + item.getDifficultyByMapping() + ")");
                    ((ViewHolder) viewHolder).tv_student_collection_list_name1.setText("序号" + item.getNum());
                    ((ViewHolder) viewHolder).tv_student_collection_list_name2.setVisibility(View.GONE);
                    if (item.getWorkCount() <= 0){
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setVisibility(View.GONE);
                    }else{
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setVisibility(View.VISIBLE);
                        ((ViewHolder) viewHolder).tv_student_collection_list_name3.setText("已作答" + item.getWorkCount()+"次");
                    }
                }
            } catch (Exception e) {
                // Only logged; the row keeps whatever the failed branch had already set.
                e.printStackTrace();
            } finally {
                ((ViewHolder) viewHolder).tv_student_collection_list_title.setTag(R.id.tv_student_collection_list_title, item);
                // A blank or whitespace-only title hides the title view.
                if (item.getTitle().trim().length() >0 ) {
                    ((ViewHolder) viewHolder).tv_student_collection_list_title.setText(item.getTitle());
                    ((ViewHolder) viewHolder).tv_student_collection_list_title.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) viewHolder).tv_student_collection_list_title.setText("");
                    ((ViewHolder) viewHolder).tv_student_collection_list_title.setVisibility(View.GONE);
                }

                // An image URL leads to one of three outcomes: inlined into the title text, shown
                // in the separate ImageView, or hidden.
                if (!TextUtils.isEmpty(item.getFileUrl())) {
                    // Only these lowercase image extensions are shown. Any other non-empty URL
                    // hides the ImageView.
                    if (item.getFileUrl().endsWith(".jpg") || item.getFileUrl().endsWith(".jpeg")|| item.getFileUrl().endsWith(".bmp") || item.getFileUrl().endsWith(".png") ||item.getFileUrl().endsWith(".gif")) {
                        // A non-blank title containing a newline followed by four spaces gets the
                        // image inlined at that point, and the separate ImageView is hidden with
                        // its URL tag cleared.
                        if (item.getTitle().contains("\n    ")  && item.getTitle().trim().length() >0 ) {
                            GlideApp.with(StudentCollectionListActivity.this).asDrawable().load(item.getFileUrl()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // Returns without drawing if the holder was rebound to another
                                    // item before the image finished loading.
                                    if (((ViewHolder) viewHolder).tv_student_collection_list_title.getTag(R.id.tv_student_collection_list_title) != item) {
                                        return;
                                    }
                                    String temp = item.getTitle();
                                    // Only the first newline-plus-four-spaces run is replaced, by
                                    // a four-character placeholder that the image span then covers
                                    // exactly.
                                    temp = temp.replaceFirst("\n    ", "&&&&");
                                    SpannableString spannableString = new SpannableString(temp);
                                    // The inline image is clamped to the measured width of the
                                    // content container once it is laid out, and its height is
                                    // scaled to keep the image's proportions.
                                    int maxW = ((ViewHolder) viewHolder).ll_student_collection_list_content.getMeasuredWidth();
                                    // A width of 0 means the container is not laid out yet, so the
                                    // intrinsic size is used. With a measured width of 600 and an
                                    // 1200x800 image, w is 600 and h is 800*600/1200 = 400; a
                                    // 400x300 image is narrower, so it keeps 400x300.
                                    int w = maxW > 0 && maxW < resource.getIntrinsicWidth() ? maxW : resource.getIntrinsicWidth();
                                    int h = w == resource.getIntrinsicWidth() ? resource.getIntrinsicHeight() : resource.getIntrinsicHeight() * w / resource.getIntrinsicWidth();
                                    resource.setBounds(0, 0, w, h);
                                    // The span starts at the first placeholder in the text and
                                    // runs four characters, replacing those characters with the
                                    // image.
                                    spannableString.setSpan(new ImageSpan(resource), temp.indexOf("&&&&"), temp.indexOf("&&&&") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ((ViewHolder) viewHolder).tv_student_collection_list_title.setText(spannableString);
                                }
                            });
                            ((ViewHolder) viewHolder).iv_item_student_collection_list.setTag(R.id.iv_item_student_collection_list, "");
                            ((ViewHolder) viewHolder).iv_item_student_collection_list.setVisibility(View.GONE);
                        } else
                        if (((ViewHolder) viewHolder).iv_item_student_collection_list.getTag(R.id.iv_item_student_collection_list) != null && ((ViewHolder) viewHolder).iv_item_student_collection_list.getTag(R.id.iv_item_student_collection_list).toString().equals(item.getFileUrl())) {
                            // The same URL is already bound to this ImageView, so no new load is
                            // started and the bind ends here.
                            return;
                        }else{
                            ((ViewHolder) viewHolder).iv_item_student_collection_list.setVisibility(View.VISIBLE);
                            ((ViewHolder) viewHolder).iv_item_student_collection_list.setTag(R.id.iv_item_student_collection_list, item.getFileUrl());
                            // With a title the image is shown with CENTER_INSIDE; without one,
                            // with CENTER.
                            if (item.getTitle().trim().length() >0 ) {
                                ((ViewHolder) viewHolder).iv_item_student_collection_list.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                if (StudentCollectionListActivity.this != null) {
                                    GlideApp.with(StudentCollectionListActivity.this).load(item.getFileUrl()).into(((ViewHolder) viewHolder).iv_item_student_collection_list);
                                }
                            } else {
                                ((ViewHolder) viewHolder).iv_item_student_collection_list.setScaleType(ImageView.ScaleType.CENTER);
                                if (StudentCollectionListActivity.this != null) {
                                    GlideApp.with(StudentCollectionListActivity.this).load(item.getFileUrl()).into(((ViewHolder) viewHolder).iv_item_student_collection_list);
                                }
                            }
                        }
                    } else {
                        ((ViewHolder) viewHolder).iv_item_student_collection_list.setTag(R.id.iv_item_student_collection_list, "");
                        ((ViewHolder) viewHolder).iv_item_student_collection_list.setVisibility(View.GONE);
                    }
                } else {
                    ((ViewHolder) viewHolder).iv_item_student_collection_list.setTag(R.id.iv_item_student_collection_list, "");
                    ((ViewHolder) viewHolder).iv_item_student_collection_list.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Holds the row's views, looked up once per inflated row and reused on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_item_student_collection_list;
            LinearLayout ll_student_collection_list_content;
            ImageView iv_student_collection_list_select;
            TextView tv_student_collection_list_type;
            TextView tv_student_collection_list_difficult;
            TextView tv_student_collection_list_name1;
            TextView tv_student_collection_list_name2;
            TextView tv_student_collection_list_name3;
            TextView tv_student_collection_list_title;
            ImageView iv_item_student_collection_list;

            private ViewHolder(View inflate) {
                super(inflate);
                // The IDs looked up here must exist in the item layout, since the bind code uses
                // every one of these fields.
                iv_item_student_collection_list = ( ImageView ) inflate.findViewById(R.id.iv_item_student_collection_list);
                ll_item_student_collection_list = inflate.findViewById(R.id.ll_item_student_collection_list);
                ll_student_collection_list_content = inflate.findViewById(R.id.ll_student_collection_list_content);
                iv_student_collection_list_select = inflate.findViewById(R.id.iv_student_collection_list_select);
                tv_student_collection_list_type = inflate.findViewById(R.id.tv_student_collection_list_type);
                tv_student_collection_list_difficult = inflate.findViewById(R.id.tv_student_collection_list_difficult);
                tv_student_collection_list_name1 = inflate.findViewById(R.id.tv_student_collection_list_name1);
                tv_student_collection_list_name2 = inflate.findViewById(R.id.tv_student_collection_list_name2);
                tv_student_collection_list_name3 = inflate.findViewById(R.id.tv_student_collection_list_name3);
                tv_student_collection_list_title = inflate.findViewById(R.id.tv_student_collection_list_title);
            }
        }
    }

}

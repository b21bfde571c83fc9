/*
 * Shows a student the marked questions of one exam task and lets them review each one. Arguments
 * from initParam supply the task id, a parcelable result, a complex-mode flag and a total score.
 * loadData fills questionList and the parallel taskSelectList, and the horizontal tab adapter
 * reads both lists directly. Picking a tab runs setupViews, which shows that question's scaled
 * score and detail link, then fetches the question body so that setQuestionTitle can download and
 * render a score file, image or audio into the question container. Audio controls share one
 * MediaPlayer and a Handler loop that redraws a progress bar every 50 ms, and onDestroyView stops
 * the loop and releases the player.
 */
package ltd.hyct.role_student.activity.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.ResultExamPaperReadOverChild;
import ltd.hyct.common.model.result.ResultExamPaperReadOverQuestionModel;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.HorizontalListView;
import ltd.hyct.readoveruilibrary.SightSingDetailScoreActivity;
import ltd.hyct.role_student.R;

/**
 * Fragment whose views, tab list and audio state are all per-instance; every network and download
 * callback touches these fields, so most callbacks check getContext or getActivity before using
 * them.
 */
public class ExamPaperReadOverFragment extends BaseFragment {
    private TextView tv_fragment_exam_paper_read_over_exam_name;
    private TextView tv_fragment_exam_paper_read_over_exam_score;
    private TextView tv_fragment_exam_paper_read_over_exam_notice;
    private HorizontalListView hlv_fragment_exam_paper_read_over;
    private TextView tv_fragment_exam_paper_read_over_score;
    private TextView tv_fragment_exam_paper_read_over_title;
    private LinearLayout ll_fragment_exam_paper_read_over_question;
    /**
     * Container that is tapped to open the full question popup.
     */
    LinearLayout ll_fragment_exam_paper_read_over_content;
    /**
     * Anchor view the popup is centred on.
     */
    LinearLayout ll_fragment_exam_paper_read_over;
    private TextView tv_fragment_exam_paper_read_over_detail;

    private ReadOverMainListAdapter myAdapter;

    /**
     * Per-question results in server order; the adapter holds this same list object, so changes
     * here show after notifyDataSetChanged.
     */
    private ArrayList<ResultExamPaperReadOverQuestionModel> questionList=new ArrayList<ResultExamPaperReadOverQuestionModel>();
    /**
     * Parallel to questionList with exactly one true entry, at selectedIndex, once data has
     * loaded; the adapter highlights the tab whose flag is true.
     */
    ArrayList<Boolean> taskSelectList=new ArrayList<Boolean>();
    /**
     * Index into questionList of the shown question; it is reset to 0 on each successful load.
     */
    private int selectedIndex=0;

    /**
     * Detail of the shown question from queryPaperQuestion; it is null after a failed fetch and is
     * handed to the popup as it stands.
     */
    private ResultExamQuestionModel questionModel;

    private String taskId;
    /**
     * Result of this paper, read for its name and actual score in complex mode.
     */
    ResultExamPaperReadOverChild model;
    private boolean isComplex;
    /**
     * Total points of the paper, used in setupViews to scale each question's score; it is 0 if the
     * argument was never set.
     */
    private int totalScore;//总成绩
    @Override
    protected int setContentView() {
        return R.layout.fragment_exam_paper_read_over;
    }
    @Override
    public void init(Bundle savedInstanceState,View view) {
        findView(view);
        getParam();
        initView(view);
        loadData();
    }
    /**
     * Builds the arguments Bundle; its keys must stay identical to the ones getParam reads back.
     */
    public static Bundle initParam(String taskId, ResultExamPaperReadOverChild model, boolean isComplex, int totalScore){
        Bundle bundle=new Bundle();
        bundle.putString("taskId",taskId);
        bundle.putParcelable("ResultExamPaperReadOverChild",model);
        bundle.putBoolean("isComplex",isComplex);
        bundle.putInt("totalScore",totalScore);
        return bundle;
    }
    private void getParam(){
        // Assumes the fragment was given arguments from initParam; a missing Bundle would make
        // getArguments return null here.
        taskId=getArguments().getString("taskId");
        model=getArguments().getParcelable("ResultExamPaperReadOverChild");
        isComplex=getArguments().getBoolean("isComplex",false);
        totalScore=getArguments().getInt("totalScore");
    }
    private void findView(View view){
        tv_fragment_exam_paper_read_over_exam_name=view.findViewById(R.id.tv_fragment_exam_paper_read_over_exam_name);
        tv_fragment_exam_paper_read_over_exam_score=view.findViewById(R.id.tv_fragment_exam_paper_read_over_exam_score);
        tv_fragment_exam_paper_read_over_exam_notice=view.findViewById(R.id.tv_fragment_exam_paper_read_over_exam_notice);
        hlv_fragment_exam_paper_read_over=view.findViewById(R.id.hlv_fragment_exam_paper_read_over);
        tv_fragment_exam_paper_read_over_score=view.findViewById(R.id.tv_fragment_exam_paper_read_over_score);
        tv_fragment_exam_paper_read_over_title=view.findViewById(R.id.tv_fragment_exam_paper_read_over_title);
        ll_fragment_exam_paper_read_over_question=view.findViewById(R.id.ll_fragment_exam_paper_read_over_question);
        ll_fragment_exam_paper_read_over_content=view.findViewById(R.id.ll_fragment_exam_paper_read_over_content);
        ll_fragment_exam_paper_read_over=view.findViewById(R.id.ll_fragment_exam_paper_read_over);
        tv_fragment_exam_paper_read_over_detail=view.findViewById(R.id.tv_fragment_exam_paper_read_over_detail);
    }
    /**
     * Wires every click handler and the tab adapter once; actual content arrives later from
     * loadData.
     */
    private void initView(View view){
        // Complex mode shows the paper name and its actual score with a points suffix; otherwise
        // name and score are hidden, and the notice view keeps whatever visibility the layout
        // gives it.
        if(isComplex){
            tv_fragment_exam_paper_read_over_exam_name.setVisibility(View.VISIBLE);
            tv_fragment_exam_paper_read_over_exam_score.setVisibility(View.VISIBLE);
            tv_fragment_exam_paper_read_over_exam_notice.setVisibility(View.VISIBLE);
            tv_fragment_exam_paper_read_over_exam_name.setText(model.getName());
            tv_fragment_exam_paper_read_over_exam_score.setText(model.getActualScore()+"分");
        }else{
            tv_fragment_exam_paper_read_over_exam_name.setVisibility(View.GONE);
            tv_fragment_exam_paper_read_over_exam_score.setVisibility(View.GONE);
        }
        // A tag of -1 means there is no result file to open; setupViews replaces it with the
        // selected index when that question has a result file URL.
        tv_fragment_exam_paper_read_over_detail.setTag(R.id.tv_fragment_exam_paper_read_over_detail,-1);
        tv_fragment_exam_paper_read_over_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception in this handler, such as a missing tag or an index outside
                    // questionList, is caught below and the tap does nothing.
                    final int index=(int) v.getTag(R.id.tv_fragment_exam_paper_read_over_detail);
                    if(index!=-1) {
                        // The detail screen reads a local file, so the result file is downloaded first.
                        FileManager.getInstance().downloadFileByFileUrl(questionList.get(index).getResultFileUrl(), FileManager.PATH_作答答案, new FileDownloanListener() {
                            @Override
                            public void onFinish(final String path) {
                                // The download finishes off the UI thread and possibly after the
                                // fragment has left its activity, so it checks for a host before
                                // posting back.
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Opens the score detail screen with the local path of the
                                        // result file and the question's raw score as a string.
                                        startActivity(new Intent(getContext(), SightSingDetailScoreActivity.class)
                                                .putExtras(SightSingDetailScoreActivity.initParam(path, questionList.get(index).getScore() + "")));
                                    }
                                });
                            }

                            @Override
                            public void onFail(String info) {
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onStart() {
                            }
                        });
                    }
                }catch (Exception e){
                    //出现异常不做任何处理
                }
            }
        });
        // Moves the single true flag from the old tab to the tapped one, redraws the tabs and
        // loads that question; tapping the tab already selected does nothing.
        hlv_fragment_exam_paper_read_over.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(selectedIndex!=position){
                    taskSelectList.set(selectedIndex,false);
                    selectedIndex=position;
                    taskSelectList.set(selectedIndex,true);
                    myAdapter.notifyDataSetChanged();
                    setupViews(selectedIndex);
                }
            }
        });
        // The adapter receives the same list objects, not copies, so loadData only needs to refill
        // them and notify.
        myAdapter=new ReadOverMainListAdapter(getContext(),questionList,taskSelectList);
        hlv_fragment_exam_paper_read_over.setAdapter(myAdapter);

        ll_fragment_exam_paper_read_over_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that selectedIndex exists in the list; before data arrives the size is 0,
                // so 0 >= 0 + 1 fails and a wait message is shown instead.
                if(questionList.size()>=selectedIndex+1) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // questionModel may still be null here if the question fetch failed or has
                        // not returned yet.
                        ExamPaperQuestionPop pop = new ExamPaperQuestionPop(
                                getContext(),
                                questionModel,
                                questionList.get(selectedIndex)
                        );
                        pop.showAtLocation(ll_fragment_exam_paper_read_over, Gravity.CENTER, 0, 0);
                        // Dims the whole host window to half alpha while the popup is open; the
                        // cast assumes the host activity is a BaseActivity.
                        WindowManager.LayoutParams params = ((BaseActivity)getContext()).getWindow().getAttributes();
                        params.alpha = 0.5f;
                        ((BaseActivity)getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        ((BaseActivity)getContext()).getWindow().setAttributes(params);
                        // Restores full alpha when the popup closes and stops any audio the popup
                        // was playing.
                        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams params = ((BaseActivity)getContext()).getWindow().getAttributes();
                                params.alpha = 1f;
                                ((BaseActivity)getContext()).getWindow().setAttributes(params);
                                pop.stopPlayer();
                            }
                        });
                    }
                }else{
                    ToastUtils.showToast("数据加载中，请稍后");
                }
            }
        });
    }
    /**
     * Fetches per-question results for taskId; only a successful reply replaces the lists.
     */
    private void loadData(){
        HttpRequestUtil.mRequestInterface.artPaperResultQuestion(taskId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if(!isError){
                    // Both lists are cleared together so that their indices stay aligned while
                    // they are refilled below.
                    questionList.clear();
                    taskSelectList.clear();
                    try{
                        // The body is a JSON array; parsing or loop errors are only logged, after
                        // the lists have already been cleared.
                        ResultExamPaperReadOverQuestionModel[] model= GsonUtil.getInstance().getGson().fromJson(responseModel,ResultExamPaperReadOverQuestionModel[].class);
                        for(int i=0;i<model.length;i++){
                            questionList.add(model[i]);
                            // The first question starts selected, matching selectedIndex being set
                            // to 0 below.
                            if(i==0){
                                taskSelectList.add(true);
                            }else{
                                taskSelectList.add(false);
                            }
                        }
                        // The tab list is refreshed before setupViews so that tabs and content
                        // describe the same data.
                        myAdapter.notifyDataSetChanged();
                        selectedIndex=0;
                        setupViews(selectedIndex);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // On error the callback's text is shown to the user as a toast.
                    ToastUtils.showToast(responseModel);
                }
            }
        });
    }
    /**
     * Updates the score, detail link and title for questionList[index] and starts the fetch of its
     * body; with an empty list it does nothing, and index must be below the list size.
     */
    private void setupViews(int index){
        //设置问答分数TextView
        if(questionList.size()>0) {
            // Scales the 0-100 question score to an equal share of totalScore and truncates it.
            // For example, a score of 80 with totalScore 50 over 5 questions gives 80*50/(5*100) =
            // 8, and a score of 75 with 50 over 4 gives 9.375, shown as 9. Scores of 100 or more
            // get an extra prefix before the number.
            if (questionList.get(index).getScore()>=100){
                tv_fragment_exam_paper_read_over_score.setText("答对  "+(int) (((double)questionList.get(index).getScore() * (double) totalScore) / (questionList.size() * 100.00))+"分");
            }else
                tv_fragment_exam_paper_read_over_score.setText((int) (((double)questionList.get(index).getScore() * (double) totalScore) / (questionList.size() * 100.00)) + "分");
            //设置是否可以查看评测详情
            if (!TextUtils.isEmpty(questionList.get(index).getResultFileUrl())) {
                tv_fragment_exam_paper_read_over_detail.setVisibility(View.VISIBLE);
                tv_fragment_exam_paper_read_over_detail.setTag(R.id.tv_fragment_exam_paper_read_over_detail, index);
            } else {
                tv_fragment_exam_paper_read_over_detail.setVisibility(View.GONE);
                tv_fragment_exam_paper_read_over_detail.setTag(R.id.tv_fragment_exam_paper_read_over_detail, -1);
            }
            //设置问题标题
            tv_fragment_exam_paper_read_over_title.setText(questionList.get(index).getTitle());
            // The loading dialog is dismissed in the callback below on both success and error.
            showLoadingDialog();
            //获取问答具体内容
            HttpRequestUtil.mRequestInterface.queryPaperQuestion(questionList.get(index).getQuestionId()).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    dismissLoadingDialog();
                    if (!isError) {
                        // Success replaces questionModel and rebuilds the question area; when tabs
                        // change quickly, whichever reply arrives last sets questionModel.
                        questionModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultExamQuestionModel.class);
                        setQuestionTitle();
                    } else {
                        // On failure the question area is emptied and questionModel is cleared, so
                        // the popup then gets null.
                        ll_fragment_exam_paper_read_over_question.removeAllViews();
                        questionModel = null;
                    }
                }
            });
        }
    }

    // 设置题目：文本、图片、乐谱解析、乐谱跟随
    public void setQuestionTitle() {
        ll_fragment_exam_paper_read_over_question.removeAllViews();
        // Captured so that download callbacks can tell whether another question has been loaded in
        // the meantime, and if so drop their result.
        final ResultExamQuestionModel requestModel = questionModel;
        if (!TextUtils.isEmpty(questionModel.getTitleXmlUrl())
                || !TextUtils.isEmpty(questionModel.getTitleAudioUrl())
                || !TextUtils.isEmpty(questionModel.getTitleImageUrl())) {
            if (getContext() == null) {
                return;
            }

            // Placeholder image shown while any title resource downloads; the download callbacks
            // clear the container before adding the real content.
            ImageView title = new ImageView(getContext());
            title.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_fragment_exam_paper_read_over_question.addView(title);
            title.setLayoutParams(params);

            if (getActivity() == null) {
                return;
            }
            GlideApp
                    .with(getActivity())
                    .load(R.mipmap.img_audio_location)
                    .into(title);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(getContext(), "资源加载中，请稍候");
                }
            });
        }
        // Listening questions download the title score file first and then go on to the title
        // audio; the score file itself is not displayed.
        if (questionModel.getSubjectType().equals("LISTENING_SOUND")) {
            // 乐理乐谱解析：下载乐谱文件后加载题目音频
            if (!TextUtils.isEmpty(questionModel.getTitleXmlUrl())) {
                FileManager.getInstance().downloadFileByFileUrl(questionModel.getTitleXmlUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onFinish(final String path) {
                        if (getContext() == null) {
                            return;
                        }
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the result when questionModel has been replaced since this
                                // download started.
                                if (requestModel != questionModel) {
                                    return;
                                }
                                ll_fragment_exam_paper_read_over_question.removeAllViews();
                                setupStaffParseMidiView(path);
                            }
                        });
                    }

                    @Override
                    public void onFail(String info) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            } else {
                // With no score file the container is emptied, removing the placeholder, and no
                // audio control is added.
                ll_fragment_exam_paper_read_over_question.removeAllViews();
            }
        } else if (questionModel.getSubjectType().equals("SIGHT_SINGING")) {
            // 乐理乐谱跟随：下载乐谱文件后显示乐谱图片
            if (!TextUtils.isEmpty(questionModel.getTitleXmlUrl())) {
                FileManager.getInstance().downloadFileByFileUrl(questionModel.getTitleXmlUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onFinish(final String path) {
                        if (getContext() == null) {
                            return;
                        }
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (requestModel != questionModel) {
                                    return;
                                }
                                ll_fragment_exam_paper_read_over_question.removeAllViews();
                                setupStaffAndAudioView(path);
                            }
                        });
                    }

                    @Override
                    public void onFail(String info) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            } else {
                ll_fragment_exam_paper_read_over_question.removeAllViews();
            }
        } else if (!TextUtils.isEmpty(questionModel.getTitleXmlUrl())) {
            downloadFileAndShow(questionModel.getTitleXmlUrl());
        } else if (!TextUtils.isEmpty(questionModel.getTitleAudioUrl())) {
            downloadFileAndShow(questionModel.getTitleAudioUrl());
        } else if (!TextUtils.isEmpty(questionModel.getTitleImageUrl())) {
            downloadFileAndShow(questionModel.getTitleImageUrl());
        }
    }

    // 乐理乐谱解析——下载并显示题目音频
    private void setupStaffParseMidiView(final String path) {

        // A background thread only starts the audio download; its completion is posted back to the
        // UI thread, where the play control is added.
        new Thread() {
            @Override
            public void run() {
                if (questionModel.getSubjectType().equals("LISTENING_SOUND")) {
                    if (!TextUtils.isEmpty(questionModel.getTitleAudioUrl())) {
                        // 下载音频
                        FileManager.getInstance().downloadFileByFileUrl(questionModel.getTitleAudioUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                            @Override
                            public void onFinish(final String audioPath) {
                                if (getContext() == null) {
                                    return;
                                }
                                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setupAudioView(audioPath);
                                    }
                                });
                            }

                            @Override
                            public void onFail(String info) {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onStart() {

                            }
                        });

                    }
                }
            }
        }.start();

    }

    // 乐理乐谱跟随——显示乐谱图片
    private void setupStaffAndAudioView(final String path) {
        // With no title image URL nothing is added, leaving the container that the caller has just
        // cleared empty.
        if (!TextUtils.isEmpty(questionModel.getTitleImageUrl())) {
            setupPicView(true, questionModel.getTitleImageUrl());
        }
    }

    /**
     * Views of the most recently inflated audio control; the Handler and completion listeners
     * always draw into these, so a newer control takes over the progress display.
     */
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;

    /**
     * The only player in this fragment; each playback path stops and releases the previous player
     * before assigning a new one.
     */
    public MediaPlayer m_player = null;

    // 播放音频进度刷新
    private int REFRESH_PROGRESS = 0;
    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the fragment. Each
     * message redraws the bar and posts the next one 50 ms later for as long as m_player is
     * non-null, so the loop ends only when a completion listener or onDestroyView removes the
     * pending message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (m_player != null) {
                int percent;
                // When the duration is reported as 0 the position is divided by a fixed 9999
                // instead; for example a position of 4999 gives 49 percent.
                if (m_player.getDuration() == 0) {
                    percent = m_player.getCurrentPosition() * 100 / 9999;
                } else {
                    // Example: a position of 30000 ms in a 120000 ms clip gives 25, so the bar
                    // width becomes a quarter of the container's measured width.
                    percent = m_player.getCurrentPosition() * 100 / m_player.getDuration();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                layoutParams.width = (int) ((rl_layout_audio_play_progress.getMeasuredWidth()) * percent / 100.0f);
                view_layout_audio_play_progress.setLayoutParams(layoutParams);

                handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
            }
        }
    };

    /**
     * Inflates a play control into the question container. Tapping the control or its label
     * behaves the same way: when standardNote is set and is not "NONE", the bundled standnote clip
     * plays first and the question audio at path follows; otherwise the question audio plays at
     * once.
     */
    private void setupAudioView(final String path) {
        if (getContext() == null) {
            return;
        }
        View layout_audio_play_progress = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = layout_audio_play_progress.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = layout_audio_play_progress.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = layout_audio_play_progress.findViewById(R.id.view_layout_audio_play_progress);

        tv_layout_audio_play_progress.setText("播放");

        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are disabled so that repeated taps cannot start overlapping
                // players; they are only re-enabled once the question audio has started.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");

                try {
                    //设置音频文件到MediaPlayer对象中
                    if (!TextUtils.isEmpty(questionModel.getStandardNote())) {
                        if (!questionModel.getStandardNote().equals("NONE")) {
                            // 停止之前在播放的音频文件
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            // Cancels any pending redraw so that the loop is not driven by two
                            // message chains after the restart.
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            // MediaPlayer.create returns an already prepared player, so start can
                            // follow directly, unlike the new MediaPlayer path below, which needs
                            // prepare.
                            m_player = MediaPlayer.create(getActivity(), R.raw.standnote);
                            //让MediaPlayer播放音频
                            m_player.start();

                            // When the standard note ends it is released and the question file
                            // takes its place on a fresh player.
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    try {
                                        // 停止之前在播放的音频文件
                                        if (m_player != null) {
                                            m_player.stop();
                                            m_player.release();
                                        }
                                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                        }
                                        m_player = new MediaPlayer();
                                        // prepare runs synchronously on the UI thread, reading the
                                        // local downloaded file.
                                        m_player.setDataSource(path);
                                        //让MediaPlayer进行缓冲
                                        m_player.prepare();
                                        m_player.start();

                                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                handler.removeMessages(REFRESH_PROGRESS);
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                // A width of -1 is MATCH_PARENT, so the bar is drawn
                                                // full once the clip ends.
                                                layoutParams.width = -1;
                                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                            }
                                        });

                                        tv_layout_audio_play_progress.setEnabled(true);
                                        rl_layout_audio_play_progress.setEnabled(true);

                                        // Starts the 50 ms redraw loop for the new player.
                                        handler.sendEmptyMessage(REFRESH_PROGRESS);

                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            // 停止之前在播放的音频文件
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            // No usable standard note, so the question audio plays straight away
                            // on a new prepared player.
                            m_player = new MediaPlayer();
                            m_player.setDataSource(path);
                            //让MediaPlayer进行缓冲
                            m_player.prepare();
                            //让MediaPlayer播放音频
                            m_player.start();

                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    handler.removeMessages(REFRESH_PROGRESS);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                    layoutParams.width = -1;
                                    view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                }
                            });

                            tv_layout_audio_play_progress.setEnabled(true);
                            rl_layout_audio_play_progress.setEnabled(true);

                            handler.sendEmptyMessage(REFRESH_PROGRESS);
                        }
                    } else {
                        // 停止之前在播放的音频文件
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);
                        //让MediaPlayer进行缓冲
                        m_player.prepare();
                        //让MediaPlayer播放音频
                        m_player.start();

                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                handler.removeMessages(REFRESH_PROGRESS);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                layoutParams.width = -1;
                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                            }
                        });

                        tv_layout_audio_play_progress.setEnabled(true);
                        rl_layout_audio_play_progress.setEnabled(true);

                        handler.sendEmptyMessage(REFRESH_PROGRESS);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same playback sequence as the container's listener, so that a tap on the label also
        // starts audio.
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");

                try {
                    //设置音频文件到MediaPlayer对象中
                    if (!TextUtils.isEmpty(questionModel.getStandardNote())) {
                        if (!questionModel.getStandardNote().equals("NONE")) {
                            // 停止之前在播放的音频文件
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            m_player = MediaPlayer.create(getActivity(), R.raw.standnote);
                            //让MediaPlayer播放音频
                            m_player.start();

                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    try {
                                        // 停止之前在播放的音频文件
                                        if (m_player != null) {
                                            m_player.stop();
                                            m_player.release();
                                        }
                                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                        }
                                        m_player = new MediaPlayer();
                                        m_player.setDataSource(path);
                                        //让MediaPlayer进行缓冲
                                        m_player.prepare();
                                        m_player.start();

                                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                handler.removeMessages(REFRESH_PROGRESS);
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                layoutParams.width = -1;
                                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                            }
                                        });

                                        tv_layout_audio_play_progress.setEnabled(true);
                                        rl_layout_audio_play_progress.setEnabled(true);

                                        handler.sendEmptyMessage(REFRESH_PROGRESS);

                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            // 停止之前在播放的音频文件
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            m_player = new MediaPlayer();
                            m_player.setDataSource(path);
                            //让MediaPlayer进行缓冲
                            m_player.prepare();
                            //让MediaPlayer播放音频
                            m_player.start();

                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    handler.removeMessages(REFRESH_PROGRESS);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                    layoutParams.width = -1;
                                    view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                }
                            });

                            tv_layout_audio_play_progress.setEnabled(true);
                            rl_layout_audio_play_progress.setEnabled(true);

                            handler.sendEmptyMessage(REFRESH_PROGRESS);
                        }
                    } else {
                        // 停止之前在播放的音频文件
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);
                        //让MediaPlayer进行缓冲
                        m_player.prepare();
                        //让MediaPlayer播放音频
                        m_player.start();

                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                handler.removeMessages(REFRESH_PROGRESS);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                layoutParams.width = -1;
                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                            }
                        });

                        tv_layout_audio_play_progress.setEnabled(true);
                        rl_layout_audio_play_progress.setEnabled(true);

                        handler.sendEmptyMessage(REFRESH_PROGRESS);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // The control is appended, so whatever the container already holds stays above it.
        ll_fragment_exam_paper_read_over_question.addView(layout_audio_play_progress);
    }

    /**
     * 下载文件，并显示
     */
    private void downloadFileAndShow(String url) {
        // Downloads one title resource and chooses how to show it from the local file's extension;
        // a stale question is skipped, as in setQuestionTitle.
        final ResultExamQuestionModel requestModel = questionModel;
        FileManager.getInstance().downloadFileByFileUrl(url, FileManager.PATH_试题, new FileDownloanListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(final String path) {
                if (getContext() == null) {
                    return;
                }
                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestModel != questionModel) {
                            return;
                        }
                        // The placeholder is removed even when the checks below end up adding
                        // nothing.
                        ll_fragment_exam_paper_read_over_question.removeAllViews();
                        // Subject types containing "BEHIND" show no title resource at all.
                        if (questionModel.getSubjectType().contains("BEHIND")) {
                            return;
                        }
                        // The extension checks are case-sensitive, so a path ending in ".JPG"
                        // matches neither branch and leaves the container empty.
                        if (path.endsWith(".jpg")
                                || path.endsWith(".jpeg")
                                || path.endsWith(".bmp")
                                || path.endsWith(".png")
                                || path.endsWith(".gif")) {
                            // 显示图片
                            if (questionModel.getTitle().trim().length() > 0) {
                                setupPicView(true, path);
                            } else {
                                setupPicView(false, path);
                            }
                        } else if (path.endsWith(".mp3")
                                || path.endsWith(".wma")
                                || path.endsWith(".rm")
                                || path.endsWith(".wav")
                                || path.endsWith(".midi")
                                || path.endsWith(".mid")
                                || path.endsWith(".ape")
                                || path.endsWith(".flac")) {
                            // 显示音频播放控件
                            setupAudioView(path);
                        }
                    }
                });
            }

            @Override
            public void onFail(String info) {

            }
        });
    }

    /**
     * 设置图文混合的题干
     */
    private void setupPicView(boolean isCenterInside, String path) {
        // Appends one image of the local file or URL at wrap-content size below any existing
        // views.
        if (getContext() == null) {
            return;
        }
        ImageView title = new ImageView(getContext());
        if (isCenterInside) {
            title.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_fragment_exam_paper_read_over_question.addView(title);
        title.setLayoutParams(params);

        if (getActivity() == null) {
            return;
        }
        // Glide is given the application context, so the request follows the application's
        // lifecycle instead of this fragment's.
        GlideApp
                .with(getActivity().getApplicationContext())
                .load(path)
                .into(title);
    }

    @Override
    public void onDestroyView() {
        // Pending redraws are cancelled and the player is released and nulled, so no further frame
        // touches the destroyed views.
        handler.removeMessages(REFRESH_PROGRESS);
        if (m_player != null) {
            m_player.release();
            m_player = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        
    }

    /**
     * Draws one tab per question; it reads the fragment's own lists rather than copies, so
     * taskSelectList must be at least as long as taskList whenever getView runs.
     */
    public class ReadOverMainListAdapter extends BaseAdapter {
        private ArrayList<ResultExamPaperReadOverQuestionModel> taskList=new ArrayList<ResultExamPaperReadOverQuestionModel>();
        private Context context=null;
        private ArrayList<Boolean> taskSelectList=new ArrayList<Boolean>();

        public ReadOverMainListAdapter(Context context, ArrayList<ResultExamPaperReadOverQuestionModel> taskList, ArrayList<Boolean> taskSelectList) {
            super();
            this.context = context;
            this.taskList = taskList;
            this.taskSelectList=taskSelectList;
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; nothing in this adapter needs stable ids.
            return position;
        }

        /**
         * Caches the label view inside each recycled row so that findViewById runs only when a row
         * is created.
         */
        class ViewHolder {
            TextView tv_item_fragment_exam_paper_read_over;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            //有convertView就重新设置数据，没有的话就自己创建一个。
            if (convertView == null) {
                // Inflating with a null parent drops the root layout parameters of the item
                // layout.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_exam_paper_read_over, null);
                holder = new ViewHolder();
                holder.tv_item_fragment_exam_paper_read_over=convertView.findViewById(R.id.tv_item_fragment_exam_paper_read_over);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tab labels are 1-based, so position 0 shows as question 1.
            holder.tv_item_fragment_exam_paper_read_over.setText("题目"+(position+1)+"");
            // The selected tab gets the selected background with white text; all other tabs use
            // the unselected background and a fixed dark color.
            if(taskSelectList.get(position)){
                holder.tv_item_fragment_exam_paper_read_over.setBackgroundResource(R.drawable.bg_item_exam_paper_read_over_task_list_selected);
                holder.tv_item_fragment_exam_paper_read_over.setTextColor(Color.WHITE);
            }else{
                holder.tv_item_fragment_exam_paper_read_over.setBackgroundResource(R.drawable.bg_item_exam_paper_read_over_task_list_unselect);
                holder.tv_item_fragment_exam_paper_read_over.setTextColor(Color.parseColor("#330228"));
            }

            return convertView;
        }
    }

}

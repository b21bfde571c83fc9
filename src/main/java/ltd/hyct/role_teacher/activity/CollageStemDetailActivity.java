/*
 * Loads one college-level question by id, shows its title, attachment and answer options, and lets
 * the teacher add it to the selection they came from. init reads the intent extras, binds the
 * views and the add button, then loadData fetches the detail. On success setTitleView downloads
 * the attachment, and mFileDownloanListener picks a renderer by question type, file extension and
 * subject type: a picture, an audio player, a rendered staff, or a MIDI file built from the staff.
 * setupAnswerView builds the option rows. The renderers share resultCollegeQuestionModel, the
 * audio views share m_player, handler and playCount, and onStop ends playback.
 */
package ltd.hyct.role_teacher.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.event.RefreshTeacherCollageQuestionEvent;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.utils.CheckUtils;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：大学题目详情
 */
public class CollageStemDetailActivity extends BaseActivity {
    TextView tvTitle;
    TextView tv_add_stem;//添加题目
    TextView tv_activity_read_over_question_detail_title;
    LinearLayout ll_activity_read_over_question_detail_question;
    LinearLayout ll_activity_read_over_question_detail_answer;

    /**
     * Null until loadData succeeds; the add button, the attachment listener and every renderer
     * read it from then on.
     */
    ResultCollegeQuestionPageModel resultCollegeQuestionModel;//该题目详情数据

    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;

    /**
     * Used by the add button for the 20-question limit and the duplicate check.
     */
    private ArrayList<ResultCollegeQuestionPageModel> collageList;//从上一个页面传入过来的已选题目
    private String questionId; // 题目的id
    /**
     * Only the value "R1" matters: it makes users without the art VIP flag see the VIP dialog
     * instead of adding the question.
     */
    private String paylevel; // 题目的vip状态
    /**
     * Created empty in findView and passed to CheckUtils.checkRepeat alongside collageList.
     */
    private List<ResultMiddleQuestionPageModel> selectMidList;//添加的题目

    @Override
    protected int getContentView() {
        return R.layout.activity_collage_stem_detail;
    }

    /**
     * The keys "questionId", "payLevel" (capital L) and "collageList" must match the ones
     * initParam reads back from the intent.
     */
    public static Bundle getParam(String id, ArrayList<ResultCollegeQuestionPageModel> collageList, String paylevel) {
        Bundle bundle = new Bundle();
        bundle.putString("questionId", id);
        bundle.putString("payLevel", paylevel);
        bundle.putSerializable("collageList", collageList);
        return bundle;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Extras are read first so the fields exist before any click. findView must run before
        // initView, because initView writes to tvTitle and loadData's callback fills the bound
        // views.
        initParam();
        findView();
        initView();
    }

    /**
     * 功能:获取上个页面传递过来的数据
     */
    private void initParam() {
        // Unchecked cast of the serialized list passed through getParam.
        collageList = (ArrayList<ResultCollegeQuestionPageModel>) getIntent().getSerializableExtra("collageList");
        questionId = getIntent().getStringExtra("questionId");
        paylevel = getIntent().getStringExtra("payLevel");
    }

    /**
     * 功能:查找控件
     */
    private void findView() {
        selectMidList = new ArrayList<>();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_add_stem = (TextView) findViewById(R.id.tv_add_stem);
        // Users whose art VIP flag is unset count as non-VIP, because the stored value defaults to
        // false. An "R1" question then opens the VIP dialog. In every other case both branches run
        // the same three checks in the same order (limit, detail loaded, duplicate) before handing
        // the question back.
        tv_add_stem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断用户是否是艺术生VIP
                if (!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
                    //非艺术生VIP，判断题目是否是vip
                    if ("R1".equals(paylevel)) {
                        // The dialog acts only when the join image is tapped, opening the VIP
                        // introduction route; taps on any other view in it are ignored.
                        ShareDailogUtils.showVipDailog(CollageStemDetailActivity.this, "vip", new ShareDailogUtils.DealLitener() {
                            @Override
                            public void dealClick(View view) {
                                if (view.getId() == R.id.img_join) {
                                    ARouter.getInstance().build("/introduction/vip").navigation();
                                }
                            }
                        });
                    } else {
                        //题目是免费题，判断用户已选题目是否上限,题目是否重复添加
                        if ((collageList.size() >= 20)) {
                            ToastUtils.showShort(CollageStemDetailActivity.this, "您已选择的题目已达到20道，请筛选删减后再添加");
                            return;
                        }
                        // resultCollegeQuestionModel is only set after loadData succeeds; tapping
                        // add before the detail arrives, or after it failed, does nothing.
                        if (resultCollegeQuestionModel == null) {
                            return;
                        }
                        // The duplicate check is by question id against both the locally added
                        // list and the list passed in.
                        if (CheckUtils.checkRepeat(resultCollegeQuestionModel.getId(), selectMidList, collageList)) {
                            ToastUtils.showShort(CollageStemDetailActivity.this, "该题目已经被选中，请试试其他题目");
                            return;
                        }
                        // Hands the loaded model to EventBus subscribers, then closes this screen.
                        EventBus.getDefault().post(new RefreshTeacherCollageQuestionEvent(resultCollegeQuestionModel));
                        finish();
                    }
                } else {
                    // Art VIP users skip the pay-level gate entirely but still face the
                    // 20-question limit and the duplicate check.
                    if ((collageList.size() >= 20)) {
                        ToastUtils.showShort(CollageStemDetailActivity.this, "您已选择的题目已达到20道，请筛选删减后再添加");
                        return;
                    }
                    if (resultCollegeQuestionModel == null) {
                        return;
                    }
                    if (CheckUtils.checkRepeat(resultCollegeQuestionModel.getId(), selectMidList, collageList)) {
                        ToastUtils.showShort(CollageStemDetailActivity.this, "该题目已经被选中，请试试其他题目");
                        return;
                    }
                    EventBus.getDefault().post(new RefreshTeacherCollageQuestionEvent(resultCollegeQuestionModel));
                    finish();
                }
            }
        });
        tv_activity_read_over_question_detail_title = (TextView) findViewById(R.id.tv_activity_read_over_question_detail_title);
        ll_activity_read_over_question_detail_question = (LinearLayout) findViewById(R.id.ll_activity_read_over_question_detail_question);
        ll_activity_read_over_question_detail_answer = (LinearLayout) findViewById(R.id.ll_activity_read_over_question_detail_answer);
    }

    /**
     * 功能:初始化控件的数据
     */
    private void initView() {
        tvTitle.setText("题目详情");
        loadData();
    }

    /**
     * 功能:加载题目详细信息
     */
    private void loadData() {
        // The request is asynchronous; the fields and views are only filled inside the callback.
        HttpRequestUtil.mRequestInterface.getCollegeQuestionDetail(questionId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The loading dialog is dismissed on both success and failure.
                dismissLoadingDialog();
                if (!isError) {
                    // The model is parsed from the raw JSON string. setTitleView runs before
                    // setupAnswerView, so the attachment download starts before the options are
                    // built.
                    resultCollegeQuestionModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollegeQuestionPageModel.class);
                    setTitleView();
                    setupAnswerView();
                } else {
                    ToastUtils.showShort(CollageStemDetailActivity.this, "获取题目详情失败");
                }
            }
        });
    }

    /**
     * 功能：设置题目详情填充数据
     */

    public void setTitleView() {
        //判断原始题目是否有详细描述
        if (resultCollegeQuestionModel.getTitle().trim().length() <= 0) {
            tv_activity_read_over_question_detail_title.setText("");
            tv_activity_read_over_question_detail_title.setVisibility(View.GONE);
        } else { //显示文字描述
            tv_activity_read_over_question_detail_title.setText(resultCollegeQuestionModel.getTitle() + "\n");
            tv_activity_read_over_question_detail_title.setVisibility(View.VISIBLE);
        }
        //下载题目附件
        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileUrl())) {
            // The file is saved under FileManager.PATH_试题, and rendering happens in
            // mFileDownloanListener once the download finishes.
            FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getFileUrl(), FileManager.PATH_试题, mFileDownloanListener);
        }
    }

    /**
     * Only onFinish does any work. A failed download leaves the question area empty, with no
     * message to the user.
     */
    FileDownloanListener mFileDownloanListener = new FileDownloanListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onFinish(final String path) {
            // The renderers add and remove views, so the work is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears any earlier attachment view before a new one is added.
                    ll_activity_read_over_question_detail_question.removeAllViews();
                    // Question types containing "BEHIND" show no attachment at all.
                    if (!resultCollegeQuestionModel.getQuestionType().contains("BEHIND")) {
                        // The checks run in order: image extensions, then audio extensions, then
                        // the subject type for any other file, which is parsed as notation.
                        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {//判断题目附图是否是图片格式
                            // A title that contains a newline followed by four spaces gets the
                            // image inlined at that spot. A non-blank title without that marker
                            // gets a centered picture below it. A blank title gets a picture with
                            // the default scale type.
                            if (resultCollegeQuestionModel.getTitle().contains("\n    ") && resultCollegeQuestionModel.getTitle().trim().length() > 0) {//判断原始题目是否有文字描述
                                GlideApp.with(getApplicationContext()).asDrawable().load(path).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // For example, "Listen\n    Answer" becomes
                                        // "Listen&&&&Answer". The four placeholder characters at
                                        // indexes 6 to 10 are then covered by the ImageSpan, so
                                        // the image appears between the two parts.
                                        String title = resultCollegeQuestionModel.getTitle().replaceFirst("\n    ", "&&&&");
                                        SpannableString spannable = new SpannableString(title);
                                        // Only the width is capped, at the container's measured
                                        // width; the height stays intrinsic. A 1200x600 image in
                                        // an 800-pixel container gets bounds of 800x600, not a
                                        // proportional scale.
                                        resource.setBounds(0, 0, ll_activity_read_over_question_detail_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_activity_read_over_question_detail_question.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                        spannable.setSpan(new ImageSpan(resource), title.indexOf("&&&&"), title.indexOf("&&&&") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        tv_activity_read_over_question_detail_title.setText(spannable);
                                    }
                                });
                            } else if (resultCollegeQuestionModel.getTitle().trim().length() > 0) {//判断原始题目是否有文字描述
                                setupPicView(true, ll_activity_read_over_question_detail_question, path);
                            } else {
                                setupPicView(false, ll_activity_read_over_question_detail_question, path);
                            }
                        } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi")
                                || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                            // Audio files go straight to the limited-play player.
                            setupAudioView(ll_activity_read_over_question_detail_question, path);
                        } else if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND")
                                || resultCollegeQuestionModel.getSubjectType().equals("MUSIC_APPRECIATION")) {
                            // Listening and appreciation questions either play a separate audio
                            // file or a MIDI file generated from the notation.
                            setupStaffParseMidiView(path);
                        } else if (resultCollegeQuestionModel.getSubjectType().equals("SIGHT_SINGING")) {
                            // Sight-singing questions show the staff, or the appendix picture
                            // instead when that picture is an image.
                            setupStaffAndAudioView(ll_activity_read_over_question_detail_question, path);
                        } else {
                            setupStaffView(ll_activity_read_over_question_detail_question, path);
                        }
                    }
                }
            });
        }

        @Override
        public void onFail(String errorInfo) {

        }
    };

    /**
     * 功能：五线谱显示选项
     */
    MidiOptions midioption;

    /**
     * 功能:加载五线谱和音频图像
     *
     * @param llParent 父控件
     * @param path     五线谱的音频文件
     */
    private void setupStaffAndAudioView(final LinearLayout llParent, final String path) {
        // File reading and XML parsing run on a worker thread; only the view changes are posted
        // back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(is));
                // Settings for a single staff with no piano, vertical scrolling, and blue and
                // green shading.
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the parse yields no symbols, nothing happens and the views already in
                        // the container stay.
                        if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {
                            llParent.removeAllViews();
                            // An appendix URL ending in an image extension replaces the rendered
                            // staff with that picture.
                            if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileAppendixUrl()) && (resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpeg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".bmp") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".png") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".gif"))) {
                                setupPicView(true, llParent, resultCollegeQuestionModel.getFileAppendixUrl());
                            } else {
                                SheetViewNew svn = new SheetViewNew(CollageStemDetailActivity.this, midioption, smq);
                                // The sheet gets the minimum height it reports and wraps its
                                // width.
                                int h = svn.GetMinHeight();
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
                                svn.setLayoutParams(params);
                                llParent.addView(svn);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 功能：添加图片
     *
     * @param isInCenter true 中心对齐, false 全部 填充
     * @param llParent   父控件
     * @param path       图片路径
     */
    private void setupPicView(boolean isInCenter, LinearLayout llParent, String path) {
        // isInCenter only sets CENTER_INSIDE; false keeps ImageView's default scale type. Glide
        // loads from the given path, which can be a downloaded file or the appendix URL.
        ImageView iv = new ImageView(this);
        if (isInCenter) {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParent.addView(iv);
        iv.setLayoutParams(params);
        GlideApp.with(getApplicationContext()).load(path).into(iv);
    }

    /**
     * A field, not a per-view value: every audio view made by this screen draws from the same
     * three plays.
     */
    private int playCount = 3;
    private int REFRESH_PROGRESS = 0;
    /**
     * Each message redraws the progress bar and schedules the next one in 50 ms. The loop runs
     * until something removes REFRESH_PROGRESS: completion, a new play, or stopPlayer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            float progress;
            // The int math runs before the result is stored as a float. Position 1500 of duration
            // 6000 gives 25, so the bar is 25% of the container width. A zero duration falls back
            // to dividing by 9999.
            if (m_player.getDuration() == 0) {
                progress = m_player.getCurrentPosition() * 100 / 9999;
            } else {
                progress = m_player.getCurrentPosition() * 100 / m_player.getDuration();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            params.width = (int) ((rl_layout_audio_play_progress.getMeasuredWidth() * progress) / 100);
            view_layout_audio_play_progress.setLayoutParams(params);
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
        }
    };

    /**
     * 功能:播放音频
     *
     * @param llParent 父控件
     * @param path     音频文件路径
     */
    private void setupAudioView(final LinearLayout llParent, final String path) {
        // The layout's ids come from the readoveruilibrary R class. The views go into fields, so
        // the handler always updates the most recently built player view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = view.findViewById(ltd.hyct.readoveruilibrary.R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = view.findViewById(ltd.hyct.readoveruilibrary.R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = view.findViewById(ltd.hyct.readoveruilibrary.R.id.view_layout_audio_play_progress);
        tv_layout_audio_play_progress.setText("播放" + "(" + playCount + ")");
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap uses up a play before playback starts. The button stays disabled until
                // the new audio has started.
                if (playCount > 0) {
                    rl_layout_audio_play_progress.setEnabled(false);
                    playCount--;
                    tv_layout_audio_play_progress.setText("播放" + "(" + playCount + ")");

                    try {
                        // A standard note set to anything other than empty or "NONE" plays the
                        // bundled standnote sound first, then the question audio when that sound
                        // completes.
                        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                            // Any earlier player is stopped and released, and its progress loop
                            // cancelled, so only one player and one loop exist at a time.
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            // MediaPlayer.create returns a prepared player, so start can follow at
                            // once.
                            m_player = MediaPlayer.create(CollageStemDetailActivity.this, R.raw.standnote);
                            m_player.start();
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        if (m_player != null) {
                                            m_player.stop();
                                            m_player.release();
                                        }
                                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                        }
                                        // A fresh player is made for the question file because the
                                        // standard-note player was just released.
                                        m_player = new MediaPlayer();
                                        m_player.setDataSource(path);
                                        m_player.prepare();
                                        m_player.start();
                                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // When playback ends, the loop stops and the bar is
                                                // set to full width.
                                                handler.removeMessages(REFRESH_PROGRESS);
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                view_layout_audio_play_progress.setLayoutParams(params);
                                            }
                                        });
                                        // In this branch the button is re-enabled and the progress
                                        // loop started only after the question audio begins, not
                                        // after the standard note.
                                        rl_layout_audio_play_progress.setEnabled(true);
                                        handler.sendEmptyMessage(REFRESH_PROGRESS);
                                    } catch (Exception e) {

                                    }

                                }
                            });
                        } else {
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            // setDataSource and prepare load the local file synchronously before
                            // start.
                            m_player = new MediaPlayer();
                            m_player.setDataSource(path);
                            m_player.prepare();
                            m_player.start();
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    handler.removeMessages(REFRESH_PROGRESS);
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    view_layout_audio_play_progress.setLayoutParams(params);
                                }
                            });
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
                } else {
                    // Shown once all three plays have been used.
                    ToastUtils.showShort(CollageStemDetailActivity.this, "已经没有播放次数啦");
                }
            }


        });
        llParent.addView(view);
    }

    /**
     * The one active player; replaced on each play and set to null by stopPlayer.
     */
    public MediaPlayer m_player = null;

    /**
     * 功能:获取五线谱
     *
     * @param llParent 父控件
     * @param path     五线谱文件路径
     */
    private void setupStaffView(final LinearLayout llParent, final String path) {
        // Same parse and options as setupStaffAndAudioView without the picture choice. It is also
        // used to draw notation attachments inside answer option rows.
        new Thread() {
            @Override
            public void run() {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(is));
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {
                            llParent.removeAllViews();
                            SheetViewNew svn = new SheetViewNew(CollageStemDetailActivity.this, midioption, smq);
                            int h = svn.GetMinHeight();
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
                            svn.setLayoutParams(params);
                            llParent.addView(svn);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Passed as the last argument to ParseToMidiFile.WriteEvents.
     */
    int PRON = 960;

    /**
     * Listening questions with an audio URL download and play that file. Otherwise the parsed
     * notation is turned into a MIDI file and played through the same limited-play audio view.
     */
    private void setupStaffParseMidiView(final String path) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(is));
                if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(
                        resultCollegeQuestionModel.getAudioFileUrl())) {
                    //听音题显示音频文件
                    FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getAudioFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(final String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupAudioView(ll_activity_read_over_question_detail_question, path);
                                }
                            });
                        }

                        @Override
                        public void onFail(String errorInfo) {

                        }
                    });
                } else {
                    // The name runs from the last slash (kept) up to the file's extension.
                    final File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.lastIndexOf(".")));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null file means the MIDI conversion hit an IOException, so no
                            // player is added.
                            if (midFile != null) {
                                setupAudioView(ll_activity_read_over_question_detail_question, midFile.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void onStop() {
        // Stops the player and the progress loop whenever the screen is no longer visible.
        super.onStop();
        stopPlayer();
    }

    /**
     * 功能:将五线谱转换为MIDI文件
     *
     * @param smq      五线谱
     * @param fileName 文件名
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        ArrayList<ArrayList<MidiEvent>> midiFileEvents;
        try {
            // Turns the parsed symbols into lists of MIDI events, then writes them out as a .mid
            // file.
            midiFileEvents = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            // With fileName "/abc", the output is abc_audio.mid inside PATH_試题. An existing file
            // of that name is reused, and the FileOutputStream overwrites its contents.
            File file = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            if (!file.exists()) {
                file.createNewFile();
            }
            ParseToMidiFile.WriteEvents(new FileOutputStream(file), midiFileEvents, 1, PRON);
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a printed IOException; callers must handle null.
        return null;
    }

    private void stopPlayer() {
        try {
            // Progress messages are cancelled first, because the handler reads m_player and would
            // fail once the player is released and set to null.
            if (handler.hasMessages(REFRESH_PROGRESS)) {
                handler.removeMessages(REFRESH_PROGRESS);
            }
            if (m_player != null) {
                // stop is called only while playing; release always follows, and the field is
                // cleared so the next play builds a new player.
                if (m_player.isPlaying()) {
                    m_player.stop();
                }
                m_player.release();
                m_player = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the option list from scratch. Only question types containing "SINGLE" or "MULTI"
     * get rows, and a null options list shows nothing.
     */
    private void setupAnswerView() {
        ll_activity_read_over_question_detail_answer.removeAllViews();
        if (TextUtils.isEmpty(resultCollegeQuestionModel.getQuestionType())) return;
        if (resultCollegeQuestionModel.getQuestionType().contains("SINGLE") || resultCollegeQuestionModel.getQuestionType().contains("MULTI")) {
            if (resultCollegeQuestionModel.getOptions() == null) return;
            for (int i = 0; i < resultCollegeQuestionModel.getOptions().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_question_pop_select, null);
                ImageView iv_item_question_pop_select = view.findViewById(R.id.iv_item_question_pop_select);
                TextView tv_item_question_pop_select_index = view.findViewById(R.id.tv_item_question_pop_select_index);
                TextView tv_item_question_pop_select_content = view.findViewById(R.id.tv_item_question_pop_select);
                final LinearLayout ll_item_question_pop_select = view.findViewById(R.id.ll_item_question_pop_select);
                // The selection image is hidden, so the rows are for viewing only.
                iv_item_question_pop_select.setVisibility(View.GONE);
                // Labels count up from char 65: i=0 gives "A、" and i=2 gives "C、".
                tv_item_question_pop_select_index.setText((char) (65 + i) + "、");
                // Content is trimmed; blank content leaves the layout's default text.
                if (!TextUtils.isEmpty(resultCollegeQuestionModel.getOptions().get(i).getContent().trim())) {
                    tv_item_question_pop_select_content.setText(resultCollegeQuestionModel.getOptions().get(i).getContent().trim());
                }
                ll_activity_read_over_question_detail_answer.addView(view);
                // An option attachment is downloaded separately and drawn into that option's own
                // row: image files as a centered picture, anything else as a staff.
                if (!TextUtils.isEmpty(resultCollegeQuestionModel.getOptions().get(i).getFileUrl())) {
                    FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getOptions().get(i).getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(final String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                        setupPicView(true, ll_item_question_pop_select, path);
                                    } else {
                                        setupStaffView(ll_item_question_pop_select, path);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(String errorInfo) {

                        }
                    });
                }
            }
        }
    }
}

/*
 * Shows a drum-pattern answer question. After the first layout pass it downloads the question's
 * template file and parses it into a Percussion model, or starts a blank pattern. From that model
 * it builds a column of track controls, a matching column of note-cell rows and a gray playhead
 * row. Taps and long presses reach the model through the view tags set while the grid is built,
 * and edits mark the model unsaved. Play starts a PlayMusic thread that shares the SoundPool, the
 * sample-id map and a Handler; the Handler's messages move the playhead highlight and scroll the
 * top view. On submission the model is written to a file on a worker thread and uploaded from the
 * UI thread, and the returned URL is stored on the shared QuestionAnswer.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.drum_data.AudioTracks;
import ltd.hyct.role_student.drum_data.AudioTracks_Comparator;
import ltd.hyct.role_student.drum_data.DrumNote;
import ltd.hyct.role_student.drum_data.Percussion;
import ltd.hyct.role_student.drum_data.PlayMusic;
import ltd.hyct.role_student.drum_data.ScreenSize;
import ltd.hyct.role_student.drum_data.XmlService;
import ltd.hyct.role_student.drum_data.wave;
import ltd.hyct.role_student.view.AudioView;
import ltd.hyct.role_student.view.DialogListener;
import ltd.hyct.role_student.view.Dialog_bgmtrack;
import ltd.hyct.role_student.view.HorScrollView;
import ltd.hyct.role_student.view.Intensity;
import ltd.hyct.role_student.view.NoteIntensity;
import ltd.hyct.role_student.view.ScrollViewListener;

public class ZhongkaoDrumFragment extends ZhongkaoBaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,DialogListener, View.OnLongClickListener,ScrollViewListener {
    /**
     * Question page put in by initParam's bundle and read back by getParam; its template file URL
     * and id drive loading and saving.
     */
    ResultMiddleQuestionPageModel questionModel;
    /**
     * gene gets one row of note cells per visible track and follow gets the playhead row;
     * updatelayout and initfollow clear and refill them.
     */
    private LinearLayout danxuananniu,gene,follow;// 用于单行按钮和歌名
    /**
     * 以下为题目相关的view
     */
    private LinearLayout ll_fragment_zhongkao_staff_title_content;//标题区域
    private TextView tv_fragment_zhongkao_staff_title;//标题
    private LinearLayout ll_fragment_zhongkao_staff_answer;//答案区域容器
    /**
     * bofang is the play/pause toggle whose background Play swaps between the two icons.
     */
    private View bofang,shezhi;
    /**
     * Shows the current tempo as a number followed by "bpm"; written by loadMusic, the +/- buttons
     * and onProgressChanged.
     */
    private TextView tv_sdbmp;
    /**
     * Tempo slider with max 160 and progress equal to bpm minus 40, so it spans 40 to 200 bpm.
     */
    private SeekBar sb_sd;
    Spinner spinner_beatcount;//拍子数
    /**
     * width is the root view's measured width and height is set to width minus 150 on first
     * layout; all cell and row sizes are integer fractions of these, so they are 0 until that
     * layout pass has run.
     */
    int width,height;
    /**
     * Two horizontal scroll views kept at the same offset by onScrollChanged; scroll_top is also
     * moved by the playhead handler.
     */
    HorScrollView scroll_top, scroll_bottom;
    /**
     * The pattern being edited; null until the template download finishes, and it stays null if
     * the download fails or no template URL is given, which is why the click handlers check it
     * first.
     */
    public  Percussion percussion;
    /**
     * Beat count used whenever a blank Percussion is created; it matches the spinner's first
     * entry, 4.
     */
    private int paizishu=4;
    private View content;
    /**
     * Current playback thread, or null when stopped; it is also handed to the background-track
     * dialog.
     */
    PlayMusic Thread_paly;
    /**
     * Playhead cells built by initfollow, one per note position of the first track; the playback
     * handler indexes this list with the positions it receives.
     */
    ArrayList<View> view_list=new ArrayList<>();
    LayoutInflater inflater;
    private SoundPool soundPool;
    /**
     * Maps an index into music_resource to the SoundPool sample id returned by load.
     */
    private HashMap<Integer,Integer>musicID=new HashMap<>();
    /**
     * 32 samples, four per instrument in the order _3dp, plain, 3dp, 6dp; a note plays from key
     * musicid*4 + intensity - 1, so intensity 1 picks the first of its group.
     */
    private int[] music_resource={R.raw.jungu_3dp,R.raw.jungu,R.raw.jungu3dp,R.raw.jungu6dp,R.raw.digu_3dp,
            R.raw.digu,R.raw.digu3dp,R.raw.digu6dp,R.raw.dingdingca_3dp,R.raw.dingdingca,R.raw.dingdingca3dp,R.raw.dingdingca6dp,
            R.raw.caica_3dp,R.raw.caica,R.raw.caica3dp,R.raw.caica6dp,R.raw.diaoca_3dp,R.raw.diaoca,R.raw.diaoca3dp,R.raw.diaoca6dp,
            R.raw.gaoyintonggu_3dp,R.raw.gaoyintonggu,R.raw.gaoyintonggu3dp,R.raw.gaoyintonggu6dp,R.raw.zhongyintonggu_3dp,R.raw.zhongyintonggu,R.raw.zhongyintonggu3dp,R.raw.zhongyintonggu6dp,
            R.raw.diyintonggu_3dp,R.raw.diyintonggu,R.raw.diyintonggu3dp,R.raw.diyintonggu6dp
    };
    //军鼓图片
    int[] jg_v_images={R.mipmap.v_mute,R.mipmap.jg_v_one,R.mipmap.jg_v_two,R.mipmap.jg_v_three,R.mipmap.jg_v_four};
    //底鼓图片
    int[] dg_v_images={R.mipmap.v_mute,R.mipmap.dg_v_one,R.mipmap.dg_v_two,R.mipmap.dg_v_three,R.mipmap.dg_v_four};
    //叮叮镲
    int[] ddc_v_images={R.mipmap.v_mute,R.mipmap.ddc_v_one,R.mipmap.ddc_v_two,R.mipmap.ddc_v_three,R.mipmap.ddc_v_four};
    //踩镲
    int[] cc_v_images={R.mipmap.v_mute,R.mipmap.cc_v_one,R.mipmap.cc_v_two,R.mipmap.cc_v_three,R.mipmap.cc_v_four};
    //吊镲
    int[] dc_v_images={R.mipmap.v_mute,R.mipmap.dc_v_one,R.mipmap.dc_v_two,R.mipmap.dc_v_three,R.mipmap.dc_v_four};
    //高音嗵鼓
    int[] gt_v_images={R.mipmap.v_mute,R.mipmap.gt_v_one,R.mipmap.gt_v_two,R.mipmap.gt_v_three,R.mipmap.gt_v_four};
    //中音嗵鼓
    int[] zt_v_images={R.mipmap.v_mute,R.mipmap.zt_v_one,R.mipmap.zt_v_two,R.mipmap.zt_v_three,R.mipmap.zt_v_four};
    //低音嗵鼓
    int[] dt_v_images={R.mipmap.v_mute,R.mipmap.dt_v_one,R.mipmap.dt_v_two,R.mipmap.dt_v_three,R.mipmap.dt_v_four};
    /**
     * Packs the question model under the key getParam reads; pass the result as the fragment's
     * arguments.
     */
    public static Bundle initParam(ResultMiddleQuestionPageModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionModel", model);
        return bundle;
    }

    /**
     * 获取参数
     */
    private void getParam() {
        // Precondition: the fragment's arguments must be the bundle built by initParam.
        Bundle bundle = getArguments();
        questionModel = bundle.getParcelable("questionModel");
    }
    /**
     * Answer object shared by getAnswer and the upload callback; its file URL is only set once an
     * upload finishes.
     */
    QuestionAnswer questionAnswer  = new QuestionAnswer();
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.fragment_zhongkao_drum, container, false);
        // The drum popups and the background-track dialog size themselves from the screen.
        ScreenSize.ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        ScreenSize.ScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Everything that needs real sizes waits for the first global layout, because width is 0
        // before the view is measured.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = content.getWidth();
                // Example: a 1200 px wide root gives height 1050, the base for every margin and
                // row height below.
                height=width-150;
                // Order matters: parameters first, then views (findView reads height for the
                // spinner), then data, which starts the download.
                getParam();
                findView(content);
                initdata();
                // Removed after the first call so view setup and the download run once.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Kept for updatelayout, which inflates the track label views later.
        this.inflater=inflater;
        return content;
    }
    /**
     * 查找Views
     *
     * @param view ，父级View or ViewGroup
     */
    private void findView(View view) {
        ll_fragment_zhongkao_staff_title_content = view.findViewById(R.id.ll_fragment_zhongkao_staff_title_content);
        ll_fragment_zhongkao_staff_answer = view.findViewById(R.id.ll_fragment_zhongkao_staff_answer);
        tv_fragment_zhongkao_staff_title = view.findViewById(R.id.tv_fragment_zhongkao_staff_title);
        scroll_top = (HorScrollView) content.findViewById(R.id.scroll_top);
        scroll_bottom = (HorScrollView) content.findViewById(R.id.scroll_bottom);
        // Both scroll views report to this fragment so onScrollChanged can mirror them.
        scroll_top.setScrollViewListener(this);
        scroll_bottom.setScrollViewListener(this);
        bofang = content.findViewById(R.id.btn_bofang);//播放
        shezhi = content.findViewById(R.id.shezhi);
        View add = content.findViewById(R.id.add);
        View jian = content.findViewById(R.id.jian);
        View btn_reset=content.findViewById(R.id.btn_reset);//重置
        danxuananniu = (LinearLayout) content.findViewById(R.id.danxuananniu);
        gene = (LinearLayout) content.findViewById(R.id.gene);
        // Shifts the playhead row right by the label column's width plus 7 px so its cells line up
        // with the note cells; follow is assigned a few lines below, before this callback can run.
        // The listener is not removed, so it reapplies the padding on every layout pass.
        danxuananniu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = danxuananniu.getWidth();
                follow.setPadding(width+7, 0, 0, 0);
            }
        }) ;
        follow = (LinearLayout) content.findViewById(R.id.follow);
        spinner_beatcount= (Spinner) content.findViewById(R.id.spinner);
        ViewGroup.LayoutParams layoutParams= spinner_beatcount.getLayoutParams();
        // Spinner height is a tenth of height and its drop-down width an eighth, for example 105
        // and 131 px when height is 1050.
        layoutParams.height=(height/10);
        spinner_beatcount.setLayoutParams(layoutParams);
        spinner_beatcount.setDropDownWidth(height/8);
        // Beat counts 4 through 16; position p means p + 4 beats, which updatelayout relies on
        // when it selects beats - 4.
        final ArrayList<Integer> arrayList=new ArrayList<>();
        arrayList.add(4);
        arrayList.add(5);
        arrayList.add(6);
        arrayList.add(7);
        arrayList.add(8);
        arrayList.add(9);
        arrayList.add(10);
        arrayList.add(11);
        arrayList.add(12);
        arrayList.add(13);
        arrayList.add(14);
        arrayList.add(15);
        arrayList.add(16);
        ArrayAdapter<Integer>adapter=new ArrayAdapter<>(getActivity(),R.layout.percussion_spinner,arrayList);
        spinner_beatcount.setAdapter(adapter);
        spinner_beatcount.setPopupBackgroundResource(R.mipmap.percussion_spinner);
        spinner_beatcount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                System.out.println("onItemSelected");
                // Text size comes from a string tag on the spinner if the layout sets one, else
                // 16.
                if(view instanceof TextView){
                    int size;
                    if(spinner_beatcount.getTag()!=null){
                        size=Integer.parseInt((String) spinner_beatcount.getTag());
                    }else{
                        size=16;
                    }
                    ((TextView)view).setTextSize(size);
                }
                // Only a real change rebuilds the grid; updatelayout's own setSelection lands here
                // with an equal value and stops, so there is no loop, and the initial selection is
                // ignored while percussion is null.
                int beats=arrayList.get(position);
                if(percussion!=null&&beats!=percussion.getBeats()){
                    percussion.setBeats(beats);
                    updatelayout();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sb_sd= (SeekBar) content.findViewById(R.id.sb_sd);
        tv_sdbmp= (TextView) content.findViewById(R.id.tv_sdbmp);
        //设置监听
        bofang.setOnClickListener(this);
        add.setOnClickListener(this);
        jian.setOnClickListener(this);
        shezhi.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    /**
     * 初始化并显示数据
     */
    private void initdata() {
        // Without a question model nothing is loaded and percussion stays null.
        if (questionModel != null) {
            setTitleView(tv_fragment_zhongkao_staff_title, ll_fragment_zhongkao_staff_title_content, questionModel);
            String filepath=questionModel.getTemplateFileUrl();
            // An empty template URL skips the download, so percussion stays null rather than
            // becoming a blank pattern.
            if (!TextUtils.isEmpty(filepath)) {
                //根据路径下载文件
                FileManager.getInstance().downloadFileByFileUrl(filepath, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onProgress(int progress) {
                    }
                    @Override
                    public void onFinish(String path) {
                        // The callback may arrive off the UI thread, so the result is posted to
                        // the activity's UI thread; a detached fragment drops it.
                        if (getContext() == null) return;
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示在作答指定区域
                                showStaffInAnswerArea(path);
                            }
                        });
                    }

                    // On failure nothing is shown and percussion stays null; the click handlers
                    // then show a toast instead of acting.
                    @Override
                    public void onFail(String msg) {
                    }
                });
            }
        }
    }
    /**
     * 更新布局
     */
    private void updatelayout(){
        // Rebuilds both columns from the model; called after loading, beat changes, resets, track
        // changes and a new blank pattern.
        System.out.println("updatelayout");
        // The playhead row is rebuilt first so view_list matches the new note count before
        // playback uses it.
        initfollow();
        danxuananniu.removeAllViews();
        gene.removeAllViews();
        //设置速度条的位置
        sb_sd.setProgress(percussion.getSudu()-40);
        // Position is beats - 4 because the spinner lists 4 to 16.
        spinner_beatcount.setSelection(percussion.getBeats()-4);
        // Each row is height/11 tall, for example 95 px for height 1050.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height/11);
        layoutParams.setMargins(2,10,5,0);
        ArrayList<AudioTracks>audioTracks=percussion.getAudioTracks();
        // Tracks are sorted with AudioTracks_Comparator before rows are built, so both columns
        // follow that order.
        Collections.sort(audioTracks,new AudioTracks_Comparator());//音轨排序
        int ormtextsize;
        // Label text size comes from a string tag on danxuananniu if present, else 18.
        if(danxuananniu.getTag()!=null){
            ormtextsize=Integer.parseInt((String)danxuananniu.getTag());
        }else{
            ormtextsize=18;
        }
        // A background track file adds an extra first row: its name label, tagged with the File so
        // a tap opens the background-track dialog, and a waveform view in the note column.
        if(percussion.getTrack_file()!=null) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setBackgroundColor(Color.parseColor("#88000000"));
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setPadding(5,12,12,12);
            TextView v_text = (TextView)inflater.inflate(R.layout.percussion_textview,null);
            ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v_text.setText(percussion.getTrack_file().getName());
            v_text.setTag(percussion.getTrack_file());
            v_text.setMaxWidth(130);
            v_text.setTextSize(ormtextsize);
            v_text.setLayoutParams(layoutParams1);
            v_text.setOnClickListener(this);
            v_text.setSingleLine(true);
            v_text.setOnLongClickListener(this);
            v_text.setOnClickListener(this);
            v_text.setTag(percussion.getTrack_file());
            linearLayout.addView(v_text);
            LinearLayout v_dianfu = new LinearLayout(getActivity());
            v_dianfu.setOrientation(LinearLayout.HORIZONTAL);
            v_dianfu.setLayoutParams(layoutParams);
            //准备音柱控件
            AudioView audioView = new AudioView(getActivity());
            audioView.setLayoutParams(layoutParams1);
            v_dianfu.addView(audioView);
            // Reads the file as a wave and feeds its bytes to the waveform; on an error the trace
            // is printed and the row is still added.
            try {
                InputStream inputStream = new FileInputStream(percussion.getTrack_file());
                wave wave = new wave(inputStream);
                audioView.update(wave.getBytes());
                inputStream.close();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            danxuananniu.addView(linearLayout);
            gene.addView(v_dianfu);
        }

        // Hidden tracks get no row at all, so row order in the columns differs from list position
        // whenever a track is hidden.
        for(int i=0;i<audioTracks.size();i++) {
            AudioTracks audioTracks_one=audioTracks.get(i);
            //如果不可见，就不显示在界面上
            if(audioTracks_one.isVisiable()) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                // Volume button, tagged with its name label, which is tagged with the AudioTracks,
                // so onClick reaches the track in two steps.
                ImageButton image = new ImageButton(getActivity());
                image.setOnClickListener(this);
                setButtonWandHandMargin(image, 20, 12, 100, 250, 555, 525);
                TextView v_text = (TextView)inflater.inflate(R.layout.percussion_textview,null);
                v_text.setBackgroundResource(getTrackImageIdByName(audioTracks_one.getTrackName()));
                v_text.setTag(audioTracks_one);
                v_text.setOnClickListener(this);
                v_text.setOnLongClickListener(this);
                // Label sizing: width/25 by height/16, for example 48 by 65 px for width 1200 and
                // height 1050.
                setButtonWandHandMargin(v_text, 25, 16, 190, 225, 100, 1128);
                image.setTag(v_text);
                // Muted tracks show the mute icon and grey text; otherwise the icon is the track's
                // level image indexed by getSound, which must be 0 to 4.
                if (audioTracks_one.isBsound()) {
                    image.setBackgroundResource(getVolumeImageId(audioTracks_one.getTrackName())[audioTracks_one.getSound()]);
                    v_text.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                } else {
                    image.setBackgroundResource(R.mipmap.v_mute);
                    v_text.setTextColor(Color.rgb(0x4d, 0x51, 0x58));
                }
                linearLayout.addView(image);
                linearLayout.addView(v_text);
                LinearLayout v_dianfu = new LinearLayout(getActivity());
                v_dianfu.setOrientation(LinearLayout.HORIZONTAL);
                v_dianfu.setLayoutParams(layoutParams);
                ArrayList <DrumNote> drumNotes=audioTracks_one.getDrumNotes();
                // Notes are laid out in groups of four; size/4 full groups are shown, so notes
                // past the last multiple of four get no cell.
                for(int measure=0;measure<drumNotes.size()/4;measure++) {
                    for (int j = 0; j < 4; j++) {
                        // index is the note's position in the track, for example measure 2 and j 1
                        // give 9; it decides the alternating background.
                        int index=measure*4+j;
                        DrumNote drumNote = drumNotes.get(index);
                        TextView textView = new TextView(getActivity());
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextColor(Color.WHITE);
                        textView.setTag(drumNote);
                        setDrumNoteBackgroud(percussion, textView, drumNote.getIntensity(), index);
                        // The first cell of each group gets a wider left margin (height/50 against
                        // height/100, 21 against 10 px for height 1050) to mark the group
                        // boundary.
                        if (j == 0) {
                            setButtonWandHandMargin(textView, 22, 13, 50, 250, 555, 525);
                        } else {
                            setButtonWandHandMargin(textView, 22, 13, 100, 250, 555, 525);
                        }
                        textView.setOnClickListener(this);
                        textView.setOnLongClickListener(this);
                        v_dianfu.addView(textView);

                    }
                }
                danxuananniu.addView(linearLayout);
                gene.addView(v_dianfu);
            }
        }
    }






    /**
     * 设置鼓点的背景图片
     * @param aitem
     * @param index
     */
    public static void setDrumNoteBackgroud(Percussion percussion,TextView aitem,int intensity,int index){
        // Groups of four alternate backgrounds: positions 0-3 use the _r image, 4-7 the _c image,
        // and so on; for example index 5 is group 1, which is odd, so _c.
        int measureindex=index/4;
        // The TextView must already carry its DrumNote tag, since the track name is read from it.
        DrumNote drumNote=(DrumNote) aitem.getTag();
        int judge=measureindex%2;
        if(judge==0) {
            aitem.setBackgroundResource(getDrumImageId(drumNote.getTrackname(),true));
        }else{
            aitem.setBackgroundResource(getDrumImageId(drumNote.getTrackname(),false));
        }
        // Intensity 0 clears the text and switches to the plain drum_r/drum_c cell; 1 to 4 keep
        // the track image and show p, mp, mf or f; any other value keeps the track image and the
        // previous text.
        switch(intensity){
            case 0:
                aitem.setText("");
                if(judge==0) {
                    aitem.setBackgroundResource(R.mipmap.drum_r);
                }else{
                    aitem.setBackgroundResource(R.mipmap.drum_c);
                }
                break;
            case 1:
                aitem.setText("p");
                break;
            case 2:
                aitem.setText("mp");
                break;
            case 3:
                aitem.setText("mf");
                break;
            case 4:
                aitem.setText("f");
                break;
        }
    }

    /**
     * Maps each track name to its cell image, b choosing the _r or _c variant; an unknown name
     * falls back to jg_r.
     */
    private static int getDrumImageId(String trackname, boolean b) {
        int drumimage_id=R.mipmap.jg_r;
        switch (trackname){
            case "军鼓":
                if(b) {
                    drumimage_id = R.mipmap.jg_r;
                }else {
                    drumimage_id = R.mipmap.jg_c;
                }
                break;
            case "底鼓":
                if(b) {
                    drumimage_id = R.mipmap.dg_r;
                }else {
                    drumimage_id = R.mipmap.dg_c;
                }
                break;
            case "叮叮镲":
                if(b) {
                    drumimage_id = R.mipmap.ddc_r;
                }else {
                    drumimage_id = R.mipmap.ddc_c;
                }
                break;
            case "踩镲":
                if(b) {
                    drumimage_id = R.mipmap.cc_r;
                }else {
                    drumimage_id = R.mipmap.cc_c;
                }
                break;
            case "吊镲":
                if(b) {
                    drumimage_id = R.mipmap.dc_r;
                }else {
                    drumimage_id = R.mipmap.dc_c;
                }
                break;
            case "高音嗵鼓":
                if(b) {
                    drumimage_id = R.mipmap.gt_r;
                }else {
                    drumimage_id = R.mipmap.gt_c;
                }
                break;
            case "中音嗵鼓":
                if(b) {
                    drumimage_id = R.mipmap.zt_r;
                }else {
                    drumimage_id = R.mipmap.zt_c;
                }
                break;
            case "低音嗵鼓":
                if(b) {
                    drumimage_id = R.mipmap.dt_r;
                }else {
                    drumimage_id = R.mipmap.dt_c;
                }
                break;
        }
        return drumimage_id;
    }

    /**
     * 显示在作答区域
     *
     * @param filePath，文件路径
     */
    private void showStaffInAnswerArea(String filePath) {
        // Each path ends with a non-null percussion and a call to loadMusic: parsed from the file,
        // or a blank pattern of paizishu beats when the path is empty, the file is missing or
        // parsing throws.
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if(file.exists()) {
                try {
                    percussion = XmlService.FileParseToPercussion(file);
                }catch (Exception e){
                    Toast.makeText(getActivity(),"文件打开失败！文件路径为："+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    percussion=new Percussion(paizishu);
                    e.printStackTrace();
                }
            }else{
                percussion=new Percussion(paizishu);
                Toast.makeText(getActivity(),"文件不存在，无法打开！请检查文件是否已删除，路径："+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        }else{
            percussion=new Percussion(paizishu);
        }
        loadMusic();
    }
    //载入音效
    private void loadMusic(){
        // Max 160 plus the 40 offset gives 40 to 200 bpm; the listener is attached after
        // setProgress, so this first update does not call back into the model.
        tv_sdbmp.setText(percussion.getSudu()+"bpm");
        sb_sd.setMax(160);
        sb_sd.setProgress(percussion.getSudu()-40);
        sb_sd.setOnSeekBarChangeListener(this);
        updatelayout();
        // A previous pool is released before a new one is created so its samples are freed.
        if(soundPool!=null){
            soundPool.release();
        }
        // Up to 32 simultaneous streams; each sample is loaded with priority 1 and keyed by its
        // index in music_resource, which the play-key formula in onClick depends on.
        soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 5);
        for(int i=0;i<music_resource.length;i++){
            musicID.put(i,soundPool.load(getActivity(), music_resource[i], 1));
        }

    }


    //初始化follow
    private void initfollow(){
        // Builds one gray cell per note position of the first track (size/4 groups of four) into
        // follow and view_list; with no tracks both stay empty.
        follow.removeAllViews();
        ArrayList<AudioTracks>audioTracks=percussion.getAudioTracks();
        LinearLayout.LayoutParams layoutParams=
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height/11);
        layoutParams.setMargins(2,10,5,0);
        view_list.clear();
        if(audioTracks.size()>0){
            AudioTracks audioTracks_one=audioTracks.get(0);
            ArrayList <DrumNote> drumnotes=audioTracks_one.getDrumNotes();
            LinearLayout v_follow = new LinearLayout(getActivity());
            v_follow.setOrientation(LinearLayout.HORIZONTAL);
            v_follow.setLayoutParams(layoutParams);
            for(int i=0;i<drumnotes.size()/4;i++){
                for(int j=0;j<4;j++) {
                    View view=new View(getActivity());
                    if(j==0){
                        // Same width and height as the note cells; passing height as h2 and h4
                        // makes the top and bottom margins height/height = 1 px.
                        setButtonWandHandMargin(view, 22, 13, 50, height, 555, height);
                    }else{
                        setButtonWandHandMargin(view, 22, 13, 100, height, 555, height);
                    }
                    view.setBackgroundColor(Color.GRAY);
                    view_list.add(view);
                    v_follow.addView(view);
                }
            }
            follow.addView(v_follow);
        }

    }

    //设置控件的大小和边距
    private void setButtonWandHandMargin(View view,int chai1,int chai2,int h1,int h2,int h3,int h4){
        // Integer division of the measured size: width/chai1 by height/chai2, margins left, top,
        // right, bottom = height/h1 to height/h4. Example: width 1200, height 1050 and
        // (22,13,100,250,555,525) give 54 by 80 px with margins 10, 4, 1, 2.
        LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(width/chai1, (height) / chai2);
        layoutParams1.setMargins(height/h1, height/h2, height/h3, height/h4);
        view.setLayoutParams(layoutParams1);
    }

    /**
     * Label image for each track name; unknown names fall back to jg.
     */
    private int getTrackImageIdByName(String trackName) {
        int aa= R.mipmap.jg;
        switch (trackName){
            case "军鼓":
                aa=R.mipmap.jg;
                break;
            case "底鼓":
                aa=R.mipmap.dg;
                break;
            case "叮叮镲":
                aa=R.mipmap.ddc;
                break;
            case "踩镲":
                aa=R.mipmap.cc;
                break;
            case "吊镲":
                aa=R.mipmap.dc;
                break;
            case "高音嗵鼓":
                aa=R.mipmap.gt;
                break;
            case "中音嗵鼓":
                aa=R.mipmap.zt;
                break;
            case "低音嗵鼓":
                aa=R.mipmap.dt;
                break;
        }
        return aa;
    }
    /**
     * Returns the five-entry level image array for a track (index 0 mute, 1 to 4 levels); unknown
     * names fall back to the jg set.
     */
    private int[] getVolumeImageId(String trackName) {
        int[] aa=jg_v_images;
        switch (trackName){
            case "军鼓":
                aa=jg_v_images;
                break;
            case "底鼓":
                aa=dg_v_images;
                break;
            case "叮叮镲":
                aa=ddc_v_images;
                break;
            case "踩镲":
                aa=cc_v_images;
                break;
            case "吊镲":
                aa=dc_v_images;
                break;
            case "高音嗵鼓":
                aa=gt_v_images;
                break;
            case "中音嗵鼓":
                aa=zt_v_images;
                break;
            case "低音嗵鼓":
                aa=dt_v_images;
                break;
        }
        return aa;
    }
    /**
     * Last file written by uploadFile; set on the worker thread and read in the UI-thread runnable
     * it posts.
     */
    File answerFile;
    /**
     * Serializes the pattern to a file named from "drum_" and the question id; requires
     * questionModel.
     */
    public File saveAswFile(Percussion percussion){
        File file = XmlService.PercussionParseToFile(percussion, "drum_" + questionModel.getId());
        return file;
    }
    @Override
    public QuestionAnswer getAnswer() {
        // The answer carries no text content; its payload is the file URL set by a finished
        // upload, so call uploadFile and wait for onFinish before relying on it.
        questionAnswer.setQuestionId(questionModel.getId());
        questionAnswer.setContent("");
        return questionAnswer;
    }
    @Override
    public void uploadFile(final FileUploadListener listener) {
        // The file is written off the UI thread, then the upload call is posted back to the UI
        // thread; requires percussion and an attached Activity context.
        new Thread(){
            public void run(){
                answerFile = saveAswFile(percussion);
                ((Activity)ZhongkaoDrumFragment.this.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileManager.getInstance().uploadFile(answerFile, "answer", new FileUploadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFinish(String fileUrl) {
                                // Stores the URL on the shared answer before forwarding, so
                                // getAnswer sees it by the time the caller is notified.
                                questionAnswer.setFileUrl(fileUrl);
                                listener.onFinish(fileUrl);
                            }

                            @Override
                            public void onFail(String msg) {
                                listener.onFail(msg);
                            }
                        });
                    }
                });
            }
        }.start();

    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.shezhi){


        }else if(v.getId()==R.id.btn_bofang){
            // Each branch that touches the model first checks that a pattern has loaded.
            if(percussion==null){
                ToastUtils.showShort(getContext(), "作答文件异常");
                return;
            }
            // Toggles playback based on the model's play flag.
            if(!percussion.isPlay()){
                Play(true);
            }else{
                Play(false);
            }
        }else if(v.getId()==R.id.add){
            if(percussion==null){
                ToastUtils.showShort(getContext(), "作答文件异常");
                return;
            }
            // Tempo steps by 1 bpm within 40 to 200, updating slider, label and saved flag
            // together; setProgress also fires onProgressChanged, which sets the same value.
            if(percussion.getSudu()<200){
                percussion.setSudu(percussion.getSudu()+1);
                sb_sd.setProgress(percussion.getSudu()-40);
                tv_sdbmp.setText(percussion.getSudu()+"bpm");
                percussion.setHaveBeenSavedToFile(false);
            }
        }else if(v.getId()==R.id.jian){
            if(percussion==null){
                ToastUtils.showShort(getContext(), "作答文件异常");
                return;
            }
            if(percussion.getSudu()>40){
                percussion.setSudu(percussion.getSudu()-1);
                sb_sd.setProgress(percussion.getSudu()-40);
                tv_sdbmp.setText(percussion.getSudu()+"bpm");
                percussion.setHaveBeenSavedToFile(false);
            }
        }else if(v.getId()==R.id.btn_reset){//重置的逻辑
            if(percussion==null){
                ToastUtils.showShort(getContext(), "作答文件异常");
                return;
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle("打击乐")
                    .setMessage("确定要重置打击乐？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Reset keeps the beat count and tracks, sets each track to level 2
                            // and unmuted and clears 4 * beats notes per track, for example 32
                            // notes for 8 beats; then the grid is rebuilt.
                            int tracknum=percussion.getTracknum();
                            int length=4*percussion.getBeats();
                            for(int i=0;i<tracknum;i++){
                                percussion.getAudioTracks().get(i).setSound(2);
                                percussion.getAudioTracks().get(i).setBsound(true);
                                for(int j=0;j<length;j++){
                                    percussion.Intensity(i,j,0);
                                }
                            }
                            percussion.setHaveBeenSavedToFile(false);
                            updatelayout();
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }else{
            if(percussion==null){
                ToastUtils.showShort(getContext(), "作答文件异常");
                return;
            }
            // Generated views are dispatched by type and tag as set in updatelayout: volume
            // buttons, note cells, track labels and the background track label.
            if(v instanceof ImageButton){

                final ImageButton imageButton=(ImageButton)v;
                // Muting keeps the track's level; unmuting restores the level image from getSound.
                if(imageButton.getTag() instanceof TextView){
                    TextView v_textview=(TextView)imageButton.getTag();
                    AudioTracks audioTracks=(AudioTracks)v_textview.getTag();
                    if(audioTracks.isBsound()){
                        audioTracks.setBsound(false);
                        imageButton.setBackgroundResource(R.mipmap.v_mute);
                        v_textview.setTextColor(Color.rgb(0x97, 0x97, 0x97));
                    }else{
                        audioTracks.setBsound(true);
                        imageButton.setBackgroundResource(getVolumeImageId(audioTracks.getTrackName())[audioTracks.getSound()]);
                        v_textview.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                    }
                    percussion.setHaveBeenSavedToFile(false);
                }
            }
            if(v instanceof TextView){
                final TextView aitem = (TextView)v;
                // point.y is the track index and point.x the note position; a tap toggles between
                // silent and the track's current level.
                if(v.getTag() instanceof DrumNote){
                    DrumNote drumNote=(DrumNote)v.getTag();
                    int trackindex=drumNote.getPoint().y;
                    AudioTracks audioTracks=percussion.getAudioTracks().get(trackindex);
                    int point=drumNote.getPoint().x;
                    if(drumNote.getIntensity()==0){
                        drumNote.setIntensity(audioTracks.getSound());
                    }else{
                        drumNote.setIntensity(0);
                    }
                    setDrumNoteBackgroud(percussion,aitem,drumNote.getIntensity(),point);
                    // A preview plays only while stopped and only when the note was switched on.
                    // Example: musicid 1 with intensity 3 gives key 1*4 + 3 - 1 = 6.
                    if(!percussion.isPlay()&&drumNote.getIntensity()>0){
                        soundPool.play(musicID.get(percussion.getAudioTracks().get(trackindex).getMusicid()*4+
                                        drumNote.getIntensity()-1),
                                1f, 1f, 0, 0, 1f);
                    }
                    percussion.setHaveBeenSavedToFile(false);
                }
                // This fragment is passed as the DialogListener, whose TrackChange rebuilds the
                // grid.
                if(aitem.getTag() instanceof AudioTracks){
                    AudioTracks audioTracks= (AudioTracks) v.getTag();
                    Intensity intensity=new Intensity(getActivity(),percussion,audioTracks,this,getVolumeImageId(audioTracks.getTrackName()));
                    percussion.setHaveBeenSavedToFile(false);
                }
                // The current playback thread, possibly null, is handed to the dialog.
                if(v.getTag() instanceof File){
                    File file= (File) v.getTag();
                    Dialog_bgmtrack dialog_bgmtrack=new Dialog_bgmtrack(getActivity(),R.style.dialog);
                    dialog_bgmtrack.setFile(file);
                    dialog_bgmtrack.setPlay_thread(Thread_paly);
                    dialog_bgmtrack.show();

                }

            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on a note cell hands it to NoteIntensity for per-note editing; the event is
        // consumed on every path.
        if(v instanceof TextView){
            if(percussion==null){
                ToastUtils.showShort(getContext(), "作答文件异常");
                return true;
            }
            TextView aitem = (TextView)v;
            if(v.getTag() instanceof DrumNote){
                DrumNote drumNote=(DrumNote)v.getTag();
                NoteIntensity noteintensity=new NoteIntensity(getActivity(),
                        percussion,drumNote,aitem);
            }
        }
        return true;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Called for user drags and setProgress alike; progress 0 to 160 maps to 40 to 200 bpm.
        // The listener is only attached in loadMusic, after percussion is set.
        System.out.println("onProgressChanged"+" progress:"+i);
        tv_sdbmp.setText(i + 40 + "bpm");
        percussion.setSudu(i + 40);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onScrollChanged(HorScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Mirrors scroll offsets; the echo from scrollTo stops because scrolling to the current
        // position reports no change.
        if (scrollView == scroll_top) {
            scroll_bottom.scrollTo(x, y);
        }else if(scrollView == scroll_bottom){
            scroll_top.scrollTo(x, y);
        }
    }

    @Override
    public void TrackChange(AudioTracks audioTracks_after,AudioTracks audioTracks_before) {
        System.out.println("TrackChange");
        updatelayout();
    }

    @Override
    public void DialogClickTypeListner(int type) {
        // Replaces the pattern with a blank one of paizishu beats, discarding the loaded one, and
        // rebuilds; the loaded samples stay in place.
        percussion=new Percussion(paizishu);
        updatelayout();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback through the play flag.
        Play(false);

    }
    /**
     * Start and stop are signalled through percussion's play flag; stopping does not interrupt or
     * join the thread, it clears the flag and drops the reference.
     */
    public void Play(boolean p){
        if(p){
            // Play(true) needs a loaded pattern; onClick checks this first.
            bofang.setBackground(getResources().getDrawable(R.mipmap.zanting));
            percussion.setPlay(true);
            //播放的时候禁止更改拍子数
            spinner_beatcount.setEnabled(false);
            Thread_paly=new PlayMusic(percussion,soundPool,musicID,myHandler);
            Thread_paly.start();
        }else{
            //暂停的时候恢复拍子数的改变
            spinner_beatcount.setEnabled(true);
            // When no thread exists only the spinner is re-enabled, so onPause can call this
            // before any pattern has loaded.
            if(Thread_paly!=null){
                bofang.setBackground(getResources().getDrawable(R.mipmap.bofang));
                percussion.setPlay(false);
                Thread_paly=null;
            }
        }
    }

    /**
     * Given to PlayMusic in Play and runs on the thread that created it: what 2 moves the
     * highlight to cell arg2, what 3 greys cell arg2 and scrolls back to the start.
     */
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            //处理消息
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    int sound1=msg.arg1;
                    int sound2=msg.arg2;
                    // The previous cell is greyed first; for example arg1 32 and arg2 0 grey cell
                    // 31 and highlight cell 0.
                    view_list.get(getPreindex(sound1,sound2)).setBackgroundColor(Color.GRAY);
                    view_list.get(sound2).setBackgroundColor(followcolor);
                    int right=view_list.get(sound2).getRight();
                    //滚动阈值：可见区域宽度的三分之二
                    int left=scroll_top.getWidth()*2/3;
                    //当前格子右边相对可见区域左边的距离
                    int sh=right-scroll_top.getScrollX();
                    //超出阈值时跟随滚动，位于左侧不可见时回到开头
                    if(sh>left){
                        // Example: visible width 900 gives threshold 600; a cell ending at 1000
                        // with scrollX 200 has sh 800, so the view scrolls to 400 and the cell
                        // ends at the threshold.
                        scroll_top.scrollTo(right-left,0);
                    }else if(sh<0){
                        scroll_top.scrollTo(0,0);
                    }
                    break;
                case 3:
                    int sound4=msg.arg2;
                    view_list.get(sound4).setBackgroundColor(Color.GRAY);
                    scroll_top.scrollTo(0,0);
                    break;
            }
        }
    };
    /**
     * Exit dialog handler: the positive button finishes the host activity; the other buttons only
     * close the dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int witch) {
            switch(witch){
                case DialogInterface.BUTTON_POSITIVE:
                    getActivity().finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    break;
            }
        }
    };
    /**
     * The back key shows the exit confirmation; returning false leaves the event unconsumed for
     * the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            sighOut();
        }
        return false;
    }
    public void sighOut(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        dialog.setTitle("虚拟打击乐器");
        dialog.setMessage("确定要退出吗？");
        // setButton and setButton2 assign the positive and negative buttons, matching the cases in
        // listener.
        dialog.setButton("确定", listener);
        dialog.setButton2("取消", listener);
        dialog.show();

    }
    @Override
    public void onDestroy() {
        // Frees the loaded samples when the fragment is destroyed.
        if(soundPool!=null){
            soundPool.release();
        }
        super.onDestroy();
    }
    /**
     * Highlight color for the current playhead cell.
     */
    int followcolor = Color.parseColor("#99ffff");
    /**
     * Gives the cell to grey before sound2 is highlighted: the one just before it, or sound1 - 1
     * when sound2 is 0; for example (16, 0) gives 15 and (16, 5) gives 4.
     */
    private int getPreindex(int sound1,int sound2){
        if(sound2==0){
            return sound1-1;
        }else{
            return sound2-1;
        }
    }
}

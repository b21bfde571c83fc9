/*
 * Lets a student answer a listening question by filling each measure of a downloaded answer
 * template with one of several downloaded candidate measures. The template is parsed on a worker
 * thread, with its divisions saved and then zeroed, and drawn as a horizontal sheet; only after
 * that are the option files fetched one after another. Once every option is in, the clear,
 * previous and next controls are wired, and the list shows four options per measure. Choosing an
 * option clears the selected measure back to the template, inserts the option's symbols, records
 * the choice and its divisions, and advances. uploadFile writes the edited symbols back to
 * MusicXML and uploads the file.
 */
package ltd.hyct.role_student.activity.exam.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.other.Staff;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.LinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.Measure;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SheetMusicKey;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNewHorizontal;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNewNoteSelectChangeListener;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

//听辨节奏或旋律题的答题碎片页
@SuppressWarnings("all")
public class ExamListenRhythmOrMelodyFragment extends ExamBaseFragment {
    /**
     * Views bound once in findView. The title text and its content container go to setTitleView,
     * the answer layout hosts the editable sheet, the recycler lists the candidate measures, and
     * the clear text and the two arrows drive editing.
     */
    TextView tv_fragment_gaokao_listen_rhythm_melody_title;

    LinearLayout ll_fragment_gaokao_listen_rhythm_melody_title_content;

    LinearLayout ll_fragment_gaokao_listen_rhythm_melody_answer;

    RecyclerView rv_fragment_gaokao_listen_rhythm_melody;

    TextView tv_fragment_gaokao_listen_rhythm_melody_clear;

    /**
     * Shows the current measure as text built like "第 n 小节". setupTvIndexNum colours that text in
     * three spans, split at its first and last space.
     */
    TextView tv_fragment_gaokao_listen_rhythm_melody_num;

    ImageView iv_fragment_gaokao_listen_rhythm_melody_num_last;

    ImageView iv_fragment_gaokao_listen_rhythm_melody_num_next;

    /**
     * Made visible at the end of setupOperation, so the clear and arrow controls appear only after
     * every option has been downloaded and parsed.
     */
    RelativeLayout rl_fragment_gaokao_listen_rhythm_melody_operation;

    /**
     * Read from the arguments in getParam. It supplies the title, the template URL, the
     * comma-separated option URLs and the id used in the answer and in the saved file. initView
     * skips all loading when it is null.
     */
    ResultExamQuestionModel questionModel;//题目详情

    GaokaoListenStaffAdapter staffAdapter;//选项adapter

    SheetViewNewHorizontal sheet;//谱面

    /**
     * Every parsed option measure, in the order of the comma-separated URL list; the one-at-a-time
     * download keeps that order. Options are grouped four to a measure: measure n (1-based) uses
     * indices (n-1)*4 up to n*4-1, so measure 2 shows entries 4 to 7.
     */
    private ArrayList<HYCTMusicXml> jiezouXml = new ArrayList<>();//所有选项的小节XML

    /**
     * One entry per measure of the first staff, each set to -1 when the sheet is built. An entry
     * holds the adapter position (0 to 3) of the chosen option within that measure's group, not an
     * index into jiezouXml. scrollSheet passes it back to the adapter to mark the choice.
     */
    private ArrayList<Integer> selectXmlList = new ArrayList<>();//记录每个小节选择的选项位置
    /**
     * The slice of jiezouXml that the adapter shows. It is cleared and refilled with up to four
     * entries whenever the current measure changes, and getItemCount reads its size.
     */
    private ArrayList<HYCTMusicXml> currentJiezouXml = new ArrayList<>();//当前显示的选项小节XML

    /**
     * Divisions value read from the template before its divisions are zeroed; the last measure
     * that carries attributes supplies it. saveAswFile sets this value on answerSmq before
     * serializing, while the per-measure values come from backupAnswerDivisions.
     */
    private int backupAnswerDivision = 0;//记录题目的临时divisions

    /**
     * Editable copy of the template's symbol list. From the way it is read, index 0 must be the
     * clef and index 1 the time signature. The sheet view numbers symbols from index 2, so sheet
     * index i is symbols index i + 2 throughout this class.
     */
    ArrayList<MusicSymbol> symbols = new ArrayList<>();
    /**
     * Rebuilt from symbols by CreateStaffsForTrack on every redraw. Only the first staff's
     * measures are used for widths, selection slots and scrolling.
     */
    ArrayList<Staff> staffs = new ArrayList<>();
    /**
     * Sum of the first staff's measure widths plus 4, taken after the last measure's width is
     * doubled; this sum becomes the first staff's width.
     */
    int totalStaffWidth = 0;

    /**
     * The parsed template. Its own symbol list stays the unedited reference from which clearing
     * copies rests, clefs and time signatures back. saveAswFile swaps the edited list in only
     * while serializing and then restores it. Each option choice replaces its time signature with
     * the option's.
     */
    SheetMusicQuestion answerSmq;

    /**
     * Set by uploadFile on its worker thread and read by the UI-thread upload that follows.
     */
    File answerFile;//答案文件

    /**
     * The single instance that getAnswer hands out. uploadFile writes the file URL into it, so the
     * URL appears on the object already returned.
     */
    QuestionAnswer questionAnswer = new QuestionAnswer();

    /**
     * The key must match the one getParam reads; the model travels as a Parcelable.
     */
    public static Bundle initParam(ResultExamQuestionModel questionModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionModel", questionModel);
        return bundle;
    }

    private void getParam() {
        questionModel = getArguments().getParcelable("questionModel");
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_gaokao_listen_rhythm_melody;
    }

    /**
     * Order matters: the views must be bound and questionModel read before initView touches
     * either.
     */
    @Override
    public void init(Bundle savedInstanceState, View rootView) {
        findView(rootView);
        getParam();
        initView();
    }

    private void findView(View rootView) {
        tv_fragment_gaokao_listen_rhythm_melody_title = (TextView) rootView.findViewById(R.id.tv_fragment_gaokao_listen_rhythm_melody_title);
        ll_fragment_gaokao_listen_rhythm_melody_title_content = (LinearLayout) rootView.findViewById(R.id.ll_fragment_gaokao_listen_rhythm_melody_title_content);
        ll_fragment_gaokao_listen_rhythm_melody_answer = (LinearLayout) rootView.findViewById(R.id.ll_fragment_gaokao_listen_rhythm_melody_answer);
        rv_fragment_gaokao_listen_rhythm_melody = (RecyclerView) rootView.findViewById(R.id.rv_fragment_gaokao_listen_rhythm_melody);
        tv_fragment_gaokao_listen_rhythm_melody_clear = (TextView) rootView.findViewById(R.id.tv_fragment_gaokao_listen_rhythm_melody_clear);
        tv_fragment_gaokao_listen_rhythm_melody_num = (TextView) rootView.findViewById(R.id.tv_fragment_gaokao_listen_rhythm_melody_num);
        iv_fragment_gaokao_listen_rhythm_melody_num_last = (ImageView) rootView.findViewById(R.id.iv_fragment_gaokao_listen_rhythm_melody_num_last);
        iv_fragment_gaokao_listen_rhythm_melody_num_next = (ImageView) rootView.findViewById(R.id.iv_fragment_gaokao_listen_rhythm_melody_num_next);
        rl_fragment_gaokao_listen_rhythm_melody_operation = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_gaokao_listen_rhythm_melody_operation);
    }

    /**
     * Starts the label at measure 1 and attaches the option list while its backing list is still
     * empty. It then shows the title and starts the template download when a template URL is
     * present. A failed download leaves the answer area empty, because onFail does nothing.
     */
    private void initView() {
        setupTvIndexNum(tv_fragment_gaokao_listen_rhythm_melody_num, "第 " + 1 + " 小节");
        rv_fragment_gaokao_listen_rhythm_melody.setLayoutManager(new LinearLayoutManager(getContext()));
        staffAdapter = new GaokaoListenStaffAdapter();
        rv_fragment_gaokao_listen_rhythm_melody.setAdapter(staffAdapter);

        //展示题目
        if (questionModel != null) {
            setTitleView(tv_fragment_gaokao_listen_rhythm_melody_title, ll_fragment_gaokao_listen_rhythm_melody_title_content, questionModel);

            //展示答题区谱面
            String templateFileUrl = questionModel.getTemplateFileUrl();
            if (!TextUtils.isEmpty(templateFileUrl)) {
                FileManager.getInstance().downloadFileByFileUrl(templateFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(String path) {
                        // A null context means the fragment is no longer attached, so the result
                        // is dropped. Otherwise the path is passed through the UI thread, and
                        // showStaffInAnswerArea moves the parsing off it again.
                        if (getContext() == null) {
                            return;
                        }
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStaffInAnswerArea(path);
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

    /**
     * Parses the template on a new thread, then returns to the UI thread to build the editable
     * sheet. Along the way it sets backupAnswerDivision, answerSmq, symbols, midioption, sheet,
     * staffs and selectXmlList, and finally starts the option downloads.
     */
    private void showStaffInAnswerArea(String path) {
        new Thread() {
            @Override
            public void run() {
                //解析谱面
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml musicXml = MusicXmlService.getMusicXml(fileInputStream);


                //获取节奏谱模板的divisions
                try {
                    // Scans every measure of the first part and keeps the divisions of the last
                    // one that has attributes; for example, measures carrying 4 and then 8 leave
                    // 8. A value that does not parse as an integer throws, the exception is
                    // swallowed, and the earlier value stays.
                    if (musicXml.getParts() != null && musicXml.getParts().size() > 0
                            && musicXml.getParts().get(0).getMeasures() != null && musicXml.getParts().get(0).getMeasures().size() > 0) {
                        for (int i = 0; i < musicXml.getParts().get(0).getMeasures().size(); i++) {
                            if (musicXml.getParts().get(0).getMeasures().get(i).getAttributes() != null) {
                                backupAnswerDivision = Integer.parseInt(musicXml.getParts().get(0).getMeasures().get(i).getAttributes().getDivision());
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Runs even if reading the divisions failed. Every attributes block gets
                    // division "0" before the template is turned into symbols; per-measure values
                    // are written back only in saveAswFile, from backupAnswerDivisions.
                    if (musicXml.getParts() != null && musicXml.getParts().size() > 0
                            && musicXml.getParts().get(0).getMeasures() != null && musicXml.getParts().get(0).getMeasures().size() > 0) {
                        for (int i = 0; i < musicXml.getParts().get(0).getMeasures().size(); i++) {
                            if (musicXml.getParts().get(0).getMeasures().get(i).getAttributes() != null) {
                                musicXml.getParts().get(0).getMeasures().get(i).getAttributes().setDivision("0");
                            }
                        }
                    }
                    answerSmq = Parse_multi.ParseXmlToMusicSymbols(musicXml);
                    // symbols is cleared and refilled from the parsed list. Insertions and
                    // removals on it therefore leave answerSmq's own list as it was, while the
                    // symbol objects themselves are shared by both lists.
                    symbols.clear();
                    for (MusicSymbol s : answerSmq.getSymbols()) {
                        symbols.add(s);
                    }

                    // The same midioption later draws every option in the adapter, so it must
                    // exist before setupStaffYG runs below.
                    midioption = new MidiOptions();
                    midioption.twoStaffs = false;
                    midioption.showNoteLetters = 3;
                    midioption.showPiano = false;
                    midioption.shade1Color = Color.BLUE;
                    midioption.shade2Color = Color.GREEN;
                    midioption.scrollVert = true;
                    // If the fragment is detached by the time parsing ends, the sheet is never
                    // built and the option downloads never start.
                    if (getContext() == null) {
                        return;
                    }
                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is built when the template yields no symbols, and in that
                            // case the options are not fetched either.
                            if (answerSmq != null &&
                                    answerSmq.getSymbols() != null && answerSmq.getSymbols().size() > 0) {

                                //显示节奏谱
                                //默认先选中第一个可以选中的item
                                for (int i = 0; i < symbols.size(); i++) {
                                    if (symbols.get(i) instanceof ChordSymbol) {
                                        ((ChordSymbol) symbols.get(i)).setSelected(true);
                                        break;
                                    } else if (symbols.get(i) instanceof LinkSymbol) {
                                        break;
                                    } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                        ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                                        break;
                                    }else if (symbols.get(i) instanceof RestSymbol) {
                                        ((RestSymbol) symbols.get(i)).setSelected(true);
                                        break;
                                    }
                                }
                                ll_fragment_gaokao_listen_rhythm_melody_answer.removeAllViews();
                                SheetMusicQuestion.drawlyric = true;
                                CheckBarSymbol(symbols);
                                CreateStaffsForTrack(staffs, symbols, answerSmq.getKeysignature(), 0, 1);

                                // The last measure's width is doubled before summing, and the sum
                                // starts at 4. Example: widths 100, 120 and 80 become 100, 120 and
                                // 160, giving 4 + 380 = 384 for the staff.
                                totalStaffWidth = 4;
                                //最后一个小节宽度加倍
                                staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).setWidth(staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).getWidth() * 2);
                                for (int i = 0; i < staffs.get(0).getMeasures().size(); i++) {
                                    totalStaffWidth += staffs.get(0).getMeasures().get(i).getWidth();
                                }

                                int fixStaffWidth = totalStaffWidth;
                                SheetViewNewHorizontal s = new SheetViewNewHorizontal(
                                        getActivity(), midioption,
                                        answerSmq);
                                // The view is created once, here; later edits reuse it through
                                // updatesheet and setStaffs, and scrollSheet reads its staffs.
                                sheet = s;
                                s.setChordMoveAble(false);//不可以长按
                                staffs.get(0).setWidth(fixStaffWidth);
                                s.setStaffs(staffs, answerSmq.getTimesignature(), false);
                                s.init();
                                ll_fragment_gaokao_listen_rhythm_melody_answer.addView(s);
                                //默认初始化记录信息的集合
                                for (Measure measure : staffs.get(0).getMeasures()) {
                                    selectXmlList.add(-1);
                                }
                                // Option downloads start only after the sheet and midioption
                                // exist, because setupOperation and the adapter use both.
                                setupStaffYG();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Redraws after an edit by rebuilding staffs from the current symbols, with the same width
     * rules as the first build, and handing them to the existing sheet view. It needs answerSmq
     * and sheet, so it works only after showStaffInAnswerArea has finished.
     */
    private void updatesheet() {
        CheckBarSymbol(symbols);
        CreateStaffsForTrack(staffs, symbols, answerSmq.getKeysignature(), 0, 1);
        totalStaffWidth = 4;
        //最后一个小节宽度加倍
        staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).setWidth(staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).getWidth() * 2);
        for (int i = 0; i < staffs.get(0).getMeasures().size(); i++) {
            totalStaffWidth += staffs.get(0).getMeasures().get(i).getWidth();
        }
        staffs.get(0).setWidth(totalStaffWidth);

        sheet.setStaffs(staffs, answerSmq.getTimesignature(), false);
    }

    //去除多余的小节线（多余的AABB中的AA的其中一个）
    private void CheckBarSymbol(ArrayList<MusicSymbol> symbols) {
        // Starts at index 2 to skip the clef and time signature, and stops one before the end so
        // that i + 1 stays in range. Stepping i back after a removal collapses any run of bar
        // lines to one: clef, time, note, bar, bar, bar, note becomes clef, time, note, bar, note.
        for (int i = 2; i < symbols.size() - 1; i++) {
            if (symbols.get(i) instanceof BarSymbol &&
                    symbols.get(i + 1) instanceof BarSymbol) {
                symbols.remove(i);
                i--;
            }
        }
    }

    /**
     * 根据音乐符号生成谱表，谱表按照小节生成
     *
     * @param staffs       返回结果
     * @param symbols      符号
     * @param key          调号
     * @param track        音轨
     * @param totaltracks  音轨总数
     */
    private void CreateStaffsForTrack(ArrayList<Staff> staffs,
                                      ArrayList<MusicSymbol> symbols,
                                      KeySignature key, int track,
                                      int totaltracks) {
        // Requires at least two symbols, with a clef at index 0 and a time signature at index 1.
        // Symbols from index 2 on are cut into measures, each ending with its bar line, and time
        // signatures are skipped. Example: clef, time, n1, n2, bar, n3, bar gives {n1, n2, bar},
        // {n3, bar} and an empty third measure, which the grouping below leaves out.
        int linewidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();

        staffs.clear();
        ArrayList<Measure> measuresList = new ArrayList<>();
        Measure m = new Measure();
        measuresList.add(m);
        for (int i = 2; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TimeSigSymbol) {
                continue;
            }
            m.getSymbols().add(symbols.get(i));
            if (symbols.get(i) instanceof BarSymbol) {
                m = new Measure();
                measuresList.add(m);
            }
        }
        for (int i = 0; i < measuresList.size(); i++) {
            // Every measure starts at symbol scale 2.0 and gets a 1-based number before grouping;
            // getEnd may lower the scale afterwards.
            measuresList.get(i).setSymbolScale(2.0);
            measuresList.get(i).setMeasurenum(i + 1);
        }
        ArrayList<MusicSymbol> symbols_res = new ArrayList<>();
        ArrayList<Measure> measures = new ArrayList<>();
        // Groups consecutive measures into staffs while the first measure has symbols. getEnd
        // returns the first index that does not belong to the current staff, so end is the last
        // index taken. Empty measures inside that range are skipped, and i then continues after
        // end.
        for (int i = 0; i < measuresList.size() && measuresList.get(0).getSymbols().size() > 0; ) {
            int width = SheetMusicKey.KeySignatureWidth(key);
            if (measuresList.size() == 3) {
                System.out.println();
            }
            int end = getEnd(symbols, i, i, measuresList, width, 2.0, key, linewidth) - 1;
            for (; i <= end; i++) {
                if (measuresList.get(i).getSymbols().size() > 0) {
                    symbols_res.addAll(measuresList.get(i).getSymbols());
                    measures.add(measuresList.get(i));
                }
            }
            Staff staff = new Staff(symbols_res, key, this.midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(measures);
            staffs.add(staff);
            end++;
            i = end;

            symbols_res = new ArrayList<>();
            measures = new ArrayList<>();
        }

        // With only a clef and a time signature, the loop above builds nothing. A single staff
        // holding those two symbols and no measures is then added, so staffs.get(0) still exists.
        if (symbols.size() == 2 && measuresList.size() == 1) {//只包含了音谱号和调号
            Staff staff = new Staff(symbols, key, this.midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(measures);
            staffs.add(staff);
        }
        // Every staff but the last is scaled so that its measures fill the line width, and the
        // first staff's line width is also reduced by the clef width. The last measure of each
        // staff is set not to draw its bar line. Finally, the first staff takes the time signature
        // from index 1.
        for (int i = 0; i < staffs.size(); i++) {
            linewidth = i > 0 ? SheetMusicKey.PageWidth - symbols.get(1).getWidth()
                    : SheetMusicKey.PageWidth
                    - symbols.get(1).getWidth()
                    - symbols.get(0).getWidth();

            if (i < staffs.size() - 1 && staffs.get(i).getMeasures().size() >= 1) {
                staffs.get(i).setAllSymbolsScalse((1.0 * linewidth / staffs.get(i).getAllMeasureWidth()));
            }
            if (staffs.get(i).getMeasures().size() > 0) {
                staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
            }
        }
        staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
    }

    /**
     * Finds where a staff that begins at measure start must end. It compares the accumulated width
     * against the limit 99999 and shrinks symbol scales to fit. It returns the first measure index
     * not placed on this staff, or measures.size() when all measures fit. The first measure always
     * stays; if it alone is too wide, its scale is cut and start + 1 is returned.
     */
    private int getEnd(ArrayList<MusicSymbol> symbols, int start, int end,
                       ArrayList<Measure> measures, int width, double scale, KeySignature key, int linewidth) {
        int k = end;
        for (; k < measures.size(); k++) {
            // When a later measure overflows, the scale of every measure from start to k is cut by
            // a factor of 0.8 per step, for as long as the result stays above 1.0. Starting from
            // 2.0 this gives 1.6, 1.28 and 1.024, then stops, because 0.8192 is not above 1.0.
            if (k > start) {
                if (measures.get(k).getWidth() + width > 99999) {
                    if (scale <= 1.0) {//如果缩小比例小于1，则一个小节放不下
                        measures.get(k).setSymbolScale(2.0);
                        return k;
                    }
                    if (scale > 1.0 && measures.get(k).getWidth() + width > 99999) {
                        double maxscale = scale;
                        while (maxscale > 1.0 && measures.get(k).getWidth() + width > 99999) {
                            double temp = 0.8 * maxscale;
                            if (temp > 1.0) {
                                maxscale = temp;
                                width = SheetMusicKey.KeySignatureWidth(key);
                                for (int j = start; j <= k; j++) {
                                    measures.get(j).setSymbolScale(maxscale);
                                    width += measures.get(j).getWidth();
                                }
                                width -= measures.get(k).getWidth();
                            } else {
                                break;
                            }
                        }
                        // If the measure is still too wide, the earlier measures go back to the
                        // scale they had, measure k returns to 2.0, and k is returned, so k opens
                        // the next staff. Otherwise the smaller scale is kept for the rest of this
                        // staff.
                        if (measures.get(k).getWidth() + width > 99999) {
                            for (int j = start; j < k; j++) {
                                measures.get(j).setSymbolScale(scale);
                            }
                            measures.get(k).setSymbolScale(2.0);
                            return k;
                        } else {
                            scale = maxscale;
                        }
                    }
                }
            } else {
                // Branch for the first measure of the staff. Its limit is the page width minus the
                // clef width and 9, and on the first staff minus the time signature width as well.
                // Each pass multiplies the scale by (limit - 50) / current width, aiming the
                // measure at 50 below the limit.
                if (measures.get(k).getWidth() > 99999 - symbols.get(0).getWidth() - 9) {
                    double res = 0.0;
                    int maxwidth = start > 0 ? SheetMusicKey.PageWidth
                            - symbols.get(0).getWidth() - 9
                            : SheetMusicKey.PageWidth - symbols.get(0).getWidth()
                            - symbols.get(1).getWidth() - 9;

                    while (measures.get(k).getWidth() > maxwidth) {
                        int mw = maxwidth - 50;
                        res = measures.get(k).getSymbolScale()
                                * (1.0 * mw / measures.get(k).getWidth());
                        measures.get(k).setSymbolScale(res);
                    }
                    return k + 1;
                }
            }
            // Width accumulates only for the measures kept on this staff; it is the running total
            // that later measures are tested against.
            width += measures.get(k).getWidth();
        }
        return k;
    }

    //重写获取我的答案方法
    @Override
    public QuestionAnswer getAnswer() {
        // Content is always empty, because the answer travels as the uploaded file, whose URL
        // uploadFile stores on this same questionAnswer. A failure here, such as a null
        // questionModel, returns null.
        try {
            questionAnswer.setQuestionId(questionModel.getId());
            questionAnswer.setContent("");
            return questionAnswer;
        } catch (Exception e) {
            return null;
        }
    }

    //保存答案文件到本地
    public File saveAswFile(String pathString) {
        // Writes the edited measures as MusicXML into pathString, named with the question id, and
        // returns the file, or null on any exception. answerSmq's list is replaced by a copy of
        // symbols only during serialization and put back in finally, so clearing still reads the
        // template afterwards.
        ArrayList<MusicSymbol> templateSymbols = null;
        try {
            templateSymbols = new ArrayList<MusicSymbol>(answerSmq.getSymbols());
            answerSmq.setSymbols(new ArrayList<MusicSymbol>(symbols));
            answerSmq.setDivisions(backupAnswerDivision);
            HYCTMusicXml musicXml = Parse_multi.ParseSheetToXml(answerSmq, null);//获取谱面的xml

            //重置还原各个小节divisions
            if (musicXml.getParts() != null && musicXml.getParts().size() > 0
                    && musicXml.getParts().get(0).getMeasures() != null && musicXml.getParts().get(0).getMeasures().size() > 0) {
                // Divisions are restored by measure position: XML measure i, if it has attributes,
                // gets backupAnswerDivisions[i], which stays 0 for measures that no option filled.
                // If that array is still null or shorter than the measure list, the exception is
                // caught and null is returned.
                for (int i = 0; i < musicXml.getParts().get(0).getMeasures().size(); i++) {
                    if (musicXml.getParts().get(0).getMeasures().get(i).getAttributes() != null) {
                        musicXml.getParts().get(0).getMeasures().get(i).getAttributes().setDivision(backupAnswerDivisions[i] + "");
                    }
                }
            }

            return MusicXmlService.WtritToXml(musicXml, pathString, questionModel.getId());
        } catch (Exception e) {
            return null;
        } finally {
            if (templateSymbols != null) {
                answerSmq.setSymbols(templateSymbols);
            }
        }
    }

    //重写上传附件方法
    @Override
    public void uploadFile(final FileUploadListener listener) {
        // Saving runs on a new thread. A null file reports onFinish with an empty URL and stores
        // an empty URL. If the fragment is detached, the method returns without calling the
        // listener. Otherwise the upload starts from the UI thread under the name "answer".
        new Thread() {
            @Override
            public void run() {
                answerFile = saveAswFile(FileManager.PATH_作答文件);
                if (answerFile == null) {
                    listener.onFinish("");
                    questionAnswer.setFileUrl("");
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                ((Activity) getContext()).runOnUiThread(new Runnable() {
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
                                // The URL is stored on questionAnswer before the caller's listener
                                // hears about it, so the object from getAnswer already carries it.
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
    protected void lazyLoad() {

    }

    /**
     * Filled by splitting the question's option URL string on commas. String.split drops trailing
     * empty entries, so "a,b," yields two URLs.
     */
    private String[] optionFileUrls = {};//选项文件url

    /**
     * Index of the next option to fetch and, once a fetch ends, the number finished. It is
     * compared with the URL count to detect when all options are in.
     */
    private int optionDownloadCount = 0;//已下载的选项文件数量

    //请求网络获取选项文件
    private void setupStaffYG() {//设置选项
        // Does nothing when the question has no option URLs, which leaves setupOperation uncalled,
        // so the clear and arrow controls are not wired. Otherwise it resets the count and the
        // list, shows the loading dialog and fetches from index 0.
        if (!TextUtils.isEmpty(questionModel.getShortAnswerOptionUrls())) {
            optionFileUrls = questionModel.getShortAnswerOptionUrls().split(",");
            optionDownloadCount = 0;
            jiezouXml.clear();
            showLoadingDialog();
            downloadOptionFile(optionDownloadCount);
        }
    }

    //下载选项文件
    private void downloadOptionFile(int index) {
        // Fetches one option at a time. Each onFinish parses the file, appends it to jiezouXml and
        // starts the next index, so the list order matches the URL order. After the last one,
        // setupOperation runs on the UI thread. Example: with three URLs, the third onFinish
        // raises the count to 3 and triggers setupOperation.
        FileManager.getInstance().downloadFileByFileUrl(optionFileUrls[index], FileManager.PATH_试题, new FileDownloanListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(String path) {
                // The count is raised before parsing, so it now names the next index to fetch and,
                // at the same time, the number finished.
                optionDownloadCount++;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml musicXml = MusicXmlService.getMusicXml(fileInputStream);
                jiezouXml.add(musicXml);

                if (optionDownloadCount == optionFileUrls.length) {
                    if (getContext() == null) {
                        return;
                    }
                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupOperation();
                        }
                    });
                } else {
                    downloadOptionFile(optionDownloadCount);
                }
            }

            @Override
            public void onFail(String errorInfo) {
                // Any failure clears everything, stops the option downloads and closes the
                // loading dialog.
                optionDownloadCount = 0;
                jiezouXml.clear();
                if (getContext() == null) {
                    return;
                }
                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * One slot per bar line in symbols, all 0 at first. An option choice stores its parsed
     * divisions in the slot of the measure it filled, and saveAswFile copies slot i into XML
     * measure i.
     */
    private Integer[] backupAnswerDivisions;
    private void setupOperation() {
        // Runs once every option is parsed. It closes the dialog, wires the clear and arrow
        // controls, sizes backupAnswerDivisions, shows the first measure's four options and makes
        // the operation bar visible.
        dismissLoadingDialog();
        tv_fragment_gaokao_listen_rhythm_melody_clear.setOnClickListener(new View.OnClickListener() {//点击清除按钮
            @Override
            public void onClick(View v) {
                // Clear restores the selected measure to the template. It selects the first chord,
                // link, triplet or rest when nothing is selected, and counts the bar lines before
                // the selection to get its 0-based measure. It then removes that measure's content
                // and reinserts the template's rests, time signatures and clefs from the same
                // measure.
                if (symbols.size() > 0) {
                    if (sheet == null || sheet.getSelectedSymbol() == null) {
                        for (int i = 0; i < symbols.size(); i++) {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                break;
                            } else if (symbols.get(i) instanceof LinkSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                break;
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                break;
                            }else if (symbols.get(i) instanceof RestSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                break;
                            }
                        }
                    }
                    int index = sheet.getSelectedSymbolIndex() + 2;
                    int measurecount = 0;
                    for (int i = 0; i < index; i++) {
                        if (symbols.get(i) instanceof BarSymbol) {
                            measurecount++;
                        }
                    }
                    // Collects from answerSmq, which still holds the template. Only rests, time
                    // signatures and clefs are kept, so template chords are not restored. For
                    // measure 0 no bar line comes before index 0, so the template's clef and time
                    // signature at indices 0 and 1 are collected as well.
                    ArrayList<MusicSymbol> srcSymbols = new ArrayList<>();
                    for (int i = 0, measure = 0; i < answerSmq.getSymbols().size(); i++) {
                        if (answerSmq.getSymbols().get(i) instanceof BarSymbol) {
                            measure++;
                        }
                        if (measure == measurecount) {
                            if (answerSmq.getSymbols().get(i) instanceof RestSymbol) {
                                srcSymbols.add(answerSmq.getSymbols().get(i));
                            } else if (answerSmq.getSymbols().get(i) instanceof TimeSigSymbol) {
                                srcSymbols.add(answerSmq.getSymbols().get(i));
                            } else if (answerSmq.getSymbols().get(i) instanceof ClefSymbol) {
                                srcSymbols.add(answerSmq.getSymbols().get(i));
                            }
                        } else if (measure > measurecount) {
                            break;
                        }
                    }
                    boolean isremove = false;
                    // The forward pass from the selection to the next bar line removes chords,
                    // rests and triplets. The j-- followed by j++ keeps j on the symbol that slid
                    // into the removed slot. Link symbols are passed over.
                    for (int j = index; j < symbols.size(); ) {
                        if (symbols.get(j) instanceof BarSymbol) {
                            break;
                        } else if (symbols.get(j) instanceof ChordSymbol) {
                            symbols.remove(j);
                            j--;
                            isremove = true;
                        } else if (symbols.get(j) instanceof RestSymbol) {
                            symbols.remove(j);
                            j--;
                            isremove = true;
                        }  else if (symbols.get(j) instanceof ThreeLinkSymbol) {
                            symbols.remove(j);
                            j--;
                            isremove = true;
                        }
                        j++;
                    }
                    // The backward pass to the previous bar line also removes time signatures and
                    // clefs. It lowers index for each removal, so index ends where the measure's
                    // content began. In measure 0 it walks back to index 0 and takes the leading
                    // clef and time signature with it.
                    for (int j = index - 1; j >= 0; j--) {
                        if (symbols.get(j) instanceof BarSymbol) {
                            break;
                        } else if (symbols.get(j) instanceof ChordSymbol) {
                            symbols.remove(j);
                            index--;
                            isremove = true;
                        } else if (symbols.get(j) instanceof RestSymbol) {
                            symbols.remove(j);
                            index--;
                            isremove = true;
                        }
                        else if (symbols.get(j) instanceof ThreeLinkSymbol) {
                            symbols.remove(j);
                            index--;
                            isremove = true;
                        }
                        else if (symbols.get(j) instanceof TimeSigSymbol) {
                            symbols.remove(j);
                            index--;
                            isremove = true;
                        }
                        else if (symbols.get(j) instanceof ClefSymbol) {
                            symbols.remove(j);
                            index--;
                            isremove = true;
                        }
                    }
                    // Reinsertion happens only if something was removed. The last reinserted
                    // symbol becomes the sheet's selection, at sheet index equal to list index
                    // minus 2. Selection flags on chords, rests and triplets are cleared
                    // everywhere and set only on it. The sheet is redrawn in either case.
                    if (isremove) {
                        for (int i = 0; i < srcSymbols.size(); i++) {
                            symbols.add(index + i, srcSymbols.get(i));
                            if (i == srcSymbols.size() - 1) {
                                sheet.setSelectedSymbol(srcSymbols.get(i), index + i - 2);
                                for (int j = 0; j < symbols.size(); j++) {
                                    if (symbols.get(j) instanceof ChordSymbol) {
                                        ((ChordSymbol) symbols.get(j)).setSelected(false);
                                    } else if (symbols.get(j) instanceof RestSymbol) {
                                        ((RestSymbol) symbols.get(j)).setSelected(false);
                                    }
                                    else if (symbols.get(j) instanceof ThreeLinkSymbol) {
                                        ((ThreeLinkSymbol) symbols.get(j)).setSelected(false);
                                    }
                                }
                                if (symbols.get(index + i) instanceof ChordSymbol) {
                                    ((ChordSymbol) symbols.get(index + i)).setSelected(true);
                                } else if (symbols.get(index + i) instanceof RestSymbol) {
                                    ((RestSymbol) symbols.get(index + i)).setSelected(true);
                                }
                                else if (symbols.get(index + i) instanceof ThreeLinkSymbol) {
                                    ((ThreeLinkSymbol) symbols.get(index + i)).setSelected(true);
                                }
                            }
                        }
                    }
                    updatesheet();
                }
            }
        });

        iv_fragment_gaokao_listen_rhythm_melody_num_last.setOnClickListener(new View.OnClickListener() {//点击小节切换
            @Override
            public void onClick(View v) {
                // switchMeasureIndex returns the new 1-based measure, or -1 when there are no
                // symbols. For measure 3 the list shows jiezouXml entries 8 to 11, or fewer if the
                // list is shorter. scrollSheet treats -1 like measure 1.
                int index = switchMeasureIndex(false);
                if (index - 1 >= 0) {
                    currentJiezouXml.clear();
                    for (int i = (index - 1) * 4; i < index * 4 && i < jiezouXml.size(); i++) {
                        currentJiezouXml.add(jiezouXml.get(i));
                    }
                    staffAdapter.notifyDataSetChanged();;
                }
                scrollSheet(index);
            }
        });

        iv_fragment_gaokao_listen_rhythm_melody_num_next.setOnClickListener(new View.OnClickListener() {//点击小节切换
            @Override
            public void onClick(View v) {
                // Works the same way moving forward. At the last measure, switchMeasureIndex shows
                // a toast and returns the current measure, so the same group is shown again.
                int index = switchMeasureIndex(true);
                if (index - 1 >= 0) {
                    currentJiezouXml.clear();
                    for (int i = (index - 1) * 4; i < index * 4 && i < jiezouXml.size(); i++) {
                        currentJiezouXml.add(jiezouXml.get(i));
                    }
                    staffAdapter.notifyDataSetChanged();
                }
                scrollSheet(index);
            }
        });


        //初始化各小节的divisions
        int measureCount = 0;
        // Counts bar lines in symbols rather than staff measures; a template that ends with a bar
        // line gives one slot per measure.
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof BarSymbol) {
                measureCount++;
            }
        }
        backupAnswerDivisions = new Integer[measureCount];
        for (int i = 0; i < backupAnswerDivisions.length; i++) {
            backupAnswerDivisions[i] = 0;
        }

        // With zero or one bar line there is nowhere to move, so both arrows are hidden.
        if (measureCount <= 1) {
            iv_fragment_gaokao_listen_rhythm_melody_num_next.setVisibility(View.INVISIBLE);
            iv_fragment_gaokao_listen_rhythm_melody_num_last.setVisibility(View.INVISIBLE);
        } else {
            iv_fragment_gaokao_listen_rhythm_melody_num_next.setVisibility(View.VISIBLE);
            iv_fragment_gaokao_listen_rhythm_melody_num_last.setVisibility(View.VISIBLE);
        }
        currentJiezouXml.clear();
        // Shows the first measure's group, jiezouXml entries 0 to 3.
        for (int i = 0; i < 4 && i < jiezouXml.size(); i++) {
            currentJiezouXml.add(jiezouXml.get(i));
        }
        staffAdapter.notifyDataSetChanged();
        rl_fragment_gaokao_listen_rhythm_melody_operation.setVisibility(View.VISIBLE);
    }

    //切换小节 next true = 下一小节  false = 上一小节
    private int switchMeasureIndex(boolean next) {
        // Moves the selection to the previous or next measure and returns its 1-based number, or
        // -1 when symbols is empty. currentBar is 1 plus the bar lines before the selection, and
        // maxBar is 1 plus all bar lines. currentBar >= maxBar - 1 means the last measure.
        // Example: three bar lines give maxBar 4, so a selection in measure 3 counts as the last.
        int res = -1;
        if (symbols.size() > 0) {
            if (sheet == null || sheet.getSelectedSymbol() == null) {
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof ChordSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    } else if (symbols.get(i) instanceof LinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }else if (symbols.get(i) instanceof RestSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                }
            }
            int index = sheet.getSelectedSymbolIndex() + 2;
            int currentBar = 1;
            for (int i = 0; i < index; i++) {
                if (symbols.get(i) instanceof BarSymbol) {
                    currentBar++;
                }
            }
            int realcurrentBar = currentBar;

            int barCount = 1;
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof BarSymbol) {
                    barCount++;
                }
            }
            int maxBar = barCount;


            if (currentBar >= maxBar - 1) {//当前是最后一小节

                // A one-measure sheet returns 1 without changing the label or the selection.
                if (currentBar == 1) {
                    return 1;
                }
                if (!next) {//上一小节
                    setupTvIndexNum(tv_fragment_gaokao_listen_rhythm_melody_num, "第 " +
                            (new Integer(currentBar - 1)) + " 小节");

                    // Walks the list and raises current at each bar line, so symbols after the
                    // k-th bar belong to measure k + 1. Every chord, rest and triplet in the
                    // target measure is passed to setSelectedSymbol and flagged, so the last of
                    // them ends up as the sheet's selection. All others are unflagged, and the
                    // sheet is then redrawn.
                    int current = 1;
                    for (int i = 0; i < symbols.size(); i++) {
                        if (symbols.get(i) instanceof BarSymbol) {
                            current++;
                        }
                        if (current == realcurrentBar - 1) {

                            if (symbols.get(i) instanceof ChordSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ChordSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((RestSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                            }
                        } else {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                ((ChordSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                ((RestSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                            }
                        }
                    }
                    updatesheet();
                    res = realcurrentBar - 1;

                } else {

                    // At the last measure, next keeps the current measure and selects it again,
                    // with a toast saying there is no next measure.
                    if (currentBar != 1) {
                        ToastUtils.showShort(getContext(), "没有下一小节啦~");
                    }
                    setupTvIndexNum(tv_fragment_gaokao_listen_rhythm_melody_num, "第 " +
                            (new Integer(currentBar)) + " 小节");

                    int current = 1;
                    for (int i = 0; i < symbols.size(); i++) {
                        if (symbols.get(i) instanceof BarSymbol) {
                            current++;
                        }
                        if (current == realcurrentBar) {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ChordSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((RestSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                            }
                        } else {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                ((ChordSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                ((RestSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                            }
                        }
                    }
                    updatesheet();
                    res = realcurrentBar;
                }

            } else {
                // In measure 1, next moves to measure 2 with the same selection walk. Previous
                // only shows a toast and returns 1, without touching the selection or the label.
                if (currentBar == 1) {
                    if (next) {
                        //跳转到下一小节
                        setupTvIndexNum(tv_fragment_gaokao_listen_rhythm_melody_num, "第 " +
                                (new Integer(currentBar + 1)) + " 小节");

                        int current = 1;
                        for (int i = 0; i < symbols.size(); i++) {
                            if (symbols.get(i) instanceof BarSymbol) {
                                current++;
                            }
                            if (current == realcurrentBar + 1) {
                                if (symbols.get(i) instanceof ChordSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((ChordSymbol) symbols.get(i)).setSelected(true);
                                } else if (symbols.get(i) instanceof RestSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((RestSymbol) symbols.get(i)).setSelected(true);
                                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                                }
                            } else {
                                if (symbols.get(i) instanceof ChordSymbol) {
                                    ((ChordSymbol) symbols.get(i)).setSelected(false);
                                } else if (symbols.get(i) instanceof RestSymbol) {
                                    ((RestSymbol) symbols.get(i)).setSelected(false);
                                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                                }
                            }
                        }
                        updatesheet();
                        res = realcurrentBar + 1;
                    } else {
                        ToastUtils.showShort(getContext(), "已经是第1小节啦~");
                        res = 1;
                    }
                } else {
                    // In a middle measure, both directions move by one, using the same selection
                    // walk as above.
                    if (next) {

                        setupTvIndexNum(tv_fragment_gaokao_listen_rhythm_melody_num, "第 " +
                                (new Integer(currentBar + 1)) + " 小节");

                        int current = 1;
                        for (int i = 0; i < symbols.size(); i++) {
                            if (symbols.get(i) instanceof BarSymbol) {
                                current++;
                            }
                            if (current == realcurrentBar + 1) {
                                if (symbols.get(i) instanceof ChordSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((ChordSymbol) symbols.get(i)).setSelected(true);
                                } else if (symbols.get(i) instanceof RestSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((RestSymbol) symbols.get(i)).setSelected(true);
                                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                                }
                            } else {
                                if (symbols.get(i) instanceof ChordSymbol) {
                                    ((ChordSymbol) symbols.get(i)).setSelected(false);
                                } else if (symbols.get(i) instanceof RestSymbol) {
                                    ((RestSymbol) symbols.get(i)).setSelected(false);
                                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                                }
                            }
                        }
                        updatesheet();
                        res = realcurrentBar + 1;

                    } else {
                        //跳转到上一小节
                        setupTvIndexNum(tv_fragment_gaokao_listen_rhythm_melody_num, "第 " +
                                (new Integer(currentBar - 1)) + " 小节");

                        int current = 1;
                        for (int i = 0; i < symbols.size(); i++) {
                            if (symbols.get(i) instanceof BarSymbol) {
                                current++;
                            }
                            if (current == realcurrentBar - 1) {
                                if (symbols.get(i) instanceof ChordSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((ChordSymbol) symbols.get(i)).setSelected(true);
                                } else if (symbols.get(i) instanceof RestSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((RestSymbol) symbols.get(i)).setSelected(true);
                                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                                }
                            } else {
                                if (symbols.get(i) instanceof ChordSymbol) {
                                    ((ChordSymbol) symbols.get(i)).setSelected(false);
                                } else if (symbols.get(i) instanceof RestSymbol) {
                                    ((RestSymbol) symbols.get(i)).setSelected(false);
                                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                                }
                            }
                        }
                        updatesheet();
                        res = realcurrentBar - 1;
                    }

                }
            }
        }
        return res;
    }

    //选择对应组件后填充到指定位置
    public int updateSheet(HYCTMusicXml musicXml) {
        // Replaces the selected measure's content with the given option and returns the 1-based
        // number of that measure, or -1 when symbols is empty. It first fires the clear button,
        // which needs the listener set in setupOperation. This puts the measure back to its
        // template symbols, with the selection on the last restored symbol.
        int index = -1;
        MusicSymbol s;
        if (symbols.size() > 0) {

            tv_fragment_gaokao_listen_rhythm_melody_clear.callOnClick();

            if (sheet == null || sheet.getSelectedSymbol() == null) {
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof ChordSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    } else if (symbols.get(i) instanceof LinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }else if (symbols.get(i) instanceof RestSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                }
                s = sheet.getSelectedSymbol();
            } else {
                s = sheet.getSelectedSymbol();
            }


            // 0-based measure of the selection, counted as the number of bar lines before it.
            int index2 = sheet.getSelectedSymbolIndex() + 2;
            int measureIndex = 0;
            for (int i = 0; i < index2; i++) {
                if (symbols.get(i) instanceof BarSymbol) {
                    measureIndex++;
                }
            }

            //记录被替换的小节的所有符号
            ArrayList<MusicSymbol> srcSymbols = new ArrayList<>();
            // The walk over the template stops at the first bar line past the selected measure.
            // When such a bar line exists, measure ends one above measureIndex, and that is what
            // this method returns. Example: with the selection in measure 0, the first template
            // bar line raises measure to 1 and ends the loop, so 1 is returned.
            int measure = 0;
            for (int i = 0; i < answerSmq.getSymbols().size(); i++) {
                if (answerSmq.getSymbols().get(i) instanceof BarSymbol) {
                    measure++;
                }
                if (measure == measureIndex) {
                    if (answerSmq.getSymbols().get(i) instanceof RestSymbol) {
                        srcSymbols.add(answerSmq.getSymbols().get(i));
                    }
                    if (answerSmq.getSymbols().get(i) instanceof ChordSymbol) {
                        srcSymbols.add(answerSmq.getSymbols().get(i));
                    }
                    if (answerSmq.getSymbols().get(i) instanceof ThreeLinkSymbol) {
                        srcSymbols.add(answerSmq.getSymbols().get(i));
                    }
                } else if (measure > measureIndex) {
                    break;
                }
            }
            //替换到指定位置
            int selectedSymbolIndex = sheet.getSelectedSymbolIndex() + 2;


            // In both branches a selected rest is removed, so the option fills its place; any
            // other selected symbol stays, and insertion begins just after it.
            boolean canChange = true;//选中符号之前是否没有小节线

            for (int i = 0; i < selectedSymbolIndex; i++) {
                if (symbols.get(i) instanceof BarSymbol) {
                    canChange = false;
                    break;
                }
            }
            if (canChange) {
                if (s instanceof RestSymbol) {//第一个小节就是休止符的情况下 先删除当前符号
                    symbols.remove(selectedSymbolIndex);
                } else {
                    selectedSymbolIndex++;
                }
            } else {
                if (s instanceof RestSymbol) {//休止符的情况下 先删除当前符号
                    symbols.remove(selectedSymbolIndex);
                } else {
                    selectedSymbolIndex++;
                }
            }


            // The option is parsed, and its chords, rests, triplets, time signatures and clefs are
            // inserted in order; bar lines and link symbols are not. Its clef and time signature
            // come first, so they sit before the inserted notes, where a later clear's backward
            // pass removes them.
            SheetMusicQuestion changesmq = Parse_multi.ParseXmlToMusicSymbols(musicXml);
            //填充到指定位置
            for (int i = 0; i < changesmq.getSymbols().size(); i++) {
                if (changesmq.getSymbols().get(i) instanceof ChordSymbol) {
                    symbols.add(selectedSymbolIndex++, changesmq.getSymbols().get(i));
                } else if (changesmq.getSymbols().get(i) instanceof RestSymbol) {
                    symbols.add(selectedSymbolIndex++, changesmq.getSymbols().get(i));
                } else if (changesmq.getSymbols().get(i) instanceof ThreeLinkSymbol) {
                    symbols.add(selectedSymbolIndex++, changesmq.getSymbols().get(i));
                } else if (changesmq.getSymbols().get(i) instanceof TimeSigSymbol) {
                    symbols.add(selectedSymbolIndex++, changesmq.getSymbols().get(i));
                } else if (changesmq.getSymbols().get(i) instanceof ClefSymbol) {
                    symbols.add(selectedSymbolIndex++, changesmq.getSymbols().get(i));
                }
            }
            // The last inserted symbol becomes the selection. Its list index is
            // selectedSymbolIndex - 1, so its sheet index is that value minus 2.
            sheet.setSelectedSymbol(symbols.get(selectedSymbolIndex - 1), selectedSymbolIndex - 3);

            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ChordSymbol) {
                    ((ChordSymbol) symbols.get(i)).setSelected(false);
                } else if (symbols.get(i) instanceof RestSymbol) {
                    ((RestSymbol) symbols.get(i)).setSelected(false);
                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                }
            }

            if (symbols.get(selectedSymbolIndex - 1) instanceof ChordSymbol) {
                ((ChordSymbol) symbols.get(selectedSymbolIndex - 1)).setSelected(true);
            } else if (symbols.get(selectedSymbolIndex - 1) instanceof RestSymbol) {
                ((RestSymbol) symbols.get(selectedSymbolIndex - 1)).setSelected(true);
            } else if (symbols.get(selectedSymbolIndex - 1) instanceof ThreeLinkSymbol) {
                ((ThreeLinkSymbol) symbols.get(selectedSymbolIndex - 1)).setSelected(true);
                // For a triplet, the last chord inside it is also flagged, found by scanning its
                // chords from the end.
                for (int i = ((ThreeLinkSymbol) symbols.get(selectedSymbolIndex - 1)).getChords().size() - 1; i >= 0; i--) {
                    if (((ThreeLinkSymbol) symbols.get(selectedSymbolIndex - 1)).getChords().get(i) instanceof ChordSymbol) {
                        ((ChordSymbol) ((ThreeLinkSymbol) symbols.get(selectedSymbolIndex - 1)).getChords().get(i)).setSelected(true);
                        break;
                    }
                }
            }

            updatesheet();


            index = measure;
        }
        return index;
    }

    //滚动谱面至当前选择小节
    private void scrollSheet(int index) {
        // Takes a 1-based measure number; -1 or 0 clamps to the first measure. It marks that
        // measure's stored choice in the option list and scrolls the sheet by the widths of the
        // earlier measures, less 50 each. Example: measure 3 after widths 200 and 180 scrolls 150
        // + 130 = 280. The index must fall within selectXmlList.
        int scrollIndex = index - 1;
        if (scrollIndex < 0) {
            scrollIndex = 0;
        }
        staffAdapter.setSelectIndex(selectXmlList.get(scrollIndex));
        staffAdapter.notifyDataSetChanged();
        int total = 0;
        for (int i = 0; i < scrollIndex; i++) {
            // sheet.staffs is the view's own staff list, set through setStaffs; only its first
            // staff's measures are summed, and any index beyond them adds nothing.
            if (i < sheet.staffs.get(0).getMeasures().size()) {
                total += sheet.staffs.get(0).getMeasures().get(i).getWidth() - 50;
            }
        }
        sheet.recordPlayScrollTo(total);
    }

    //设置特殊的小节字体颜色文字
    private void setupTvIndexNum(TextView tv, String s) {
        // Colours the label in three spans split at the first and last space. For "第 3 小节" the
        // first space is at 1 and the last at 3, so the spans cover [0,1), [1,3) holding the
        // number, and [3,end). The text needs at least one space for the span bounds to be valid.
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#330228")), 0, s.indexOf(" "), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6121")), s.indexOf(" "), s.lastIndexOf(" "),
                Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#330228")), s.lastIndexOf(" "),
                s.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * Lists currentJiezouXml and draws each option as its own small sheet. Tapping the check image
     * or the sheet applies that option to the selected measure.
     */
    public class GaokaoListenStaffAdapter extends RecyclerView.Adapter {//选项adapter

        /**
         * Position within the current group to mark as chosen, where -1 marks none. It is set by
         * scrollSheet from selectXmlList.
         */
        private int selectIndex = -1;

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout_ attributes on the item's root element
            // are not applied.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_gaokao_listen_chord, null);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Draws the option, shows the check image only at selectIndex, and sets the same
            // choose action on the image click and on the sheet click. Any exception here is
            // printed, and the row stays as drawn.
            setupStaffView(((ViewHolder) holder).ll_item_fragment_gaokao_listen_chord, currentJiezouXml.get(position));

            try {
                if (selectIndex == position) {
                    ((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setVisibility(View.INVISIBLE);
                }

                ((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // updateSheet's 1-based measure becomes a 0-based slot, clamped to
                        // selectXmlList's range; -1 from an empty list becomes -2 and then slot 0.
                        // The option is parsed again to copy its time signature onto answerSmq and
                        // its divisions into backupAnswerDivisions.
                        int index = updateSheet(currentJiezouXml.get(position)) - 1;
                        if (index >= selectXmlList.size()) {
                            index = selectXmlList.size() - 1;
                        }
                        selectXmlList.set(index < 0 ? 0 : index, position);
                        SheetMusicQuestion changesmq = Parse_multi.ParseXmlToMusicSymbols(currentJiezouXml.get(position));
                        answerSmq.setTimesignature(changesmq.getTimesignature());

                        // The divisions are stored against the measure that was just filled,
                        // the same slot recorded in selectXmlList.
                        int scrollIndex = switchMeasureIndex(true);
                        if (scrollIndex - 1 >= 0) {
                            backupAnswerDivisions[index < 0 ? 0 : index] = changesmq.getDivisions();
                            currentJiezouXml.clear();
                            for (int i = (scrollIndex - 1) * 4; i < scrollIndex * 4 && i < jiezouXml.size(); i++) {
                                currentJiezouXml.add(jiezouXml.get(i));
                            }
                            staffAdapter.notifyDataSetChanged();
                        } else {
                            backupAnswerDivisions[index < 0 ? 0 : index] = changesmq.getDivisions();
                        }
                        scrollSheet(scrollIndex);
                    }
                });

                ((SheetViewNewHorizontal) ((ViewHolder) holder).ll_item_fragment_gaokao_listen_chord.getChildAt(0)).setSelectChangeListener(new SheetViewNewNoteSelectChangeListener() {
                    @Override
                    public void onSelectChange() {

                    }

                    @Override
                    public void onSheetViewClick() {
                        // Same steps as the check image click above, so choosing by tapping the
                        // drawn sheet records the same slot, divisions and time signature.
                        int index = updateSheet(currentJiezouXml.get(position)) - 1;
                        if (index >= selectXmlList.size()) {
                            index = selectXmlList.size() - 1;
                        }

                        selectXmlList.set(index < 0 ? 0 : index, position);
                        SheetMusicQuestion changesmq = Parse_multi.ParseXmlToMusicSymbols(currentJiezouXml.get(position));
                        answerSmq.setTimesignature(changesmq.getTimesignature());
                        int scrollIndex = switchMeasureIndex(true);
                        if (scrollIndex - 1 >= 0) {
                            backupAnswerDivisions[index < 0 ? 0 : index] = changesmq.getDivisions();
                            currentJiezouXml.clear();
                            for (int i = (scrollIndex - 1) * 4; i < scrollIndex * 4 && i < jiezouXml.size(); i++) {
                                currentJiezouXml.add(jiezouXml.get(i));
                            }
                            staffAdapter.notifyDataSetChanged();
                        } else {
                            backupAnswerDivisions[index < 0 ? 0 : index] = changesmq.getDivisions();
                        }
                        scrollSheet(scrollIndex);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return currentJiezouXml.size();
        }

        /**
         * Builds a small sheet for one option with the same layout rules as the answer sheet, but
         * into local lists, so the fragment's symbols and staffs are not touched. The row's old
         * view is removed only when the option has symbols. It uses the fragment's midioption.
         */
        private void setupStaffView(LinearLayout llParent, HYCTMusicXml xml) {
            //解析谱面
            SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(xml);

            ArrayList<MusicSymbol> symbols = new ArrayList<>();
            ArrayList<Staff> staffs = new ArrayList<>();
            //设置谱面
            for (MusicSymbol s : smq.getSymbols()) {
                symbols.add(s);
            }

            if (getContext() == null) {
                return;
            }
            if (smq != null &&
                    smq.getSymbols() != null && smq.getSymbols().size() > 0) {

                llParent.removeAllViews();
                SheetMusicQuestion.drawlyric = true;
                CheckBarSymbol(symbols);
                CreateStaffsForTrack(staffs, symbols, smq.getKeysignature(), 0, 1);

                //最后一个小节宽度加倍
                staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).setWidth(staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).getWidth() * 2);
                int totalStaffWidth = 4;
                for (int i = 0; i < staffs.get(0).getMeasures().size(); i++) {
                    totalStaffWidth += staffs.get(0).getMeasures().get(i).getWidth();
                }

                int fixStaffWidth = totalStaffWidth;
                SheetViewNewHorizontal s = new SheetViewNewHorizontal(getActivity(), midioption, smq);
                s.setChordMoveAble(false);//不可以长按
                staffs.get(0).setWidth(fixStaffWidth);
                s.setStaffs(staffs, smq.getTimesignature(), false);
                s.init();
                llParent.addView(s);
            }
        }

        //去除多余的小节线（多余的AABB中的AA的其中一个）
        private void CheckBarSymbol(ArrayList<MusicSymbol> symbols) {
            // Collapses runs of bar lines the same way as the fragment's method, applied here to
            // an option's own list.
            for (int i = 2; i < symbols.size() - 1; i++) {
                if (symbols.get(i) instanceof BarSymbol &&
                        symbols.get(i + 1) instanceof BarSymbol) {
                    symbols.remove(i);
                    i--;
                }
            }
        }

        //根据音乐符号生成谱表，谱表按照小节生成
        private void CreateStaffsForTrack(ArrayList<Staff> staffs,
                                          ArrayList<MusicSymbol> symbols,
                                          KeySignature key, int track,
                                          int totaltracks) {
            // Does the same measure splitting, grouping and scaling as the fragment's
            // CreateStaffsForTrack, with the same requirement of a clef at 0 and a time signature
            // at 1, here for one option.
            int linewidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();

            staffs.clear();
            ArrayList<Measure> measuresList = new ArrayList<>();
            Measure m = new Measure();
            measuresList.add(m);
            for (int i = 2; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof TimeSigSymbol) {
                    continue;
                }
                m.getSymbols().add(symbols.get(i));
                if (symbols.get(i) instanceof BarSymbol) {
                    m = new Measure();
                    measuresList.add(m);
                }
            }
            for (int i = 0; i < measuresList.size(); i++) {
                measuresList.get(i).setSymbolScale(2.0);
                measuresList.get(i).setMeasurenum(i + 1);
            }
            ArrayList<MusicSymbol> symbols_res = new ArrayList<>();
            ArrayList<Measure> measures = new ArrayList<>();
            for (int i = 0; i < measuresList.size() && measuresList.get(0).getSymbols().size() > 0; ) {
                int width = SheetMusicKey.KeySignatureWidth(key);
                if (measuresList.size() == 3) {
                    System.out.println();
                }
                int end = getEnd(symbols, i, i, measuresList, width, 2.0, key, linewidth) - 1;
                for (; i <= end; i++) {
                    if (measuresList.get(i).getSymbols().size() > 0) {
                        symbols_res.addAll(measuresList.get(i).getSymbols());
                        measures.add(measuresList.get(i));
                    }
                }
                Staff staff = new Staff(symbols_res, key, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
                staff.setMeasures(measures);
                staffs.add(staff);
                end++;
                i = end;

                symbols_res = new ArrayList<>();
                measures = new ArrayList<>();
            }

            if (symbols.size() == 2 && measuresList.size() == 1) {//只包含了音谱号和调号
                Staff staff = new Staff(symbols, key, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
                staff.setMeasures(measures);
                staffs.add(staff);
            }
            for (int i = 0; i < staffs.size(); i++) {
                linewidth = i > 0 ? SheetMusicKey.PageWidth - symbols.get(1).getWidth()
                        : SheetMusicKey.PageWidth
                        - symbols.get(1).getWidth()
                        - symbols.get(0).getWidth();

                if (i < staffs.size() - 1 && staffs.get(i).getMeasures().size() >= 1) {
                    staffs.get(i).setAllSymbolsScalse((1.0 * linewidth / staffs.get(i).getAllMeasureWidth()));
                }
                if (staffs.get(i).getMeasures().size() > 0) {
                    staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
                }
            }
            staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
        }

        /**
         * Applies the same fitting rule as the fragment's getEnd: begin at scale 2.0, shrink in
         * steps of 0.8 while above 1.0, and break the staff before a measure that still overflows.
         */
        private int getEnd(ArrayList<MusicSymbol> symbols, int start, int end,
                           ArrayList<Measure> measures, int width, double scale, KeySignature key, int linewidth) {
            int k = end;
            for (; k < measures.size(); k++) {
                if (k > start) {
                    if (measures.get(k).getWidth() + width > 99999) {
                        if (scale <= 1.0) {//如果缩小比例小于1，则一个小节放不下
                            measures.get(k).setSymbolScale(2.0);
                            return k;
                        }
                        if (scale > 1.0 && measures.get(k).getWidth() + width > 99999) {
                            double maxscale = scale;
                            while (maxscale > 1.0 && measures.get(k).getWidth() + width > 99999) {
                                double temp = 0.8 * maxscale;
                                if (temp > 1.0) {
                                    maxscale = temp;
                                    width = SheetMusicKey.KeySignatureWidth(key);
                                    for (int j = start; j <= k; j++) {
                                        measures.get(j).setSymbolScale(maxscale);
                                        width += measures.get(j).getWidth();
                                    }
                                    width -= measures.get(k).getWidth();
                                } else {
                                    break;
                                }
                            }
                            if (measures.get(k).getWidth() + width > 99999) {
                                for (int j = start; j < k; j++) {
                                    measures.get(j).setSymbolScale(scale);
                                }
                                measures.get(k).setSymbolScale(2.0);
                                return k;
                            } else {
                                scale = maxscale;
                            }
                        }
                    }
                } else {
                    if (measures.get(k).getWidth() > 99999 - symbols.get(0).getWidth() - 9) {
                        double res = 0.0;
                        int maxwidth = start > 0 ? SheetMusicKey.PageWidth
                                - symbols.get(0).getWidth() - 9
                                : SheetMusicKey.PageWidth - symbols.get(0).getWidth()
                                - symbols.get(1).getWidth() - 9;

                        while (measures.get(k).getWidth() > maxwidth) {
                            int mw = maxwidth - 50;
                            res = measures.get(k).getSymbolScale()
                                    * (1.0 * mw / measures.get(k).getWidth());
                            measures.get(k).setSymbolScale(res);
                        }
                        return k + 1;
                    }
                }
                width += measures.get(k).getWidth();
            }
            return k;
        }

        /**
         * Holds the sheet container and the check image of one option row, looked up once when the
         * row is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout ll_item_fragment_gaokao_listen_chord;

            ImageView iv_item_fragment_gaokao_listen_chord;

            private ViewHolder(View v) {
                super(v);
                ll_item_fragment_gaokao_listen_chord = (LinearLayout) v.findViewById(R.id.ll_item_fragment_gaokao_listen_chord);
                iv_item_fragment_gaokao_listen_chord = (ImageView) v.findViewById(R.id.iv_item_fragment_gaokao_listen_chord);
            }
        }
    }

}

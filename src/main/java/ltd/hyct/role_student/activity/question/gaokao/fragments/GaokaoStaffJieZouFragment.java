/*
 * Lets a student answer a rhythm question on one treble staff: the question's template MusicXML is
 * downloaded, parsed into the symbols list and drawn by a SheetViewNew in the answer area. A pager
 * below shows rhythm-pattern images from assets, eight per page, with pattern XMLs loaded
 * alongside them. updateSheet inserts a chosen pattern at the selection, and the clear button
 * resets the selected measure to template rests. Each edit mutates symbols, then updatesheet
 * regroups them into measures and wrapped Staff lines. uploadFile writes the sheet as XML, uploads
 * it and records the URL in the QuestionAnswer that getAnswer returns.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.MyFragmentItemStaffAdapter;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.other.NoteDuration;
import ltd.hyct.sheetliblibrary.other.Staff;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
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
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * The editing paths keep symbols[0] as the ClefSymbol and symbols[1] as the TimeSigSymbol, because
 * CreateStaffsForTrack casts those two slots. The sheet's own selection index counts from
 * symbols[2], which is why +2 and -2 convert between the two indexes throughout.
 */
public class GaokaoStaffJieZouFragment extends GaokaoBaseFragment {
    /**
     * Set by the background thread in uploadFile just before the upload is posted to the UI
     * thread, then handed to FileManager.
     */
    File answerFile;
    /**
     * Drawing options built in initsheetdata and passed to every Staff that CreateStaffsForTrack
     * creates, so initsheetdata must run before the first layout.
     */
    MidiOptions midioption;
    /**
     * Read from the arguments in getParam. When it is null, initView sets nothing up, and
     * getAnswer returns null because its first call fails.
     */
    ResultCollegeQuestionPageModel questionModel;

    private LinearLayout ll_fragment_zhongkao_staff_title_content;
    private LinearLayout ll_fragment_zhongkao_staff_answer;
    private TextView tv_fragment_zhongkao_staff_title;

    private LinearLayout ll_fragment_zhongkao_staff_jiezou;
    private ViewPager vp_fragment_zhongkao_staff_jiezou;
    private TextView tv_fragment_zhongkao_staff_jiezou_clear;
    private CheckBox cb_fragment_zhongkao_staff_stop;
    private ImageView ic_fragment_zhongkao_staff_last_jiezou;
    private ImageView ic_fragment_zhongkao_staff_next_jiezou;

    /**
     * The pattern images and XMLs currently shown. setupStaffYG replaces them with fresh lists on
     * the UI thread rather than mutating them; setupOperation and updateSheet read them.
     */
    private   ArrayList<Bitmap> jiezouImgs = new ArrayList<>();
    private ArrayList<HYCTMusicXml> jiezouXml = new ArrayList<>();
    /**
     * Scratch lists that the asset loaders append to. loadingImgs also serves as the lock, so two
     * loader threads started by quick checkbox toggles cannot interleave their clear-and-fill.
     */
    private final ArrayList<Bitmap> loadingImgs = new ArrayList<>();
    private final ArrayList<HYCTMusicXml> loadingXml = new ArrayList<>();
    /**
     * Incremented by each setupStaffYG call. A loader result is applied only if its captured
     * number still equals this field, so when the checkbox is toggled twice quickly only the
     * second load's pages are shown.
     */
    private int staffYGGeneration = 0;
    /**
     * Index of the visible pattern page. onPageSelected and the arrow buttons keep it in step, and
     * setupOperation resets it to 0.
     */
    private int currentPage=0;

    @Override
    protected int setContentView() {
        return R.layout.fragment_zhongkao_staff;
    }

    /**
     * findView must run first because initView touches the views, and getParam must precede
     * initView, which does nothing without questionModel.
     */
    @Override
    public void init(Bundle savedInstanceState, View rootView) {
        findView(rootView);
        getParam();
        initView();
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }

    private void findView(View rootView) {
        ll_fragment_zhongkao_staff_title_content = rootView.findViewById(R.id.ll_fragment_zhongkao_staff_title_content);
        ll_fragment_zhongkao_staff_answer = rootView.findViewById(R.id.ll_fragment_zhongkao_staff_answer);

        tv_fragment_zhongkao_staff_title = rootView.findViewById(R.id.tv_fragment_zhongkao_staff_title);
        ll_fragment_zhongkao_staff_jiezou = rootView.findViewById(R.id.ll_fragment_zhongkao_staff_jiezou);
        vp_fragment_zhongkao_staff_jiezou = rootView.findViewById(R.id.vp_fragment_zhongkao_staff_jiezou);
        tv_fragment_zhongkao_staff_jiezou_clear = rootView.findViewById(R.id.tv_fragment_zhongkao_staff_jiezou_clear);
        cb_fragment_zhongkao_staff_stop = rootView.findViewById(R.id.cb_fragment_zhongkao_staff_stop);
        ic_fragment_zhongkao_staff_last_jiezou = rootView.findViewById(R.id.ic_fragment_zhongkao_staff_last_jiezou);
        ic_fragment_zhongkao_staff_next_jiezou = rootView.findViewById(R.id.ic_fragment_zhongkao_staff_next_jiezou);

    }

    /**
     * The key used here must match the one getParam reads back.
     */
    public static Bundle initParam(ResultCollegeQuestionPageModel questionModel) {
        Bundle args = new Bundle();
        args.putParcelable("questionModel", questionModel);
        return args;
    }

    private void getParam() {
        questionModel = getArguments().getParcelable("questionModel");
    }

    private void initView() {
        if (questionModel != null) {
            setTitleView(tv_fragment_zhongkao_staff_title,ll_fragment_zhongkao_staff_title_content,questionModel);
            // A staff appears only if there is a template. With an empty URL nothing is downloaded
            // and no sheet view is created; the pattern panel is then filled only if the checkbox
            // is toggled.
            String templateFileUrl = questionModel.getTemplateFileUrl();
            if (!TextUtils.isEmpty(templateFileUrl)) {
                // The template is saved under the answer-file folder; of the listener's callbacks,
                // only onFinish acts.
                FileManager.getInstance().downloadFileByFileUrl(templateFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinish(String filePath) {
                        // The download may finish after the fragment has detached, when getContext
                        // is null, and the result is then dropped. Otherwise the work moves onto
                        // the UI thread because showStaffInAnswerArea adds views.
                        if (getContext() == null) return;
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStaffInAnswerArea(filePath);
                            }
                        });
                    }

                    // A failed download is ignored, which leaves the answer area without a staff.
                    @Override
                    public void onFail(String errorInfo) {

                    }
                });
            }
            // The page listener and arrow buttons are registered only when questionModel is
            // present.
            vp_fragment_zhongkao_staff_jiezou.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    // The arrows mirror the page bounds: with three pages, page 0 disables the
                    // previous arrow and page 2 disables the next arrow.
                    if (currentPage <= 0) {
                        ic_fragment_zhongkao_staff_last_jiezou.setImageResource(R.mipmap.ic_statistic_time_last_disable);
                    } else {
                        ic_fragment_zhongkao_staff_last_jiezou.setImageResource(R.mipmap.ic_statistic_time_last);
                    }
                    if (currentPage >= staffItemList.size() - 1) {
                        ic_fragment_zhongkao_staff_next_jiezou.setImageResource(R.mipmap.ic_statistic_time_next_disable);

                    } else {
                        ic_fragment_zhongkao_staff_next_jiezou.setImageResource(R.mipmap.ic_statistic_time_next);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            ic_fragment_zhongkao_staff_last_jiezou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves back one page and stops at page 0. setCurrentItem also fires
                    // onPageSelected, which refreshes the arrow icons.
                    if (currentPage > 0) {
                        currentPage--;
                        vp_fragment_zhongkao_staff_jiezou.setCurrentItem(currentPage);
                    }
                }
            });
            ic_fragment_zhongkao_staff_next_jiezou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves forward one page and stops at the last page; the arrows are refreshed
                    // through onPageSelected as well.
                    if (currentPage < staffItemList.size() - 1) {
                        currentPage++;
                        vp_fragment_zhongkao_staff_jiezou.setCurrentItem(currentPage);
                    }
                }
            });
            cb_fragment_zhongkao_staff_stop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling switches between the two asset folder pairs for the current time
                    // signature, so the pattern pages are reloaded.
                    setupStaffYG();
                }
            });
        }
    }
    /**
     * Kept for the whole life of the fragment. uploadFile stores the file URL in it and getAnswer
     * later fills in the id and content, so both act on the same object.
     */
    QuestionAnswer questionAnswer = new QuestionAnswer();

    /**
     * Starts empty so that initsheetdata can give it defaults and the symbols list.
     * showStaffInAnswerArea then replaces it with the parsed template.
     */
    private SheetMusicQuestion answerSmq = new SheetMusicQuestion();
    private void showStaffInAnswerArea(String path) {
        // initsheetdata runs first, on the UI thread, so the sheet view exists and shows just a
        // clef and time signature before parsing starts.
        initsheetdata();
        new Thread() {
            @Override
            public void run() {
                // Reading and parsing run off the UI thread.
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                final HYCTMusicXml result = MusicXmlService.getMusicXml(inputStream);
                // The template's symbols are copied into the existing symbols list, which every
                // editing method uses. answerSmq keeps its own parsed list, and the clear button
                // later reads rests from it. The copy replaces the clef and time signature seeded
                // earlier, and the later casts expect the template to begin with those same two
                // kinds.
                answerSmq = Parse_multi.ParseXmlToMusicSymbols(result);
                symbols.clear();
                for (MusicSymbol s : answerSmq.getSymbols()) {
                    symbols.add(s);
                }
                // If the fragment detached during parsing, nothing is drawn. The UI step also
                // skips drawing and pattern loading when the template has no symbols.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answerSmq != null) {
                            if (answerSmq.getSymbols() != null && answerSmq.getSymbols().size() > 0) {
                                updatesheet();
                                setupStaffYG();
                            }
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * The editable answer in drawing order: clef, time signature, then notes, rests, tuplet groups
     * and bar lines, with each bar line closing a measure.
     */
    ArrayList<MusicSymbol> symbols = new ArrayList<MusicSymbol>();
    public ArrayList<ArrayList<MidiEvent>> allEvents = new ArrayList<ArrayList<MidiEvent>>();
    /**
     * Rebuilt from symbols on every updatesheet, with one Staff per wrapped line.
     */
    ArrayList<Staff> staffs = new ArrayList<Staff>();
    int num = 71;//拍号
    int currtiem = 0;//默认拍子时值

    int note = 1;//默认音符时值
    /**
     * Defaults applied in initsheetdata: 3/4 time with 256 divisions. setupStaffYG later picks
     * asset folders from whatever time signature answerSmq holds when it runs.
     */
    int numerator = 3;//节拍器分子
    int denominator = 4;//节拍器分母
    int PRON = 256;//基准时长
    /**
     * Created once by initsheet and reused. The clear button and updateSheet dereference it
     * directly, so they require showStaffInAnswerArea to have run.
     */
    SheetViewNew sheet = null;
    //初始化
    private void initsheetdata(){
        // Options are set before the list is seeded.
        midioption = new MidiOptions();
        midioption.twoStaffs = false;//是否包括双谱
        midioption.showNoteLetters = 3; //渐变色参数
        midioption.showPiano = false; //钢琴样式
        midioption.shade1Color = 0xff0000ff;
        midioption.shade2Color = 0xff00ff00;
        midioption.scrollVert = true; //模式类型
        // At this point answerSmq shares the symbols list. Add sees no sheet yet, so both calls
        // append: the clef lands at index 0 and the time signature at index 1. Only then is the
        // view created and drawn.
        answerSmq.setSymbols(symbols);
        answerSmq.setDivisions(PRON);
        answerSmq.setTimesignature(new TimeSignature(numerator, denominator, PRON, 750000));
        answerSmq.setClef(Clef.Treble);
        answerSmq.setClefsymbol(new ClefSymbol(Clef.Treble, 0, false));
        answerSmq.setTimesymbol(new TimeSigSymbol(numerator, denominator));
        answerSmq.setKeysignature(new KeySignature(0, 0));
        AddCelfSymbol();
        AddTimeSigSymbol();
        initsheet();
        updatesheet();
    }

    private void AddCelfSymbol() {
        ClefSymbol clef = answerSmq.getClefsymbol();
        Add(clef);
    }

    /**
     * 将大拍号添加进去
     */
    private void AddTimeSigSymbol() {
        TimeSigSymbol time = answerSmq.getTimesymbol();
        Add(time);
    }
    private void initsheet() {
        // The null check makes a second template load reuse the view instead of adding another to
        // the answer area. Its height comes from the view's minimum height after init.
        if (sheet == null) {
            sheet = new SheetViewNew(getActivity(), null, answerSmq);
            sheet.setChordMoveAble(true);
            sheet.init();
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheet.getMinimumHeight());
            sheet.setLayoutParams(llp);
            ll_fragment_zhongkao_staff_answer.addView(sheet);
        }
    }
    private void updatesheet() {
        try {
            // Duplicate bar lines are collapsed before measures are built; otherwise a measure
            // holding only a bar line would be drawn. Any exception is only printed, so the
            // previous drawing stays on screen.
            CheckBarSymbol(symbols);
            CreateStaffsForTrack(symbols, answerSmq.getKeysignature(), 0, 1);
            sheet.setStaffs(staffs, answerSmq.getTimesignature(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses where a new symbol goes and whether it joins a neighbour instead. With a selection
     * on the sheet, it goes at the first selected note or rest, or just after a selected tuplet;
     * without a selection it is appended.
     */
    private void Add(MusicSymbol symbol) {
        int pos = 0;
        if (sheet != null && sheet.getSelectedSymbol() != null) {
            //被移动的音符所插入的小节位置  默认 symbols.size() timesymbol前 keysymbol后
            for (int i = 0; i < symbols.size(); i++) {
                if ((symbols.get(i) instanceof ChordSymbol) && ((ChordSymbol) symbols.get(i)).isSelected()) {
                    pos = i;
                    break;
                } else if ((symbols.get(i) instanceof RestSymbol) && ((RestSymbol) symbols.get(i)).isSelected()) {
                    pos = i;
                    break;
                } else if ((symbols.get(i) instanceof ThreeLinkSymbol) && ((ThreeLinkSymbol) symbols.get(i)).isSelected()) {
                    pos = i + 1;
                    break;
                }
            }
            if (pos > symbols.size()) {
                pos = symbols.size();
            }
            // Slots 0 and 1 hold the clef and time signature, so anything that would land before
            // them is refused. When no symbol in the list is marked selected, pos stays 0 and the
            // call also returns here.
            if (pos < 2) {//小节线前位置不可以新增
                return;
            }
            if (symbol instanceof ThreeLinkSymbol) {//拖动音符不可以拖动三行连
                return;
            }
        } else {
            pos = symbols.size();
        }
        // With fewer than two symbols the list is still being seeded, so the symbol is simply
        // added at pos. Otherwise sym, the symbol just before the insert point, decides how the
        // new one is attached.
        if (symbols != null && symbols.size() > 1) {
            MusicSymbol sym = symbols.get(pos - 1);
            // A tie is never stored in the list. It is attached to the preceding chord as that
            // chord's pending link, and it is dropped when the preceding symbol is not a chord.
            if (symbol instanceof LinkSymbol) {
                if (sym instanceof ChordSymbol) {
                    ChordSymbol cs = (ChordSymbol) sym;
                    LinkSymbol lsym = (LinkSymbol) symbol;
                    cs.setLinksymbol(lsym);
                    lsym.setFirst(cs);
                    return;
                } else {
                    return;
                }
            }
            //多行连
            if (sym instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol tsym = (ThreeLinkSymbol) sym;
                // A preceding tuplet group absorbs notes and rests until it holds three members.
                // Once it holds three it is full, and the symbol is inserted after it as a
                // separate entry.
                if (symbol instanceof ChordSymbol || symbol instanceof RestSymbol || tsym.getChords().size() >= 3) {
                    if (tsym.getChords().size() > 0) {
                        if (tsym.getChords().size() == 3) {
                            symbols.add(pos, symbol);
                            return;
                        }
                        NoteDuration nd1 = null;
                        NoteDuration nd2 = null;
                        if (tsym.getChords().get(0) instanceof ChordSymbol) {
                            nd1 = ((ChordSymbol) tsym.getChords().get(0)).getDuration();
                        } else {
                            nd1 = ((RestSymbol) tsym.getChords().get(0)).getDuration();
                        }
                        if (symbol instanceof ChordSymbol) {
                            nd2 = ((ChordSymbol) symbol).getDuration();
                        } else {
                            nd2 = ((RestSymbol) symbol).getDuration();
                        }
                        // A member joins only if its duration equals that of the group's first
                        // member; a mismatched one is dropped. A third rest is refused when both
                        // existing members are rests. A note joining a group led by a note takes
                        // the leader's pitch, so the notes in a tuplet share one pitch.
                        if (nd1 != null && nd2 != null && nd1 == nd2) {
                            if (tsym.getChords().size() > 0) {
                                if (tsym.getChords().size() == 2 && tsym.getChords().get(0) instanceof RestSymbol &&
                                        tsym.getChords().get(1) instanceof RestSymbol && symbol instanceof RestSymbol) {
                                    return;
                                }
                                if (tsym.getChords().get(0) instanceof ChordSymbol) {
                                    if (symbol instanceof ChordSymbol) {
                                        ChordSymbol c = (ChordSymbol) tsym.getChords().get(0);
                                        int n = c.getNotenumber();
                                        MidiNote mn = ((ChordSymbol) symbol).getNotes().get(0);
                                        mn.setNumber(n, null);
                                    }
                                }
                            }
                            tsym.getChords().add(symbol);
                        }
                        return;
                    } else {
                        // An empty group takes a note or rest as its first member; other kinds are
                        // dropped.
                        if (symbol instanceof ChordSymbol || symbol instanceof RestSymbol) {
                            if (tsym.getChords().size() > 0) {
                                ChordSymbol linksymbol = (ChordSymbol) tsym.getChords().get(0);
                                int num = linksymbol.getNotenumber();
                                ChordSymbol cs = (ChordSymbol) symbol;
                                MidiNote mn = cs.getNotes().get(0);
                                mn.setNumber(num, null);
                            }

                            tsym.getChords().add(symbol);//休止符放进去
                        } else {
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            // After a chord with a pending tie, a new note or rest closes the tie: the link gets
            // its end, the chord is marked start and the new symbol end. Other kinds are dropped.
            // Without a pending tie, the symbol is inserted normally.
            if (sym instanceof ChordSymbol) {
                ChordSymbol cs = (ChordSymbol) sym;
                LinkSymbol linksymbol = cs.getLinksymbol();
                if (linksymbol != null) {
                    if (symbol instanceof ChordSymbol || symbol instanceof RestSymbol) {
                        linksymbol.setEnd(symbol);
                        cs.setTie("start");
                        if (symbol instanceof ChordSymbol) {
                            ChordSymbol addcs = (ChordSymbol) symbol;
                            addcs.setTie("end");
                        } else if (symbol instanceof RestSymbol) {
                            RestSymbol addrs = (RestSymbol) symbol;
                            addrs.setTie("end");
                        }
                        symbols.add(pos, symbol);
                    } else {
                        return;
                    }
                } else {
                    symbols.add(pos, symbol);//音符放进去
                }
                return;
            }
            // A bar line is always appended at the end, never at pos. It is skipped when the list
            // already ends in a bar line, so two bars never stack at the end.
            if (symbol instanceof BarSymbol) {
                BarSymbol bs = (BarSymbol) symbol;
                if (symbols.get(symbols.size() - 1) instanceof BarSymbol) {//移动产生的结尾小节
                    if (sheet != null && sheet.getSelectedSymbol() != null) {

                    }
                } else {
                    symbols.add(symbols.size(), bs);//最后的小节线放进去
                }

                return;
            }
            // Any other kind of symbol first clears the sheet's current selection, then is
            // inserted at pos below.
            MusicSymbol ss = sheet.getSelectedSymbol();
            if (ss instanceof ChordSymbol) {
                ChordSymbol a = (ChordSymbol) ss;
                a.setSelected(false);
            }
            if (ss instanceof RestSymbol) {
                RestSymbol a = (RestSymbol) ss;
                a.setSelected(false);
            }
            sheet.setSelectedSymbol(null, 0);

        }
        // Reached while the list has fewer than two symbols, or for symbol kinds not handled
        // above.
        symbols.add(pos, symbol);
    }
    /**
     * 处理 小节线产生的空位
     *
     * @param symbols
     */
    private void CheckBarSymbol(ArrayList<MusicSymbol> symbols) {
        // Starts at 2 to leave the clef and time signature alone, and stops early enough to keep
        // i+1 in range. Removing index i shifts the next bar into that slot, so i steps back to
        // test it again: [clef, time, A, bar, bar, bar] becomes [clef, time, A, bar].
        for (int i = 2; i < symbols.size() - 1; i++) {
            if (symbols.get(i) instanceof BarSymbol && symbols.get(i + 1) instanceof BarSymbol) {
                symbols.remove(i);
                i = i - 1;
            }
        }
    }


    /**
     * Splits symbols into measures, packs the measures into lines with getEnd and builds one Staff
     * per line. It then stretches every line except the last to the page width.
     */
    private void CreateStaffsForTrack(ArrayList<MusicSymbol> symbols, KeySignature keysignature, int track, int totaltracks) {
        int x = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
        staffs.clear();
        ArrayList<Measure> measures = new ArrayList<Measure>();
        Measure m1 = new Measure();
        measures.add(m1);
        // Measures are cut after every bar line, which stays as the last symbol of its measure;
        // time signatures after index 1 are left out. A list ending in a bar line leaves a
        // trailing empty measure, whose nonexistent symbols are added to no line.
        for (int i = 2; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TimeSigSymbol) {
                continue;
            }
            m1.getSymbols().add(symbols.get(i));
            if (symbols.get(i) instanceof BarSymbol) {
                m1 = new Measure();
                measures.add(m1);
            }
        }
        for (int i = 0; i < measures.size(); i++) {
            // Every measure starts at symbol scale 2.0; getEnd may shrink it while packing.
            measures.get(i).setSymbolScale(2.0);
            measures.get(i).setMeasurenum(i + 1);
        }
        int startindex = 0;
        ArrayList<Measure> measures1 = new ArrayList<Measure>();
        // Runs until every measure is placed, and not at all when the first measure is empty.
        // getEnd returns an exclusive end index that is always greater than startindex, so each
        // pass places at least one measure and the loop ends.
        while (startindex < measures.size() && measures.get(0).getSymbols().size() > 0) {
            int width = SheetMusicKey.KeySignatureWidth(keysignature);
            if (measures.size() == 3) {
                System.out.println();
            }
            int endindex = getEnd(startindex, startindex, measures, width, 2.0, keysignature, x);
            ArrayList<MusicSymbol> symbolss = new ArrayList<MusicSymbol>();
            for (int i = startindex; i <= endindex - 1; i++) {
                if (measures.get(i).getSymbols().size() > 0) {
                    symbolss.addAll(measures.get(i).getSymbols());
                    measures1.add(measures.get(i));
                }
            }
            Staff stff = new Staff(symbolss, keysignature, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
            stff.setMeasures(measures1);
            staffs.add(stff);
            startindex = endindex;
            measures1 = new ArrayList<Measure>();
        }
        // With only the clef and time signature there is nothing to pack, so a single Staff
        // holding just those two is built with an empty measure list.
        if (symbols.size() == 2 && measures.size() == 1) {
            Staff stff = new Staff(symbols, keysignature, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
            stff.setMeasures(measures1);
            staffs.add(stff);
        }
        // Every line except the last is scaled to fill the page width minus the clef and time
        // signature widths (first line) or minus the time signature width (later lines). For
        // example, 600 units left and measures totalling 480 give a factor of 1.25. The last line
        // keeps its natural width.
        for (int a = 0; a < staffs.size(); a++) {
            int w = SheetMusicKey.PageWidth;
            if (a > 0) {
                w = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
            } else {
                w = SheetMusicKey.PageWidth - symbols.get(0).getWidth() - symbols.get(1).getWidth();
            }
            if (a < staffs.size() - 1) {
                if (staffs.get(a).getMeasures().size() >= 1) {
                    staffs.get(a).setAllSymbolsScalse(1.0 * w / staffs.get(a).getAllMeasureWidth());
                }
            }
            // Empty measure lists, as in the clef-only case, are skipped.
            if (staffs.get(a).getMeasures().size() > 0)
                staffs.get(a).getMeasures().get(staffs.get(a).getMeasures().size() - 1).setDrawBarSymbol(false);//将最后一小节的结束小节线去掉
        }
        // Only the first line shows the time signature, and this needs at least one Staff in the
        // list.
        staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
    }
    /**
     * A greedy line fill that returns the exclusive index after the last measure fitting on the
     * line that begins at start, shrinking the line's symbol scale before giving up on a measure.
     * width enters as the key signature width and accumulates the measures placed so far;
     * totalWidth is not read.
     */
    private int getEnd(int start, int end, ArrayList<Measure> measures, int width, double scale, KeySignature keysignature, int totalWidth) {
        int pagewidth = SheetMusicKey.PageWidth;
        // The first line also loses the time signature's width.
        if (start > 0) {
            pagewidth = SheetMusicKey.PageWidth;
        } else {
            pagewidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
        }
        int i = end;
        for (; i < measures.size(); i++) {
            // When the next measure overflows, the whole line's scale is cut by 20% at a time
            // while it stays above 1.0: 2.0, 1.6, 1.28, 1.024. The next step, 0.8192, is refused,
            // so there are at most three cuts.
            if (i > start) {
                //这里出现了小节频繁微调大小的情况。
                if (measures.get(i).getWidth() + width > pagewidth) {
                    // A line already at scale 1.0 or less cannot shrink further, so the measure is
                    // reset to 2.0 and starts the next line.
                    if (scale <= 1) {
                        measures.get(i).setSymbolScale(2.0);
                        return i;
                    }
                    double newscale = scale;
                    while (newscale > 1.0 && measures.get(i).getWidth() + width > pagewidth) {
                        if (newscale * 0.80 > 1.0) {
                            newscale = newscale * 0.80;
                        } else {
                            break;
                        }
                        width = SheetMusicKey.KeySignatureWidth(keysignature);
                        for (int start2 = start; start2 <= i; start2++) {
                            measures.get(start2).setSymbolScale(newscale);
                            width = width + measures.get(start2).getWidth();
                        }
                        // the current measure's width is added again after the check below
                        width = width - measures.get(i).getWidth();
                    }
                    // If even the smallest scale does not fit, the line returns to the scale it
                    // had before this attempt. The overflowing measure is reset to 2.0 and starts
                    // the next line.
                    if (measures.get(i).getWidth() + width > pagewidth) {
                        for (int start2 = start; start2 < i; start2++) {
                            measures.get(start2).setSymbolScale(scale);
                        }
                        measures.get(i).setSymbolScale(2.0);
                        return i;
                    }
                    // On success, the shrunk scale becomes the baseline for later measures on this
                    // line.
                    scale = newscale;
                }
            } else {
                // The first measure of a line is always placed. If on its own it is wider than the
                // page minus the clef and a 9-unit margin, it is shrunk until it fits and returned
                // as a line of its own. Each pass multiplies its scale by (pagewidth - 50) /
                // resWidth; for example, 750/1000 turns 2.0 into 1.5.
                if (measures.get(i).getWidth() > pagewidth - symbols.get(0).getWidth() - 9) {
                    if (start > 0) {
                        pagewidth = SheetMusicKey.PageWidth - symbols.get(0).getWidth() - 9;
                    } else {
                        pagewidth = SheetMusicKey.PageWidth - symbols.get(0).getWidth() - symbols.get(1).getWidth() - 9;
                    }
                    // the symbols' own widths (getWidth keeps the widest width seen, which never shrinks)
                    while (measures.get(i).getResWidth() > pagewidth) {
                        measures.get(i).setSymbolScale(measures.get(i).getSymbolScale() * ((pagewidth - 50) * 1.0 / measures.get(i).getResWidth()));
                    }
                    return i + 1;
                }
            }
            // The measure fits, so it counts toward the line width.
            width += measures.get(i).getWidth();
        }
        // Running off the list ends the last line at measures.size().
        return i;
    }
    @Override
    public QuestionAnswer getAnswer() {
        try {
            // Content is always empty, because the answer travels as the uploaded file whose URL
            // uploadFile puts into questionAnswer. Any failure, such as a null questionModel,
            // yields null instead.
            questionAnswer.setQuestionId(questionModel.getId());
            questionAnswer.setContent("");
            return questionAnswer;
        } catch (Exception e) {
            return null;
        }
    }

    public File saveAswFile(String path) {
        // Converts answerSmq, not symbols, to MusicXML, so callers must first point answerSmq at
        // the edited list, as uploadFile does. The result is written under path together with the
        // question id.
        HYCTMusicXml musicxml = Parse_multi.ParseSheetToXml(answerSmq,null);
        return MusicXmlService.WtritToXml(musicxml, path, questionModel.getId());
    }
    @Override
    public void uploadFile(FileUploadListener listener) {
        new Thread() {
            @Override
            public void run() {
                //                上传答案
                answerSmq.setSymbols(symbols);
                // Because answerSmq was just pointed at symbols, the saved file reflects the
                // edits. From then on, the clear button also reads rests from the edited list
                // instead of the template.
                answerFile = saveAswFile(FileManager.PATH_作答文件);
                if (getContext() == null) return;
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload starts from the UI thread, and only finish and fail reach the
                        // caller's listener. The URL is stored in questionAnswer before onFinish
                        // is forwarded, so getAnswer sees it.
                        FileManager.getInstance().uploadFile(answerFile, "answer", new FileUploadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFinish(String fileUrl) {
                                questionAnswer.setFileUrl(fileUrl);
                                listener.onFinish(fileUrl);
                            }

                            @Override
                            public void onFail(String error) {
                                listener.onFail(error);
                            }
                        });
                    }
                });

            }
        }.start();
    }

    private void setupStaffYG() {
        // Reloads the pattern set that matches the time signature and checkbox, then rebuilds the
        // pages. The generation number is captured before the thread starts so the UI step can
        // tell whether a newer call has superseded this one.
        final int generation = ++staffYGGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<Bitmap> imgs;
                    final ArrayList<HYCTMusicXml> xmls;
                    // Filling and copying happen under the lock, so the snapshots in imgs and xmls
                    // come from a single load even if another call starts meanwhile.
                    synchronized (loadingImgs) {
                    loadingImgs.clear();
                    loadingXml.clear();
                    // Time signatures with denominator 4 use one folder pair and all others use
                    // another; a checked box selects the alternate pair within each.
                    if (answerSmq.getTimesignature().getDenominator() == 4) {
                        if (cb_fragment_zhongkao_staff_stop.isChecked()) {
                            loadStaffYGImgAssest("rhythmics/images/sfyfdxz");
                            loadStaffYGXmlAssest("rhythmics/xml/sfyfdxz");
                        } else {
                            loadStaffYGImgAssest("rhythmics/images/sfyf");
                            loadStaffYGXmlAssest("rhythmics/xml/sfyf");
                        }
                    } else {
                        if (cb_fragment_zhongkao_staff_stop.isChecked()) {
                            loadStaffYGImgAssest("rhythmics/images/bfyfdxz");
                            loadStaffYGXmlAssest("rhythmics/xml/bfyfdxz");
                        } else {
                            loadStaffYGImgAssest("rhythmics/images/bfyf");
                            loadStaffYGXmlAssest("rhythmics/xml/bfyf");
                        }
                    }
                    imgs = new ArrayList<>(loadingImgs);
                    xmls = new ArrayList<>(loadingXml);
                    }
                    // Views are touched only on the UI thread, and only if the fragment is still
                    // attached.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A stale load is dropped here rather than in the worker,
                                    // because staffYGGeneration is changed only on the UI thread.
                                    if (generation != staffYGGeneration) return;
                                    jiezouImgs = imgs;
                                    jiezouXml = xmls;
                                    // Resets the measure containing the selection to the rests
                                    // found in the same measure of answerSmq's list. When nothing
                                    // is selected, it first selects the earliest note, tie, tuplet
                                    // or rest.
                                    tv_fragment_zhongkao_staff_jiezou_clear.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (symbols.size() > 0) {
                                                int pos = 0;
                                                if (sheet != null && sheet.getSelectedSymbol() != null) {

                                                } else {
                                                    for (int i = 0; i < symbols.size(); i++) {
                                                        if (symbols.get(i) instanceof ChordSymbol) {
                                                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                                            break;
                                                        }
                                                        if (symbols.get(i) instanceof LinkSymbol) {
                                                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                                            break;
                                                        }
                                                        if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                                            break;
                                                        }
                                                        if (symbols.get(i) instanceof RestSymbol) {
                                                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                                            break;
                                                        }
                                                    }
                                                }
                                                // pos converts the sheet's selection index to a list
                                                // index; barcount is the zero-based number of the
                                                // selected measure.
                                                pos = sheet.getSelectedSymbolIndex() + 2;
                                                int barcount = 0;
                                                // 统计所选位置之前的小节线数
                                                for (int i = 0; i < pos; i++) {
                                                    if (symbols.get(i) instanceof BarSymbol) {
                                                        barcount++;
                                                    }
                                                }
                                                // Collects rests from the measure that follows
                                                // barcount bar lines in answerSmq's list. For
                                                // example, barcount 1 with [clef, time, R1, bar, R2,
                                                // R3, bar] collects R2 and R3 and stops at the
                                                // second bar.
                                                ArrayList<RestSymbol> rs = new ArrayList<RestSymbol>();
                                                int barc = 0;
                                                for (int i = 0; i < answerSmq.getSymbols().size(); i++) {
                                                    if (answerSmq.getSymbols().get(i) instanceof BarSymbol) {
                                                        barc++;
                                                    }
                                                    if (barc == barcount) {
                                                        if (answerSmq.getSymbols().get(i) instanceof RestSymbol) {
                                                            rs.add((RestSymbol) answerSmq.getSymbols().get(i));
                                                        }
                                                    } else if (barc > barcount) {
                                                        break;
                                                    }
                                                }
                                                // Notes, rests and tuplets are deleted forward up to
                                                // the next bar line, then backward to the previous
                                                // one. Each backward deletion moves pos down, so pos
                                                // ends at the measure's first slot. Other symbol
                                                // kinds are kept.
                                                boolean hasremove = false;
                                                for (int j = pos; j < symbols.size(); j++) {
                                                    if (symbols.get(j) instanceof BarSymbol) {
                                                        break;
                                                    }
                                                    if (symbols.get(j) instanceof ChordSymbol) {
                                                        hasremove = true;
                                                        symbols.remove(j);
                                                        j--;
                                                    } else if (symbols.get(j) instanceof RestSymbol) {
                                                        hasremove = true;
                                                        symbols.remove(j);
                                                        j--;
                                                    } else if (symbols.get(j) instanceof ThreeLinkSymbol) {
                                                        hasremove = true;
                                                        symbols.remove(j);
                                                        j--;
                                                    }
                                                }
                                                for (int i = pos - 1; i > 0; i--) {
                                                    if (symbols.get(i) instanceof BarSymbol) {
                                                        break;
                                                    }
                                                    if (symbols.get(i) instanceof ChordSymbol) {
                                                        hasremove = true;
                                                        symbols.remove(i);
                                                        pos--;
                                                    } else if (symbols.get(i) instanceof RestSymbol) {
                                                        hasremove = true;
                                                        symbols.remove(i);
                                                        pos--;

                                                    } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                                        hasremove = true;
                                                        symbols.remove(i);
                                                        pos--;
                                                    }
                                                }
                                                // Rests are restored only if something was removed,
                                                // and the last restored rest becomes the only
                                                // selected symbol. If the template measure has no
                                                // rests, the measure stays empty.
                                                if (hasremove) {
                                                    for (int i = 0; i < rs.size(); i++) {
                                                        symbols.add(pos + i, rs.get(i));
                                                        if (i == rs.size() - 1) {
                                                            sheet.setSelectedSymbol(rs.get(i), pos + i - 2);
                                                            for (int clearselect = 0; clearselect < symbols.size(); clearselect++) {
                                                                if (symbols.get(clearselect) instanceof ChordSymbol) {
                                                                    ((ChordSymbol) symbols.get(clearselect)).setSelected(false);
                                                                } else if (symbols.get(clearselect) instanceof RestSymbol) {
                                                                    ((RestSymbol) symbols.get(clearselect)).setSelected(false);
                                                                } else if (symbols.get(clearselect) instanceof ThreeLinkSymbol) {
                                                                    ((ThreeLinkSymbol) symbols.get(clearselect)).setSelected(false);
                                                                }
                                                            }
                                                            if (symbols.get(pos + i) instanceof ChordSymbol) {
                                                                ((ChordSymbol) symbols.get(pos + i)).setSelected(true);
                                                            } else if (symbols.get(pos + i) instanceof RestSymbol) {
                                                                ((RestSymbol) symbols.get(pos + i)).setSelected(true);
                                                            } else if (symbols.get(pos + i) instanceof ThreeLinkSymbol) {
                                                                ((ThreeLinkSymbol) symbols.get(pos + i)).setSelected(true);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Redraws even when nothing changed.
                                                updatesheet();
                                            }

                                        }
                                    });
                                    // Shows the panel at a third of the value that
                                    // UIUtils.getScreenInfo(false, ...) returns.
                                    ll_fragment_zhongkao_staff_jiezou.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll_fragment_zhongkao_staff_jiezou.getLayoutParams();
                                    llp.height = UIUtils.getScreenInfo(false, getActivity()) / 3;
                                    // Pages are rebuilt after the new lists are installed, because
                                    // setupOperation reads jiezouImgs. Any failure in this step or
                                    // in the loader is swallowed.
                                    setupOperation();
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                } catch (Exception ex) {

                }
            }
        }).start();

    }
    /**
     * One item fragment per page; the list's size drives the arrow bounds checks.
     */
    ArrayList<MyGaokaoStaffJiezouItemFragment> staffItemList = new ArrayList<>();

    private void setupOperation() {
        staffItemList.clear();
        int pagecount1 = 0;
        // Pages hold eight images each, rounded up: 17 images give 3 pages, 16 give 2, and none
        // gives 0.
        if (jiezouImgs.size() % 8 == 0) {
            pagecount1 = jiezouImgs.size() / 8;
        } else {
            pagecount1 = jiezouImgs.size() / 8 + 1;
        }
        for (int i = 0; i < pagecount1; i++) {
            MyGaokaoStaffJiezouItemFragment item = new MyGaokaoStaffJiezouItemFragment();
            // Every page receives the full image list, its own page index and a reference back to
            // this fragment.
            item.setArguments(MyGaokaoStaffJiezouItemFragment.initParam(jiezouImgs, i));
            item.setParent(this);
            staffItemList.add(item);
        }
        // A new adapter replaces the old pages, so the view returns to page 0. The previous arrow
        // is then disabled, and the next arrow is disabled when there is at most one page.
        MyFragmentItemStaffAdapter myFragmentItemstaffAdapter = new MyFragmentItemStaffAdapter(getFragmentManager(), staffItemList);
        vp_fragment_zhongkao_staff_jiezou.setAdapter(myFragmentItemstaffAdapter);
        currentPage = 0;
        if (currentPage <= 0) {
            ic_fragment_zhongkao_staff_last_jiezou.setImageResource(R.mipmap.ic_statistic_time_last_disable);
        } else {
            ic_fragment_zhongkao_staff_last_jiezou.setImageResource(R.mipmap.ic_statistic_time_last);
        }
        if (currentPage >= staffItemList.size() - 1) {
            ic_fragment_zhongkao_staff_next_jiezou.setImageResource(R.mipmap.ic_statistic_time_next_disable);

        } else {
            ic_fragment_zhongkao_staff_next_jiezou.setImageResource(R.mipmap.ic_statistic_time_next);
        }
    }
    /**
     * Inserts the pattern jiezouXml[selectindex] at the selection, either replacing a selected
     * rest or following the selected symbol. It then selects the pattern's last symbol and
     * redraws. Nothing happens while symbols is empty, and selectindex must be within jiezouXml.
     */
    public void updateSheet(int selectindex) {
        if (symbols.size() > 0) {
            int pos = 0;
            MusicSymbol selectsymbol = null;
            if (sheet != null && sheet.getSelectedSymbol() != null) {
                selectsymbol = sheet.getSelectedSymbol();
            } else {
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof ChordSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                    if (symbols.get(i) instanceof LinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                    if (symbols.get(i) instanceof ThreeLinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                    if (symbols.get(i) instanceof RestSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                }
                selectsymbol = sheet.getSelectedSymbol();
            }
            pos = sheet.getSelectedSymbolIndex() + 2;
            // isfirstmeasure stays true when no bar line precedes the selection.
            boolean isfirstmeasure = true;
            for (int i = 0; i < pos; i++) {
                if (symbols.get(i) instanceof BarSymbol) {
                    isfirstmeasure = false;
                    break;
                }
            }
            //是第一小节（判定是否指定第一小节后插入和中间插入）
            if (isfirstmeasure) {
                // In the first measure, a selected half, quarter or whole rest is replaced by the
                // pattern; in later measures only half and whole rests are. Any other selection
                // keeps its place and the pattern goes right after it. For example, a quarter rest
                // at list index 2 in measure one is removed and the pattern starts at index 2.
                if (selectsymbol instanceof RestSymbol) {
                    RestSymbol selectsym = (RestSymbol) selectsymbol;
                    if (selectsym.getDuration() == NoteDuration.Half ||
                            selectsym.getDuration() == NoteDuration.Quarter || selectsym.getDuration() == NoteDuration.Whole) {
                        symbols.remove(pos);
                    } else {
                        pos = pos + 1;
                    }
                } else {
                    pos = pos + 1;
                }
            } else {
                if (selectsymbol instanceof RestSymbol) {
                    RestSymbol selectsym = (RestSymbol) selectsymbol;
                    if (selectsym.getDuration() == NoteDuration.Half ||
                            selectsym.getDuration() == NoteDuration.Whole) {
                        symbols.remove(pos);
                    } else {
                        pos = pos + 1;
                    }
                } else {
                    pos = pos + 1;
                }
            }
            // Only notes, rests and tuplets are copied from the pattern, so its clef, time
            // signature and bar lines never enter the answer. pos advances past each copied symbol
            // and ends one past the last.
            SheetMusicQuestion q = Parse_multi.ParseXmlToMusicSymbols(this.jiezouXml.get(selectindex));
            for (int i = 0; i < q.getSymbols().size(); i++) {
                if (q.getSymbols().get(i) instanceof ChordSymbol) {
                    symbols.add(pos++, q.getSymbols().get(i));
                } else if (q.getSymbols().get(i) instanceof RestSymbol) {
                    symbols.add(pos++, q.getSymbols().get(i));
                } else if (q.getSymbols().get(i) instanceof ThreeLinkSymbol) {
                    symbols.add(pos++, q.getSymbols().get(i));
                }
            }
            // pos - 1 is the list index of the last inserted symbol and pos - 3 its sheet index.
            // For example, two chords inserted at 2 and 3 leave pos at 4, which selects list index
            // 3, sheet index 1.
            sheet.setSelectedSymbol(symbols.get(pos - 1), pos - 3);
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ChordSymbol) {
                    ((ChordSymbol) symbols.get(i)).setSelected(false);
                } else if (symbols.get(i) instanceof RestSymbol) {
                    ((RestSymbol) symbols.get(i)).setSelected(false);
                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                }
            }
            // Only the last inserted symbol stays marked selected. When it is a tuplet, its last
            // note member is marked as well.
            if (symbols.get(pos - 1) instanceof ChordSymbol) {
                ((ChordSymbol) symbols.get(pos - 1)).setSelected(true);
            } else if (symbols.get(pos - 1) instanceof RestSymbol) {
                ((RestSymbol) symbols.get(pos - 1)).setSelected(true);
            } else if (symbols.get(pos - 1) instanceof ThreeLinkSymbol) {
                ((ThreeLinkSymbol) symbols.get(pos - 1)).setSelected(true);
                for (int i = ((ThreeLinkSymbol) symbols.get(pos - 1)).getChords().size() - 1; i >= 0; i--) {
                    if (((ThreeLinkSymbol) symbols.get(pos - 1)).getChords().get(i) instanceof ChordSymbol) {
                        ((ChordSymbol) ((ThreeLinkSymbol) symbols.get(pos - 1)).getChords().get(i)).setSelected(true);
                        break;
                    }
                }
            }
            updatesheet();
        }
    }

    /**
     * Walks an asset folder depth first: entries that list children are recursed into, and others
     * are decoded and appended to loadingImgs in listing order. A missing or empty folder adds
     * nothing. It must run under the loadingImgs lock, as setupStaffYG does; other exceptions
     * reach setupStaffYG's catch, and the load is abandoned.
     */
    private void loadStaffYGImgAssest(String path) {
        try {
            AssetManager mAssetManager = getActivity().getAssets();//获得assets资源管理器
            String[] strings = mAssetManager.list(path);
            if (strings == null || strings.length <= 0) return;
            if (strings != null) {
                String filepath = "";
                for (int i = 0; i < strings.length; i++) {
                    filepath = path + "/" + strings[i];
                    String[] newchild = mAssetManager.list(filepath);
                    if (newchild != null && newchild.length > 0) {
                        loadStaffYGImgAssest(filepath);
                    } else {
                        // A file that cannot be decoded is still appended, as null, so it keeps
                        // its position in the list.
                        Bitmap bmp = getImageFromAssetsFile(mAssetManager, filepath);
                        loadingImgs.add(bmp);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same walk as the image loader, but each file is parsed with MusicXmlService into
     * loadingXml, and its stream is closed in finally.
     */
    private void loadStaffYGXmlAssest(String path) {
        try {
            AssetManager mAssetManager = getActivity().getAssets();//获得assets资源管理器
            String[] strings = mAssetManager.list(path);
            if (strings == null || strings.length <= 0) return;
            if (strings != null) {
                String filepath = "";
                for (int i = 0; i < strings.length; i++) {
                    filepath = path + "/" + strings[i];
                    String[] newchild = mAssetManager.list(filepath);
                    if (newchild != null && newchild.length > 0) {
                        loadStaffYGXmlAssest(filepath);
                    } else {
                        InputStream src = null;
                        try {
                            src = mAssetManager.open(filepath);
                            HYCTMusicXml item = MusicXmlService.getMusicXml(src);
                            loadingXml.add(item);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            src.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, including errors thrown during decoding, which are swallowed.
     */
    public Bitmap getImageFromAssetsFile(AssetManager am, String fileName) {
        Bitmap image = null;
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return image;
    }

    /**
     * Nothing is loaded lazily; all work starts in init.
     */
    @Override
    protected void lazyLoad() {
    }
}

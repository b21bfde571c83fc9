/*
 * Runs one listen-and-pick-chords exam question: it downloads a template MusicXML answer file,
 * parses it into a flat symbol list, and draws it as one horizontal staff. It then downloads the
 * option files one after another and shows each as a small staff in a grid. Tapping an option puts
 * that option's chords into the currently selected measure, records the choice for that measure,
 * and moves to the next measure. The shared state is the `symbols` list (clef at index 0, time
 * signature at index 1, then measure contents closed by bar symbols), plus `answerSmq`, `staffs`,
 * `sheet` and `selectXmlList`. Calls run in order: init, then the template download, then
 * showStaffInAnswerArea, then setupStaffYG, then the chained option downloads, then
 * setupOperation; uploadFile turns the edited symbols back into XML and uploads them.
 */
package ltd.hyct.role_student.activity.exam.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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

/**
 * 听辨和弦题的答题fragment
 */
public class ExamListenChordFragment extends ExamBaseFragment {


	//data
	ResultExamQuestionModel questionModel;//题目信息

	//view
	TextView tv_fragment_gaokao_listen_chord_title;
	LinearLayout ll_fragment_gaokao_listen_chord_title_content;
	LinearLayout ll_fragment_gaokao_listen_chord_answer;
	RecyclerView rv_fragment_gaokao_listen_chord;
	RelativeLayout rl_fragment_gaokao_listen_chord_operation;
	TextView tv_fragment_gaokao_listen_chord_num;
	ImageView iv_fragment_gaokao_listen_chord_num_last;
	ImageView iv_fragment_gaokao_listen_chord_num_next;
	TextView tv_fragment_gaokao_listen_chord_clear;

	/**
	 * Horizontal staff view for the answer area; it is created once in showStaffInAnswerArea and
	 * afterwards only given rebuilt staffs by updatesheet.
	 */
	SheetViewNewHorizontal sheet;
	File answerFile;
	/**
	 * Parsed template answer; its symbol list is the source updateSheet copies a measure's
	 * original chords from, and saveAswFile writes the edited symbols back into it.
	 */
	SheetMusicQuestion answerSmq;
	/**
	 * Editable copy of the template's symbols; index 0 is the clef and index 1 the time signature,
	 * and the sheet's selection index is this list's index minus 2.
	 */
	ArrayList<MusicSymbol> symbols=new ArrayList<>();; //已显示音符的列表
	/**
	 * Staffs rebuilt from `symbols` on every redraw; only staffs.get(0) is sized and scrolled
	 * here.
	 */
	ArrayList<Staff> staffs = new ArrayList<>();
	/**
	 * Pixel width given to the first staff: 4 plus the sum of its measure widths, after the last
	 * measure's width is doubled.
	 */
	int totalStaffWidth = 0;

	/**
	 * Answer object returned by getAnswer; uploadFile fills in its file URL.
	 */
	QuestionAnswer questionAnswer=new QuestionAnswer();


	/**
	 * 获取参数集
	 * @param questionModel
	 * @return
	 */
	public static Bundle initParam(ResultExamQuestionModel questionModel) {
		// The key "questionModel" must match the one getParam reads, so fragments built for this
		// question should take their arguments from this bundle.
		Bundle bundle = new Bundle();
		bundle.putParcelable("questionModel", questionModel);
		return bundle;
	}

	/**
	 * 获取参数
	 */
	private void getParam() {
		// Arguments are expected to come from initParam; questionModel stays null if the
		// parcelable is absent, and initView then skips all loading.
		questionModel = getArguments().getParcelable("questionModel");
	}



	@Override
	protected int setContentView() {
		// Layout holding the title, answer staff area, option grid and the measure-switching bar.
		return R.layout.fragment_gaokao_listen_chord;
	}

	@Override
	public void init(Bundle savedInstanceState, View view) {
		// findView must run before initView because initView writes to these views, and getParam
		// must run before it because initView reads questionModel.
		findView(view);
		getParam();
		initView();
	}

	private void findView(View view){
		tv_fragment_gaokao_listen_chord_title=(TextView)view.findViewById(R.id.tv_fragment_gaokao_listen_chord_title);
		ll_fragment_gaokao_listen_chord_title_content=(LinearLayout)view.findViewById(R.id.ll_fragment_gaokao_listen_chord_title_content);
		ll_fragment_gaokao_listen_chord_answer=(LinearLayout)view.findViewById(R.id.ll_fragment_gaokao_listen_chord_answer);
		rv_fragment_gaokao_listen_chord=(RecyclerView)view.findViewById(R.id.rv_fragment_gaokao_listen_chord);
		rl_fragment_gaokao_listen_chord_operation=(RelativeLayout)view.findViewById(R.id.rl_fragment_gaokao_listen_chord_operation);
		tv_fragment_gaokao_listen_chord_num=(TextView)view.findViewById(R.id.tv_fragment_gaokao_listen_chord_num);
		iv_fragment_gaokao_listen_chord_num_last=(ImageView)view.findViewById(R.id.iv_fragment_gaokao_listen_chord_num_last);
		iv_fragment_gaokao_listen_chord_num_next=(ImageView)view.findViewById(R.id.iv_fragment_gaokao_listen_chord_num_next);
		tv_fragment_gaokao_listen_chord_clear=(TextView)view.findViewById(R.id.tv_fragment_gaokao_listen_chord_clear);
	}

	private void initView() {

		// The label starts at measure 1; setupTvIndexNum needs the spaces around the number to
		// colour it.
		setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 1 小节");

		// Two columns by default; setupOperation switches to three once more than four options are
		// known.
		rv_fragment_gaokao_listen_chord.setLayoutManager(new GridLayoutManager(getContext(), 2));
		// The adapter's item count follows jiezouXml, which is empty until the option files
		// arrive, so the grid starts blank.
		staffAdapter = new GaokaoListenStaffAdapter();
		rv_fragment_gaokao_listen_chord.setAdapter(staffAdapter);

		if (questionModel != null) {
			setTitleView(tv_fragment_gaokao_listen_chord_title, ll_fragment_gaokao_listen_chord_title_content, questionModel);
			// Without a template URL nothing is drawn, and the options never load because
			// setupStaffYG is only reached after the template is drawn.
			String answerLastUrl = questionModel.getTemplateFileUrl();
			if (!TextUtils.isEmpty(answerLastUrl)) {
				//需要下载作答范本文件，并且显示
				FileManager.getInstance().downloadFileByFileUrl(answerLastUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(int current) {
					}

					@Override
					public void onFinish(final String path) {
						// The callback can arrive after the fragment is detached; without a
						// context there is no activity to post to.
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
					public void onFail(String msg) {
					}
				});
			}
		}
	}

	/**
	 * //把作答范本的文件在答题区域显示
	 */
	private void showStaffInAnswerArea(final String path) {
		// Reading and parsing the file run on a background thread; everything that touches views
		// is posted back to the UI thread.
		new Thread() {
			public void run() {
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(new File(path));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				HYCTMusicXml hYCTMusicXml = MusicXmlService.getMusicXml(fileInputStream);
				// Before parsing, every measure of the first part that has attributes gets its
				// division set to "0"; other parts are left unchanged.
				if (hYCTMusicXml.getParts() != null && hYCTMusicXml.getParts().size() > 0) {
					if (hYCTMusicXml.getParts().get(0).getMeasures() != null && hYCTMusicXml.getParts().get(0).getMeasures().size() > 0) {
						for (int i = 0; i < hYCTMusicXml.getParts().get(0).getMeasures().size(); i++) {
							if (hYCTMusicXml.getParts().get(0).getMeasures().get(i).getAttributes() != null) {
								hYCTMusicXml.getParts().get(0).getMeasures().get(i).getAttributes().setDivision("0");
							}
						}
					}
				}

				// Copying into `symbols` gives the fragment its own list to edit, while
				// answerSmq's list keeps the template order used to restore a measure.
				answerSmq = Parse_multi.ParseXmlToMusicSymbols(hYCTMusicXml);
				symbols.clear();
				for (MusicSymbol musicSymbol : answerSmq.getSymbols()) {
					symbols.add(musicSymbol);
				}

				// These options are also used by every option preview in the adapter, so they must
				// exist before setupStaffYG triggers the previews: a single staff, no piano,
				// vertical scrolling, blue and green shading.
				midioption = new MidiOptions();
				midioption.twoStaffs = false;
				midioption.showNoteLetters = 3;
				midioption.showPiano = false;
				midioption.shade1Color = Color.BLUE;
				midioption.shade2Color = Color.GREEN;
				midioption.scrollVert = true;

				// Detached fragment: the parsed data is kept but nothing is drawn.
				if (getContext() == null) { return; }

				((BaseActivity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty or failed parse leaves the answer area untouched.
						if (answerSmq == null || answerSmq.getSymbols() == null || answerSmq.getSymbols().size() <= 0) {return;}
						//默认选择第一个音符
						for (int i = 0; i < symbols.size(); i++) {
							if (symbols.get(i) instanceof ChordSymbol) {
								((ChordSymbol) symbols.get(i)).setSelected(true);
								break;
							} else if (symbols.get(i) instanceof LinkSymbol) {
								break;
							} else if (symbols.get(i) instanceof ThreeLinkSymbol) {
								((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
								break;
							} else if (symbols.get(i) instanceof RestSymbol) {
								((RestSymbol) symbols.get(i)).setSelected(true);
								break;
							}
						}
						// Drawing order matters: collapse duplicate bars, split into staffs, widen
						// the last measure, sum the widths, then build the view. For measures of
						// 300, 300 and 250, the last becomes 500 and the total is 4+300+300+500 =
						// 1104.
						ll_fragment_gaokao_listen_chord_answer.removeAllViews();
						SheetMusicQuestion.drawlyric = true;
						CheckBarSymbol(symbols);
						CreateStaffsForTrack(staffs, symbols, answerSmq.getKeysignature(), 0, 1);
						totalStaffWidth = 4;
						staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).setWidth(staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).getWidth() * 2);
						for (int i = 0; i < staffs.get(0).getMeasures().size(); i++) {
							totalStaffWidth += staffs.get(0).getMeasures().get(i).getWidth();
						}
						// The view is built from answerSmq but gets its layout from the staffs
						// passed to setStaffs below; init must follow setStaffs.
						sheet = new SheetViewNewHorizontal(getActivity(), midioption, answerSmq);
						sheet.setChordMoveAble(false);
						staffs.get(0).setWidth(totalStaffWidth);
						sheet.setStaffs(staffs, answerSmq.getTimesignature(), false);
						sheet.init();
						ll_fragment_gaokao_listen_chord_answer.addView(sheet);
						// One -1 entry per measure, meaning no option chosen yet; scrollSheet
						// indexes this list by 0-based measure.
						for (Measure measure : staffs.get(0).getMeasures()) {
							selectXmlList.add(-1);
						}
						// Option loading starts only here, after the staffs exist, because option
						// taps rely on `sheet` and `selectXmlList` being ready.
						setupStaffYG();
					}
				});
			}

		}.start();
	}

	/**
	 * Re-lays out `symbols` after an edit with the same steps as the first draw, but reuses the
	 * existing view instead of creating a new one; `sheet` must already exist.
	 */
	private void updatesheet() {
		CheckBarSymbol(symbols);
		CreateStaffsForTrack(staffs, symbols, answerSmq.getKeysignature(), 0, 1);
		totalStaffWidth = 4;
		staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).setWidth(staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size() - 1).getWidth() * 2);
		for (int i = 0; i < staffs.get(0).getMeasures().size(); i++) {
			totalStaffWidth += staffs.get(0).getMeasures().get(i).getWidth();
		}
		staffs.get(0).setWidth(totalStaffWidth);
		sheet.setStaffs(staffs, answerSmq.getTimesignature(), false);
	}

	/**
	 * Starting after the clef and time signature, drops the first of each pair of adjacent bars
	 * and steps back so runs collapse to one. For example, [clef, time, A, |, |, |, B] becomes
	 * [clef, time, A, |, B].
	 */
	private void CheckBarSymbol(ArrayList<MusicSymbol> inputSymbols) {
		for (int i = 2; i < inputSymbols.size() - 1; i++) {
			if (inputSymbols.get(i) instanceof BarSymbol && inputSymbols.get(i + 1) instanceof BarSymbol) {
				inputSymbols.remove(i);
				i -= 1;
			}
		}
	}

	/**
	 * 拆分并且创建Staff
	 *
	 * @param staffs  这个是赋值
	 * @param symbols
	 * @param key
	 * @param track
	 * @param totaltracks
	 */
	private void CreateStaffsForTrack(ArrayList<Staff> staffs, ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks) {
		// Splits everything after index 1 into measures, each ending with its own bar (time
		// signature symbols are skipped), so a trailing bar leaves an empty last measure. For
		// example, [clef, time, C1, |, C2, |] gives [C1, |], [C2, |] and []. Each measure starts
		// at scale 2.0 and is numbered from 1.
		ArrayList<MusicSymbol> staffsymbols;
		int staffwidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
		staffs.clear();
		ArrayList<Measure> measures = new ArrayList<Measure>();
		Measure m = new Measure();
		measures.add(m);
		for (int i = 2; i < symbols.size(); i++) {
			if (!(symbols.get(i) instanceof TimeSigSymbol)) {
				m.getSymbols().add(symbols.get(i));
				if (symbols.get(i) instanceof BarSymbol) {
					m = new Measure();
					measures.add(m);
				}
			}
		}
		for (int i = 0; i < measures.size(); i++) {
			measures.get(i).setSymbolScale(2.0);
			measures.get(i).setMeasurenum(i + 1);
		}
		double symbolscale = 2.0;
		int end;
		int width;
		int start = 0;
		ArrayList<Measure> staffMeasures = new ArrayList<Measure>();
		// 核心代码
		while (start < measures.size() && measures.get(0).getSymbols().size() > 0) {
			width = SheetMusicKey.KeySignatureWidth(key);
			if (measures.size() == 3) {
				System.out.println();
			}
			end = getEnd(symbols, start, start, measures, width, symbolscale, key, staffwidth);
			end = end - 1;
			staffsymbols = new ArrayList<MusicSymbol>();
			while (start <= end) {
				if (measures.get(start).getSymbols().size() > 0) {
					staffsymbols.addAll(measures.get(start).getSymbols());
					staffMeasures.add(measures.get(start));
				}
				start++;
			}
			Staff staff = new Staff(staffsymbols, key, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
			staff.setMeasures(staffMeasures);
			staffs.add(staff);
			start = end + 1;
			staffMeasures = new ArrayList<Measure>();
		}
		// 当题面上没有小节时候特殊输出
		if (symbols.size() == 2 && measures.size() == 1) {
			Staff staff = new Staff(symbols, key, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
			staff.setMeasures(staffMeasures);
			staffs.add(staff);
		}

		// Every staff except the last is scaled so its measures fill the page width minus the time
		// signature's width, and the first staff also subtracts the clef's width; the last staff
		// keeps its scale. Each staff's last measure does not draw its bar.
		int totalWidth = 0;
		for (int i = 0; i < staffs.size(); i++) {
			if (i > 0) {
				totalWidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
			} else {
				totalWidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth();
			}
			if (i < staffs.size() - 1) {
				if (staffs.get(i).getMeasures().size() >= 1) {
					double right = staffs.get(i).getAllMeasureWidth();
					symbolscale = totalWidth * 1.0 / right;
					staffs.get(i).setAllSymbolsScalse(symbolscale);
				}
			}
			if (staffs.get(i).getMeasures().size() > 0) {
				staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
			}
		}
		// The time signature goes on the first staff, so at least one staff must have been built
		// by this point.
		staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
	}

	/**
	 * Walks measures from `end`, adding widths to a running `width` that starts at the key
	 * signature width. A later measure that pushes past the 99999 limit triggers shrinking by
	 * factors of 0.8 while the scale stays above 1.0, or else ends the staff at that measure.
	 * Otherwise every remaining measure lands on one staff and measures.size() is returned.
	 */
	private int getEnd(ArrayList<MusicSymbol> symbols, int start, int end, ArrayList<Measure> measures, int width, double symbolscale, KeySignature key, int staffwidth) {
		int i;
		int totalWidth;
		for (i = end; i < measures.size(); i++) {
			// For a measure after the staff's first, `width` holds the widths of the measures
			// already taken.
			if (i > start) {
				if ((measures.get(i).getWidth() + width) > 99999) {
					if (symbolscale > 1.0) {
						double oldscale = symbolscale;
						double newscale = symbolscale * 0.8;
						while (newscale > 1.0 && ((measures.get(i).getWidth() + width) > 99999)) {
							totalWidth = SheetMusicKey.KeySignatureWidth(key);
							for (int j = start; j <= i; j++) {
								measures.get(j).setSymbolScale(newscale);
								totalWidth += measures.get(j).getWidth();
							}
							width = totalWidth - measures.get(i).getWidth();
							oldscale = newscale;
							newscale *= 0.8;
						}
						// Still too wide after shrinking: earlier measures get the entry scale
						// back, this measure is reset to 2.0, and the staff ends before it.
						if ((measures.get(i).getWidth() + width) > 99999) {
							for (int j = start; j < i; j++) {
								measures.get(j).setSymbolScale(symbolscale);
							}
							measures.get(i).setSymbolScale(2.0);
							return i;
						} else {
							symbolscale = oldscale;
						}
					} else {
						measures.get(i).setSymbolScale(2.0);
						return i;
					}
				}
			} else {
				// The staff's first measure is checked against 99999 minus the clef width minus 9.
				// If it is wider, it is scaled down to fit the page on its own and forms a
				// one-measure staff (return i + 1).
				if (measures.get(i).getWidth() > (99999 - symbols.get(0).getWidth() - 9)) {
					// The margin is the page width minus the clef, minus the time signature as
					// well on the first staff, minus 9.
					int firststaffleftmargin = SheetMusicKey.PageWidth;
					if (start > 0) {
						firststaffleftmargin -= symbols.get(0).getWidth();
					} else {
						firststaffleftmargin -= symbols.get(0).getWidth();
						firststaffleftmargin -= symbols.get(1).getWidth();
					}
					firststaffleftmargin -= 9;
					// Each pass multiplies the scale by (margin - 50) / width. For a margin of
					// 1000 and a width of 2000 at scale 2.0, the new scale is 2.0 * 950 / 2000 =
					// 0.95.
					while (measures.get(i).getWidth() > firststaffleftmargin) {
						symbolscale = firststaffleftmargin - 50;
						symbolscale = symbolscale / measures.get(i).getWidth();
						symbolscale = measures.get(i).getSymbolScale() * symbolscale;
						measures.get(i).setSymbolScale(symbolscale);
					}
					return (i + 1);
				}
			}
			width += measures.get(i).getWidth();
		}
		return i;

	}


	@Override
	public QuestionAnswer getAnswer() {
		try {
			questionAnswer.setQuestionId(questionModel.getId());
			questionAnswer.setContent("");
			return questionAnswer;
		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * 保存答案的文件
	 *
	 * @param path
	 * @return
	 */
	public File saveAswFile(String path) {
		// Writes the edited `symbols` into answerSmq, converts them to MusicXML and saves the file
		// under the question id; any exception yields null.
		try {
			answerSmq.setSymbols(symbols);
			HYCTMusicXml xml = Parse_multi.ParseSheetToXml(answerSmq, null);
			return MusicXmlService.WtritToXml(xml, path, questionModel.getId());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saving runs on a background thread and the upload is started from the UI thread. A null file
	 * reports an empty URL to the listener at once, and success stores the URL in questionAnswer
	 * before notifying the listener. If the fragment has been detached, it returns without calling
	 * the listener.
	 */
	@Override
	public void uploadFile(final FileUploadListener listener) {
		//作答文件
		new Thread() {
			@Override
			public void run() {
				answerFile = saveAswFile(FileManager.PATH_作答文件);
				if (answerFile == null) {
					listener.onFinish("");
					questionAnswer.setFileUrl("");
				} else {
					if (getContext() == null) {
						return;
					}
					((Activity) getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//上传作答文件文件
							FileManager.getInstance().uploadFile(answerFile, "answer", new FileUploadListener() {
								@Override
								public void onStart() {

								}

								@Override
								public void onProgress(int currentProgress) {

								}

								@Override
								public void onFinish(String url) {
									questionAnswer.setFileUrl(url);
									listener.onFinish(url);
								}

								@Override
								public void onFail(String msg) {
									listener.onFail(msg);
								}
							});
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 各选项的乐谱
	 */
	private ArrayList<HYCTMusicXml> jiezouXml = new ArrayList<>();

	/**
	 * The option URLs are one comma-separated string. With none, the loading dialog never opens
	 * and the operation area stays hidden. Otherwise the count and list are reset so a repeat call
	 * starts fresh, and the downloads begin.
	 */
	private void setupStaffYG() {
		if (TextUtils.isEmpty(questionModel.getShortAnswerOptionUrls())) {
			return;
		}
		optionFileUrls = questionModel.getShortAnswerOptionUrls().split(",");
		optionDownloadCount = 0;
		jiezouXml.clear();
		showLoadingDialog();
		downloadOptionFile(0);
	}

	/**
	 * Option file URLs in display order; downloadOptionFile indexes this array.
	 */
	String optionFileUrls[] = new String[0];
	/**
	 * Number of option files finished so far; it also serves as the index of the next file to
	 * fetch.
	 */
	int optionDownloadCount = 0;

	/**
	 * Downloads run one at a time, each finish starting the next, so jiezouXml ends up in the same
	 * order as the URLs. After the last one, setupOperation runs on the UI thread and the grid
	 * shows all options together.
	 */
	private void downloadOptionFile(int position) {
		FileManager.getInstance().downloadFileByFileUrl(optionFileUrls[position], FileManager.PATH_试题, new FileDownloanListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int current) {

			}

			@Override
			public void onFinish(String path) {
				optionDownloadCount++;
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(new File(path));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				HYCTMusicXml hYCTMusicXml = MusicXmlService.getMusicXml(fileInputStream);
				jiezouXml.add(hYCTMusicXml);
				// All files are present only when the count equals the URL count; until then, the
				// next index to fetch equals the count.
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
					//还有符组没有获取，现在去下载
					downloadOptionFile(optionDownloadCount);
				}
			}

			// A failed download stops the set and closes the loading dialog.
			@Override
			public void onFail(String msg) {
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
	 * Grid adapter for the option previews; it reads jiezouXml and selectXmlList from the
	 * fragment.
	 */
	GaokaoListenStaffAdapter staffAdapter;
	/**
	 * For each measure (0-based), the position of the option chosen for it, or -1 for none; the
	 * adapter uses it to show the check mark.
	 */
	private ArrayList<Integer> selectXmlList = new ArrayList<>();

	/**
	 * 显示选项列表，设置五线谱内切换小节的事件
	 */
	private void setupOperation() {
		// Closes the loading dialog and wires the arrows: each tap moves the selection by one
		// measure and then scrolls to the returned measure number.
		dismissLoadingDialog();
		iv_fragment_gaokao_listen_chord_num_last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = switchMeasureIndex(false);
				scrollSheet(index);
			}
		});
		iv_fragment_gaokao_listen_chord_num_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = switchMeasureIndex(true);
				scrollSheet(index);
			}
		});
		//设置按钮的显示
		int barNum = 0;
		// One bar or fewer means at most one measure with content, so the arrows are hidden.
		for (int i = 0; i < symbols.size(); i++) {
			if (symbols.get(i) instanceof BarSymbol) barNum++;
		}
		if (barNum <= 1) {
			iv_fragment_gaokao_listen_chord_num_next.setVisibility(View.INVISIBLE);
			iv_fragment_gaokao_listen_chord_num_last.setVisibility(View.INVISIBLE);
		} else {
			iv_fragment_gaokao_listen_chord_num_next.setVisibility(View.VISIBLE);
			iv_fragment_gaokao_listen_chord_num_last.setVisibility(View.VISIBLE);
		}
		// More than four options use three columns, matching the shorter rows the adapter chooses
		// for more than four items.
		if (jiezouXml.size() > 4) {
			rv_fragment_gaokao_listen_chord.setLayoutManager(new GridLayoutManager(getContext(), 3));
		} else {
			rv_fragment_gaokao_listen_chord.setLayoutManager(new GridLayoutManager(getContext(), 2));
		}
		staffAdapter.notifyDataSetChanged();
		//显示操作区域
		rl_fragment_gaokao_listen_chord_operation.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换当前选择五线谱的小节
	 *
	 * @param isNext 为true时向后切换一个小节，为false时向前切换一个小节
	 */
	private int switchMeasureIndex(boolean isNext) {
		// The current 1-based measure is 1 plus the bars before the selected symbol, and maxBar is
		// 1 plus all bars. With [clef, time, C1, |, C2, |] and C2 selected, current is 2 and
		// maxBar is 3, so 2 >= 2 marks it as the last measure. Returns the new measure number, or
		// -1 if `symbols` is empty.
		int currMeasureNum = 1;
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
					} else if (symbols.get(i) instanceof RestSymbol) {
						sheet.setSelectedSymbol(symbols.get(i), i - 2);
						break;
					}
				}
			}
			// The sheet's index leaves out the clef and time signature, so 2 is added to get the
			// position in `symbols`.
			int selectIndex = sheet.getSelectedSymbolIndex() + 2;
			for (int i = 0; i < selectIndex; i++) {
				if (symbols.get(i) instanceof BarSymbol) {
					currMeasureNum++;
				}
			}
			int maxBar = 1;
			for (int i = 0; i < symbols.size(); i++) {
				if (symbols.get(i) instanceof BarSymbol) {
					maxBar++;
				}
			}
			// The last measure with content: moving forward is not possible.
			if (currMeasureNum >= maxBar - 1) {
				//最后一个小节只能向前切换
				if (currMeasureNum == 1) {//最后一个小节是第一个小节，以为着只有一个小节，不需要切换
					// The only measure is also the first; nothing changes and no label update is
					// needed.
					return 1;
				} else {
					if (isNext) {//不能向后切换但是，可以向前切换
						if (currMeasureNum != 1) {
							ToastUtils.showShort(getContext(), "没有下一小节啦~");
						}
						// Forward at the end keeps the same measure but shows a notice and
						// re-marks that measure's symbols.
						setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + currMeasureNum + " 小节");
						int barNum = 1;
						// barNum counts bars seen so far, so symbols between bar n-1 and bar n
						// belong to measure n. Every chord, rest and triplet there is marked
						// selected, and the sheet's selection ends on the last of them.
						for (int i = 0; i < symbols.size(); i++) {
							if (symbols.get(i) instanceof BarSymbol) {
								barNum++;
							}
							if (barNum == currMeasureNum) {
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
						// The selected flags only show once the staffs are rebuilt.
						updatesheet();
						return currMeasureNum;
					} else {//不能向后切换并且向前切换的时候只切换一个
						// Going back from the last measure selects the previous one.
						setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currMeasureNum - 1) + " 小节");
						int barNum = 1;
						for (int i = 0; i < symbols.size(); i++) {
							if (symbols.get(i) instanceof BarSymbol) {
								barNum++;
							}
							if (barNum == currMeasureNum - 1) {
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
						return currMeasureNum - 1;
					}
				}
			} else {//可以同时向前或者向后切换
				// On the first measure, only forward moves anything; back shows a notice and stays
				// at 1.
				if (currMeasureNum == 1) {//只能向后
					if (isNext) {
						setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currMeasureNum + 1) + " 小节");
						int barNum = 1;
						for (int i = 0; i < symbols.size(); i++) {
							if (symbols.get(i) instanceof BarSymbol) {
								barNum++;
							}
							if (barNum == currMeasureNum + 1) {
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
						return currMeasureNum + 1;
					} else {
						//已经是第一小节
						ToastUtils.showShort(getContext(), "已经是第1小节啦~");
						return 1;
					}
				} else {
					// In a middle measure, the move goes one step in the chosen direction using
					// the same marking pass.
					if (isNext) {
						setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currMeasureNum + 1) + " 小节");
						int barNum = 1;
						for (int i = 0; i < symbols.size(); i++) {
							if (symbols.get(i) instanceof BarSymbol) {
								barNum++;
							}
							if (barNum == currMeasureNum + 1) {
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
						return currMeasureNum + 1;
					} else {
						setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currMeasureNum - 1) + " 小节");
						int barNum = 1;
						for (int i = 0; i < symbols.size(); i++) {
							if (symbols.get(i) instanceof BarSymbol) {
								barNum++;
							}
							if (barNum == currMeasureNum - 1) {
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
						return currMeasureNum - 1;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 用所选选项的乐谱替换当前小节
	 *
	 * @param xml
	 * @return 返回更新的小节号
	 */
	public int updateSheet(HYCTMusicXml xml) {
		// Replaces the chords of the selected measure with those of the chosen option. The
		// measure's original chords, rests and triplets are first restored from answerSmq, then
		// the selected one (the last restored) is removed and the option's chords, rests and
		// triplets are put in its place. Example: with the template measure [A, B], the result is
		// [A, O1, O2]. Returns the 1-based measure number, or -1 if `symbols` is empty.
		int currMeasureNum = 0;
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
					} else if (symbols.get(i) instanceof RestSymbol) {
						sheet.setSelectedSymbol(symbols.get(i), i - 2);
						break;
					}
				}
			}
			//获取之前小节所在的位置
			int selectIndex = sheet.getSelectedSymbolIndex() + 2;
			// Here currMeasureNum counts bars before the selection, so it is 0-based.
			for (int i = 0; i < selectIndex; i++) {
				if (symbols.get(i) instanceof BarSymbol) {
					currMeasureNum++;
				}
			}
			//查询到小节的和弦
			ArrayList<MusicSymbol> oldMusicChords = new ArrayList<>();
			int searchBarIndex = 0;
			// Collects the measure's chords, rests and triplets from the template list; the loop
			// stops at the first symbol after the bar that closes it, which leaves searchBarIndex
			// as the 1-based measure number.
			for (int i = 0; i < answerSmq.getSymbols().size(); i++) {
				if (answerSmq.getSymbols().get(i) instanceof BarSymbol) {
					searchBarIndex++;
				}
				if (searchBarIndex == currMeasureNum) {
					if (answerSmq.getSymbols().get(i) instanceof RestSymbol) {
						oldMusicChords.add(answerSmq.getSymbols().get(i));
					}
					if (answerSmq.getSymbols().get(i) instanceof ChordSymbol) {
						oldMusicChords.add(answerSmq.getSymbols().get(i));
					}
					if (answerSmq.getSymbols().get(i) instanceof ThreeLinkSymbol) {
						oldMusicChords.add(answerSmq.getSymbols().get(i));
					}
				} else if (searchBarIndex > currMeasureNum) {
					break;
				}
			}
			//删除先前补充和弦
			boolean isNeedUpdate = false;
			// Removes the measure's current chords, rests and triplets from the selection forward
			// up to the next bar; i-- keeps the index on the symbol that moved into the gap.
			for (int i = selectIndex; i < symbols.size(); i++) {
				if (!(symbols.get(i) instanceof BarSymbol)) {
					if (symbols.get(i) instanceof ChordSymbol) {
						symbols.remove(i--);
						isNeedUpdate = true;
					} else if (symbols.get(i) instanceof RestSymbol) {
						symbols.remove(i--);
						isNeedUpdate = true;
					} else if (symbols.get(i) instanceof ThreeLinkSymbol) {
						symbols.remove(i--);
						isNeedUpdate = true;
					}
				} else {
					break;
				}
			}
			// Removes them backward from just before the selection down to the previous bar,
			// moving selectIndex back so it ends at the measure's first slot; index 0, the clef,
			// is never reached.
			for (int i = selectIndex - 1; i > 0; i--) {
				if (!(symbols.get(i) instanceof BarSymbol)) {
					if (symbols.get(i) instanceof ChordSymbol) {
						symbols.remove(i);
						selectIndex--;
						isNeedUpdate = true;
					} else if (symbols.get(i) instanceof RestSymbol) {
						symbols.remove(i);
						selectIndex--;
						isNeedUpdate = true;
					} else if (symbols.get(i) instanceof ThreeLinkSymbol) {
						symbols.remove(i);
						selectIndex--;
						isNeedUpdate = true;
					}
				} else {
					break;
				}
			}
			// Restores the template's symbols at the measure's start only if something was
			// removed, and leaves the last restored one as the sole selected symbol.
			if (isNeedUpdate) {
				//恢复获取的原先的和弦
				for (int j = 0; j < oldMusicChords.size(); j++) {
					symbols.add(selectIndex + j, oldMusicChords.get(j));
					if (j == oldMusicChords.size() - 1) {
						sheet.setSelectedSymbol(oldMusicChords.get(j), selectIndex + j - 2);
						for (int i = 0; i < symbols.size(); i++) {
							if (symbols.get(i) instanceof ChordSymbol) {
								((ChordSymbol) symbols.get(i)).setSelected(false);
							} else if (symbols.get(i) instanceof RestSymbol) {
								((RestSymbol) symbols.get(i)).setSelected(false);
							} else if (symbols.get(i) instanceof ThreeLinkSymbol) {
								((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
							}
						}
						if (symbols.get(selectIndex + j) instanceof ChordSymbol) {
							((ChordSymbol) symbols.get(selectIndex + j)).setSelected(true);
						} else if (symbols.get(selectIndex + j) instanceof RestSymbol) {
							((RestSymbol) symbols.get(selectIndex + j)).setSelected(true);
						} else if (symbols.get(selectIndex + j) instanceof ThreeLinkSymbol) {
							((ThreeLinkSymbol) symbols.get(selectIndex + j)).setSelected(true);
						}
					}
				}
			}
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
					} else if (symbols.get(i) instanceof RestSymbol) {
						sheet.setSelectedSymbol(symbols.get(i), i - 2);
						break;
					}
				}
				sheet.getSelectedSymbol();
			} else {
				sheet.getSelectedSymbol();
			}
			// With the +2 offset used throughout, startIndex is the position of the currently
			// selected symbol, which is removed and replaced.
			int startIndex = sheet.getSelectedSymbolIndex() + 2;
			symbols.remove(startIndex);
			//更新和弦辅音
			SheetMusicQuestion jiezouSmq = Parse_multi.ParseXmlToMusicSymbols(xml);
			// Only chords, rests and triplets are taken from the option, so its clef, time
			// signature and bars never enter the answer.
			for (int i = 0; i < jiezouSmq.getSymbols().size(); i++) {
				if (jiezouSmq.getSymbols().get(i) instanceof ChordSymbol) {
					symbols.add(startIndex++, jiezouSmq.getSymbols().get(i));
				} else if (jiezouSmq.getSymbols().get(i) instanceof RestSymbol) {
					symbols.add(startIndex++, jiezouSmq.getSymbols().get(i));
				} else if (jiezouSmq.getSymbols().get(i) instanceof ThreeLinkSymbol) {
					symbols.add(startIndex++, jiezouSmq.getSymbols().get(i));
				}
			}
			// The last inserted option symbol becomes the selection; startIndex - 3 is its
			// position minus 1 for the post-increment and minus 2 for the sheet offset.
			sheet.setSelectedSymbol(symbols.get(startIndex - 1), startIndex - 3);
			for (int i = 0; i < symbols.size(); i++) {
				if (symbols.get(i) instanceof ChordSymbol) {
					((ChordSymbol) symbols.get(i)).setSelected(false);
				} else if (symbols.get(i) instanceof RestSymbol) {
					((RestSymbol) symbols.get(i)).setSelected(false);
				} else if (symbols.get(i) instanceof ThreeLinkSymbol) {
					((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
				}
			}
			if (symbols.get(startIndex - 1) instanceof ChordSymbol) {
				((ChordSymbol) symbols.get(startIndex - 1)).setSelected(true);
			} else if (symbols.get(startIndex - 1) instanceof RestSymbol) {
				((RestSymbol) symbols.get(startIndex - 1)).setSelected(true);
			} else if (symbols.get(startIndex - 1) instanceof ThreeLinkSymbol) {
				((ThreeLinkSymbol) symbols.get(startIndex - 1)).setSelected(true);
				// For a triplet, its last inner chord is also marked selected.
				for (int i = ((ThreeLinkSymbol) symbols.get(startIndex - 1)).getChords().size() - 1; i >= 0; i--) {
					if (((ThreeLinkSymbol) symbols.get(startIndex - 1)).getChords().get(i) instanceof ChordSymbol) {
						((ChordSymbol) (((ThreeLinkSymbol) symbols.get(startIndex - 1)).getChords().get(i))).setSelected(true);
						break;
					}
				}
			}

			updatesheet();
			return searchBarIndex;
		}
		return -1;
	}

	/**
	 * index is a 1-based measure number; it is made 0-based and clamped at 0. Each earlier
	 * measure adds its width minus 50 to the scroll offset.
	 */
	private void scrollSheet(int index) {
		index -= 1;
		if (index < 0) index = 0;
		// The highlight in the grid follows the option recorded for this measure; -1 hides every
		// mark.
		staffAdapter.setSelectIndex(selectXmlList.get(index));
		staffAdapter.notifyDataSetChanged();
		int scroll = 0;
		// Example: index 3 becomes 2, and with measure widths 300 and 400 the scroll is 250 + 350
		// = 600. The loop stops early if the first staff has fewer measures than the index.
		for (int i = 0; i < index; i++) {
			if (i >= sheet.staffs.get(0).getMeasures().size())
				break;
			scroll += (sheet.staffs.get(0).getMeasures().get(i).getWidth() - 50);
		}
		sheet.recordPlayScrollTo(scroll);
	}

	/**
	 * Splits the text at its first and last space into three colour spans, so the number between
	 * them stands out; the text must have the form "第 n 小节" with both spaces.
	 */
	private void setupTvIndexNum(TextView tv, String str) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(str);
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#330228")), 0, str.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6121")), str.indexOf(" "), str.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#330228")), str.lastIndexOf(" "), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
	}

	/**
	 * No deferred loading; all loading starts from init.
	 */
	@Override
	protected void lazyLoad() {

	}

	/**
	 * Overridden with an empty body; view setup happens in init instead.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

	}

	/**
	 * Shows one read-only staff preview per downloaded option, in jiezouXml order, with a check
	 * image on the option chosen for the current measure. Tapping the image or the staff applies
	 * that option.
	 */
	public class GaokaoListenStaffAdapter extends RecyclerView.Adapter {

		private int selectIndex = -1;

		public void setSelectIndex(int selectIndex) {
			this.selectIndex = selectIndex;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_gaokao_listen_chord, null);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			LinearLayout.LayoutParams lp = null;
			// More than four items get the shorter row height, to fit the three-column grid set in
			// setupOperation.
			if (getItemCount() > 4) {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.dp_65));
			} else {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.dp_80));
			}
			if (selectIndex == position) {
				((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setVisibility(View.VISIBLE);
			} else {
				((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setVisibility(View.INVISIBLE);
			}
			((ViewHolder) holder).ll_item_fragment_gaokao_listen_chord.setLayoutParams(lp);
			// The preview is parsed and rebuilt on every bind, replacing whatever view the
			// recycled holder held before.
			setupStaffView(((ViewHolder) holder).ll_item_fragment_gaokao_listen_chord, jiezouXml.get(position));
			try {
				((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Applies the option, then converts the returned 1-based measure to an
						// index clamped into selectXmlList. For example, a return of 3 with a list
						// size of 2 records at index 1. Divisions and time signature are copied
						// from the option into answerSmq so the saved file uses them, and the
						// selection then advances one measure.
						HYCTMusicXml updateXml = jiezouXml.get(position);
						int updateMeasrueNumber = updateSheet(updateXml);
						updateMeasrueNumber = updateMeasrueNumber - 1;
						//记录该小节所选的选项
						if (updateMeasrueNumber >= selectXmlList.size()) {
							updateMeasrueNumber = selectXmlList.size() - 1;
						}
						if (updateMeasrueNumber < 0) {
							updateMeasrueNumber = 0;
						}
						selectXmlList.set(updateMeasrueNumber, position);
						//更新分度和拍号
						SheetMusicQuestion jiezouSmq = Parse_multi.ParseXmlToMusicSymbols(jiezouXml.get(position));
						answerSmq.setDivisions(jiezouSmq.getDivisions());
						answerSmq.setTimesignature(jiezouSmq.getTimesignature());
						int index = switchMeasureIndex(true);
						scrollSheet(index);
					}
				});
				((SheetViewNewHorizontal) ((ViewHolder) holder).ll_item_fragment_gaokao_listen_chord.getChildAt(0)).setSelectChangeListener(new SheetViewNewNoteSelectChangeListener() {
					@Override
					public void onSelectChange() {
					}

					@Override
					public void onSheetViewClick() {
						HYCTMusicXml updateXml = jiezouXml.get(position);
						int updateMeasrueNumber = updateSheet(updateXml);
						updateMeasrueNumber = updateMeasrueNumber - 1;
						//记录该小节所选的选项
						if (updateMeasrueNumber >= selectXmlList.size()) {
							updateMeasrueNumber = selectXmlList.size() - 1;
						}
						if (updateMeasrueNumber < 0) {
							updateMeasrueNumber = 0;
						}
						selectXmlList.set(updateMeasrueNumber, position);
						//更新分度和拍号
						SheetMusicQuestion jiezouSmq = Parse_multi.ParseXmlToMusicSymbols(jiezouXml.get(position));
						answerSmq.setDivisions(jiezouSmq.getDivisions());
						answerSmq.setTimesignature(jiezouSmq.getTimesignature());
						int index = switchMeasureIndex(true);
						scrollSheet(index);
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		@Override
		public int getItemCount() {
			// The count follows jiezouXml, which fills before setupOperation calls
			// notifyDataSetChanged.
			return jiezouXml.size();
		}

		/**
		 * Holds the preview container and the check image that doubles as a tap target.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {

			LinearLayout ll_item_fragment_gaokao_listen_chord;
			ImageView iv_item_fragment_gaokao_listen_chord;

			private ViewHolder(View view) {
				super(view);
				ll_item_fragment_gaokao_listen_chord = (LinearLayout) view.findViewById(R.id.ll_item_fragment_gaokao_listen_chord);
				iv_item_fragment_gaokao_listen_chord = (ImageView) view.findViewById(R.id.iv_item_fragment_gaokao_listen_chord);
			}
		}

		/**
		 * Lays out one option with the same steps as the answer area, but into its own staff list
		 * and view. It reuses the fragment's midioption, which showStaffInAnswerArea sets before
		 * any option loads.
		 */
		private void setupStaffView(LinearLayout ll_container, HYCTMusicXml musicXml) {
			SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(musicXml);
			ArrayList<MusicSymbol> musicSymbols = new ArrayList<>();
			ArrayList<Staff> mStaffs = new ArrayList<>();
			for (MusicSymbol musicSymbol : question.getSymbols()) {
				musicSymbols.add(musicSymbol);
			}
			if (getContext() == null) {return;}
			if (question == null || question.getSymbols() == null || question.getSymbols().size() <= 0) {return;}
			ll_container.removeAllViews();
			SheetMusicQuestion.drawlyric = true;
			CheckBarSymbol(musicSymbols);
			CreateStaffsForTrack(mStaffs, musicSymbols, question.getKeysignature(), 0, 1);
			int mTotalStaffWidth = 4;
			mStaffs.get(0).getMeasures().get(mStaffs.get(0).getMeasures().size() - 1).setWidth(mStaffs.get(0).getMeasures().get(mStaffs.get(0).getMeasures().size() - 1).getWidth() * 2);
			for (int i = 0; i < mStaffs.get(0).getMeasures().size(); i++) {
				mTotalStaffWidth += mStaffs.get(0).getMeasures().get(i).getWidth();
			}
			SheetViewNewHorizontal mSheet = new SheetViewNewHorizontal(getActivity(), midioption, question);
			mSheet.setChordMoveAble(false);

			mStaffs.get(0).setWidth(mTotalStaffWidth);
			mSheet.setStaffs(mStaffs, question.getTimesignature(), false);
			mSheet.init();
			ll_container.addView(mSheet);
		}

		/**
		 * Same duplicate-bar collapse as the fragment's copy, applied to an option's symbols.
		 */
		private void CheckBarSymbol(ArrayList<MusicSymbol> inputSymbols) {
			for (int i = 2; i < inputSymbols.size() - 1; i++) {
				if (inputSymbols.get(i) instanceof BarSymbol && inputSymbols.get(i + 1) instanceof BarSymbol) {
					inputSymbols.remove(i);
					i -= 1;
				}
			}
		}

		/**
		 * 拆分并且创建Staff
		 *
		 * @param staffs  这个是赋值
		 * @param symbols
		 * @param key
		 * @param track
		 * @param totaltracks
		 */
		private void CreateStaffsForTrack(ArrayList<Staff> staffs, ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks) {
			// Same measure splitting and staff scaling as the fragment's copy, working on the
			// preview's own staff list.
			ArrayList<MusicSymbol> staffsymbols;
			int staffwidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
			staffs.clear();
			ArrayList<Measure> measures = new ArrayList<Measure>();
			Measure m = new Measure();
			measures.add(m);
			for (int i = 2; i < symbols.size(); i++) {
				if (!(symbols.get(i) instanceof TimeSigSymbol)) {
					m.getSymbols().add(symbols.get(i));
					if (symbols.get(i) instanceof BarSymbol) {
						m = new Measure();
						measures.add(m);
					}
				}
			}
			for (int i = 0; i < measures.size(); i++) {
				measures.get(i).setSymbolScale(2.0);
				measures.get(i).setMeasurenum(i + 1);
			}
			double symbolscale = 2.0;
			int end;
			int width;
			int start = 0;
			ArrayList<Measure> staffMeasures = new ArrayList<Measure>();
			// 核心代码
			while (start < measures.size() && measures.get(0).getSymbols().size() > 0) {
				width = SheetMusicKey.KeySignatureWidth(key);
				if (measures.size() == 3) {
					System.out.println();
				}
				end = getEnd(symbols, start, start, measures, width, symbolscale, key, staffwidth);
				end = end - 1;
				staffsymbols = new ArrayList<MusicSymbol>();
				while (start <= end) {
					if (measures.get(start).getSymbols().size() > 0) {
						staffsymbols.addAll(measures.get(start).getSymbols());
						staffMeasures.add(measures.get(start));
					}
					start++;
				}
				Staff staff = new Staff(staffsymbols, key, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
				staff.setMeasures(staffMeasures);
				staffs.add(staff);
				start = end + 1;
				staffMeasures = new ArrayList<Measure>();
			}
			// 当题面上没有小节时候特殊输出
			if (symbols.size() == 2 && measures.size() == 1) {
				Staff staff = new Staff(symbols, key, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
				staff.setMeasures(staffMeasures);
				staffs.add(staff);
			}

			int totalWidth = 0;
			for (int i = 0; i < staffs.size(); i++) {
				if (i > 0) {
					totalWidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
				} else {
					totalWidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth();
				}
				if (i < staffs.size() - 1) {
					if (staffs.get(i).getMeasures().size() >= 1) {
						double right = staffs.get(i).getAllMeasureWidth();
						symbolscale = totalWidth * 1.0 / right;
						staffs.get(i).setAllSymbolsScalse(symbolscale);
					}
				}
				if (staffs.get(i).getMeasures().size() > 0) {
					staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
				}
			}
			staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
		}

		/**
		 * Same staff-break search as the fragment's getEnd, using the 99999 limit and the 0.8
		 * shrink steps.
		 */
		private int getEnd(ArrayList<MusicSymbol> symbols, int start, int end, ArrayList<Measure> measures, int width, double symbolscale, KeySignature key, int staffwidth) {
			int i;
			int totalWidth;
			for (i = end; i < measures.size(); i++) {
				if (i > start) {
					if ((measures.get(i).getWidth() + width) > 99999) {
						if (symbolscale > 1.0) {
							double oldscale = symbolscale;
							double newscale = symbolscale * 0.8;
							while (newscale > 1.0 && ((measures.get(i).getWidth() + width) > 99999)) {
								totalWidth = SheetMusicKey.KeySignatureWidth(key);
								for (int j = start; j <= i; j++) {
									measures.get(j).setSymbolScale(newscale);
									totalWidth += measures.get(j).getWidth();
								}
								width = totalWidth - measures.get(i).getWidth();
								oldscale = newscale;
								newscale *= 0.8;
							}
							if ((measures.get(i).getWidth() + width) > 99999) {
								for (int j = start; j < i; j++) {
									measures.get(j).setSymbolScale(symbolscale);
								}
								measures.get(i).setSymbolScale(2.0);
								return i;
							} else {
								symbolscale = oldscale;
							}
						} else {
							measures.get(i).setSymbolScale(2.0);
							return i;
						}
					}
				} else {
					if (measures.get(i).getWidth() > (99999 - symbols.get(0).getWidth() - 9)) {
						int firststaffleftmargin = SheetMusicKey.PageWidth;
						if (start > 0) {
							firststaffleftmargin -= symbols.get(0).getWidth();
						} else {
							firststaffleftmargin -= symbols.get(0).getWidth();
							firststaffleftmargin -= symbols.get(1).getWidth();
						}
						firststaffleftmargin -= 9;
						while (measures.get(i).getWidth() > firststaffleftmargin) {
							symbolscale = firststaffleftmargin - 50;
							symbolscale = symbolscale / measures.get(i).getWidth();
							symbolscale = measures.get(i).getSymbolScale() * symbolscale;
							measures.get(i).setSymbolScale(symbolscale);
						}
						return (i + 1);
					}
				}
				width += measures.get(i).getWidth();
			}
			return i;

		}
	}

}

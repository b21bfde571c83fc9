/*
 * Shows a table comparing a reference melody with a sung attempt, one row per reference note, read
 * from a JSON file whose path arrives in the fragment arguments. init reads the arguments, and
 * initView then parses the file's StandardNote and SingNote arrays into the two model arrays with
 * Gson and installs MyAdapter. The adapter reads those arrays when it binds rows. Each row pairs a
 * reference note with the sung note of the same id, shows both notes' names, lengths and intervals
 * from the preceding note, and colours the sung cells by a 60-point score threshold or by whether
 * the two interval texts match.
 */
package ltd.hyct.readoveruilibrary.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.enums.CommonIntervalEnum;
import ltd.hyct.common.model.result.ReadOverDetailScoreSourceMusicModel;
import ltd.hyct.common.model.result.ReadOverDetailScoreVoiceMusicModel;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.JSONFileUtil;
import ltd.hyct.readoveruilibrary.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SightSingDetailScoreExcelFragment extends BaseFragment {
    /**
     * Path of the JSON result file; must be non-null before initView, because new File(path) runs
     * outside the try.
     */
    private String path;
    private String totalScore;
    private RecyclerView rv_fragment_sight_sing_detail_score_excel;
    /**
     * Starts as an empty array so getItemCount returns 0 and the table renders no rows when the
     * file is missing, empty or unparseable.
     */
    private ReadOverDetailScoreSourceMusicModel[] sourceMusicList = {};
    /**
     * Sung notes, matched to reference notes by id; may be shorter or longer than sourceMusicList,
     * and its order need not line up with it.
     */
    private ReadOverDetailScoreVoiceMusicModel[] voiceMusicList = {};

    @Override
    protected int setContentView() {
        return R.layout.fragment_sight_sing_detail_score_excel;
    }

    @Override
    public void init(Bundle savedInstanceState, View view) {
        // getParam must run first, since initView reads path.
        getParam();
        initView(view);
    }

    /**
     * Builds the bundle this fragment expects; its keys must match those read in getParam, and the
     * bundle has to be set as the fragment's arguments, or getArguments() returns null there and
     * getParam throws.
     */
    public static Bundle initParam(String path, String totalScore) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("totalScore", totalScore);
        return bundle;
    }

    private void getParam() {
        Bundle bundle = getArguments();
        path = bundle.getString("path");
        totalScore = bundle.getString("totalScore");
    }

    private void initView(View view) {
        rv_fragment_sight_sing_detail_score_excel = (RecyclerView) view.findViewById(R.id.rv_fragment_sight_sing_detail_score_excel);
        rv_fragment_sight_sing_detail_score_excel.setLayoutManager(new LinearLayoutManager(getContext()));
        File file = new File(path);
        try {
            // A missing or zero-length file skips parsing, leaving both arrays empty.
            if (file.exists() && file.length() > 0) {
                JSONObject object = new JSONObject(JSONFileUtil.ReadFile(path));
                // optJSONArray returns null for an absent key; the toString() below then throws,
                // the catch ignores it, and any array not yet assigned stays empty. For example, a
                // file with StandardNote but no SingNote gives reference rows with no sung match.
                JSONArray standardNote = object.optJSONArray("StandardNote");
                JSONArray singNote = object.optJSONArray("SingNote");
                sourceMusicList = GsonUtil.getInstance().getGson().fromJson(standardNote.toString(), ReadOverDetailScoreSourceMusicModel[].class);
                voiceMusicList = GsonUtil.getInstance().getGson().fromJson(singNote.toString(), ReadOverDetailScoreVoiceMusicModel[].class);
            }
        } catch (Exception e) {
        } finally {
            // In finally so the adapter is installed even when reading or parsing fails; MyAdapter
            // reads the outer fields at bind time, so it sees whichever arrays were assigned.
            rv_fragment_sight_sing_detail_score_excel.setAdapter(new MyAdapter());
        }
    }

    // Distance in diatonic steps between two note names such as "C4" and "Eb5"; 0 if a name can't be parsed.
    private int calculateIntervalBetweenName(String sourceName, String voiceName) {
        int inteval = 0;
        try {
            // replace is case-sensitive: it drops the flat "b" and sharp "#" but keeps the letter
            // B, so "Bb3" becomes "B3" and accidentals never change the step count.
            sourceName = sourceName.replace("b", "");
            sourceName = sourceName.replace("#", "");
            voiceName = voiceName.replace("b", "");
            voiceName = voiceName.replace("#", "");
            String[] sourceStringName = {String.valueOf(sourceName.charAt(0)), String.valueOf(sourceName.charAt(1))};
            String[] voiceStringName = {String.valueOf(voiceName.charAt(0)), String.valueOf(voiceName.charAt(1))};
            // Step index is the letter's position in CDEFGAB plus 7 times the octave digit. For
            // example, "C4" gives 0 + 28 = 28 and "Eb5" becomes "E5", giving 2 + 35 = 37, so the
            // result is |28 - 37| = 9. Only one octave digit is read, and a letter outside CDEFGAB
            // gives -1 from indexOf without throwing.
            int st1 = "CDEFGAB".indexOf(sourceStringName[0]) + 7 * Integer.parseInt(sourceStringName[1]);
            int st2 = "CDEFGAB".indexOf(voiceStringName[0]) + 7 * Integer.parseInt(voiceStringName[1]);
            inteval = Math.abs(st1 - st2);
        } catch (Throwable e) {
        } finally {
            // Returning from finally discards any Throwable, so a name shorter than two characters
            // or with a non-digit octave returns the initial 0.
            return inteval;
        }
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Binds rows straight from the outer sourceMusicList and voiceMusicList fields, so reassigning
     * those arrays needs a new adapter or a notify call to show.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_sight_sing_detail_score_excel, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // One try covers the whole bind, so any failure, such as a null getId() or a null note
            // name reaching CommonIntervalEnum, drops to the catch, which blanks columns 3, 5 and
            // 7 and colours them #FF0000.
            try {
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_1.setText("" + (position + 1));
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_2.setText(sourceMusicList[position].getNoteName());
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_4.setText(sourceMusicList[position].getNoteLength());
                // Column 6 is the reference interval from the previous reference note: the step
                // distance from calculateIntervalBetweenName and the absolute getNoteNumber
                // difference are passed to CommonIntervalEnum for a label. Row 0 has no
                // predecessor, so it is blank.
                if (position != 0) {
                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_6.setText(CommonIntervalEnum.getValueByNameAndPitch(calculateIntervalBetweenName(sourceMusicList[position - 1].getNoteName(), sourceMusicList[position].getNoteName()), Math.abs(sourceMusicList[position].getNoteNumber() - sourceMusicList[position - 1].getNoteNumber())));
                } else {
                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_6.setText("");
                }
                // Fast path: use the sung note at the same index when it exists and has the same
                // id; otherwise search the whole sung list by id.
                if (voiceMusicList.length > position) {
                    if (voiceMusicList[position].getId().equals(sourceMusicList[position].getId())) {
                        ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setText(voiceMusicList[position].getNoteName());
                        ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setText(voiceMusicList[position].getNoteLength());
                        // Column 7 mirrors column 6 for the sung line, using the sung note just
                        // before this one in voiceMusicList.
                        if (position != 0) {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText(CommonIntervalEnum.getValueByNameAndPitch(calculateIntervalBetweenName(voiceMusicList[position - 1].getNoteName(), voiceMusicList[position].getNoteName()), Math.abs(voiceMusicList[position].getNoteNumber() - voiceMusicList[position - 1].getNoteNumber())));
                        } else {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText("");
                        }
                        // A pitch score of 60.0 or more colours the sung name #88DF22; anything
                        // lower colours it #FF0000. Duration below applies the same threshold to
                        // column 5.
                        if (voiceMusicList[position].getPitchScore() >= 60.0) {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#88DF22"));
                        } else {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#FF0000"));
                        }
                        if (voiceMusicList[position].getDurationScore() >= 60.0) {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#88DF22"));
                        } else {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#FF0000"));
                        }
                        // The sung interval counts as matching only when its text equals column
                        // 6's. On row 0 both were just set to "", so in this branch the row 0
                        // interval always takes #88DF22.
                        if (((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_6.getText().toString().equals(((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.getText().toString())) {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#88DF22"));
                        } else {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#FF0000"));
                        }
                    } else {
                        // Linear search for this row's id. Each non-matching index before the
                        // match blanks columns 3, 5 and 7 in #FF0000, so when no id matches the
                        // row ends in that blank state; a match overwrites them. The list is
                        // non-empty here because voiceMusicList.length > position.
                        for (int index = 0; index < voiceMusicList.length; index++) {
                            if (voiceMusicList[index].getId().equals(sourceMusicList[position].getId())) {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setText(voiceMusicList[index].getNoteName());
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setText(voiceMusicList[index].getNoteLength());
                                // The interval uses the sung note before the match in
                                // voiceMusicList (index - 1), not the sung note matched to the
                                // previous row; a match at index 0 leaves column 7 empty.
                                if (index != 0) {
                                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText(CommonIntervalEnum.getValueByNameAndPitch(calculateIntervalBetweenName(voiceMusicList[index - 1].getNoteName(), voiceMusicList[index].getNoteName()), Math.abs(voiceMusicList[index].getNoteNumber() - voiceMusicList[index - 1].getNoteNumber())));
                                } else {
                                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText("");
                                }
                                if (voiceMusicList[index].getPitchScore() >= 60.0) {
                                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#88DF22"));
                                } else {
                                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#FF0000"));
                                }
                                if (voiceMusicList[index].getDurationScore() >= 60.0) {
                                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#88DF22"));
                                } else {
                                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#FF0000"));
                                }
                                // Compares against the column 6 text already set above for this
                                // row, so the reference interval must be written before this
                                // check.
                                if (((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_6.getText().toString().equals(((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.getText().toString())) {
                                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#88DF22"));
                                } else {
                                    ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#FF0000"));
                                }
                                // Stops at the first match, so any later sung note with the same
                                // id is ignored.
                                break;
                            } else {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setText("");
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setText("");
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText("");
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#FF0000"));
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#FF0000"));
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#FF0000"));
                            }
                        }
                    }
                } else {
                    // Reached when the sung list has no entry at this row's position; the same id
                    // search runs over the whole list. With an empty voiceMusicList the loop body
                    // never runs and columns 3, 5 and 7 are not written for this row.
                    for (int index = 0; index < voiceMusicList.length; index++) {
                        if (voiceMusicList[index].getId().equals(sourceMusicList[position].getId())) {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setText(voiceMusicList[index].getNoteName());
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setText(voiceMusicList[index].getNoteLength());
                            // As in the branch above, the interval comes from the sung note before
                            // the matched index.
                            if (index != 0) {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText(CommonIntervalEnum.getValueByNameAndPitch(calculateIntervalBetweenName(voiceMusicList[index - 1].getNoteName(), voiceMusicList[index].getNoteName()), Math.abs(voiceMusicList[index].getNoteNumber() - voiceMusicList[index - 1].getNoteNumber())));
                            } else {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText("");
                            }
                            if (voiceMusicList[index].getPitchScore() >= 60.0) {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#88DF22"));
                            } else {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#FF0000"));
                            }
                            if (voiceMusicList[index].getDurationScore() >= 60.0) {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#88DF22"));
                            } else {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#FF0000"));
                            }
                            if (((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_6.getText().toString().equals(((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.getText().toString())) {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#88DF22"));
                            } else {
                                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#FF0000"));
                            }
                            // The first matching id ends the search; earlier non-matching
                            // iterations have already blanked the cells, and this match has
                            // overwritten them.
                            break;
                        } else {
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setText("");
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setText("");
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText("");
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#FF0000"));
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#FF0000"));
                            ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#FF0000"));
                        }
                    }
                }
            } catch (Exception e) {
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setText("");
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setText("");
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setText("");
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_3.setTextColor(Color.parseColor("#FF0000"));
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_5.setTextColor(Color.parseColor("#FF0000"));
                ((ViewHolder) holder).tv_item_fragment_sight_sing_detail_score_excel_7.setTextColor(Color.parseColor("#FF0000"));
            }
        }

        @Override
        public int getItemCount() {
            // Rows follow the reference notes only, so sung notes whose ids match no reference
            // note are never shown.
            return sourceMusicList.length;
        }

        /**
         * Columns: 1 row number, 2 and 3 reference and sung note names, 4 and 5 their lengths, 6
         * and 7 their intervals from the preceding note.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item_fragment_sight_sing_detail_score_excel_1;
            TextView tv_item_fragment_sight_sing_detail_score_excel_2;
            TextView tv_item_fragment_sight_sing_detail_score_excel_3;
            TextView tv_item_fragment_sight_sing_detail_score_excel_4;
            TextView tv_item_fragment_sight_sing_detail_score_excel_5;
            TextView tv_item_fragment_sight_sing_detail_score_excel_6;
            TextView tv_item_fragment_sight_sing_detail_score_excel_7;

            /**
             * Looks up all seven cells once per created view, so binding makes no findViewById
             * calls.
             */
            private ViewHolder(View itemView) {
                super(itemView);
                tv_item_fragment_sight_sing_detail_score_excel_1 = (TextView) itemView.findViewById(R.id.tv_item_fragment_sight_sing_detail_score_excel_1);
                tv_item_fragment_sight_sing_detail_score_excel_2 = (TextView) itemView.findViewById(R.id.tv_item_fragment_sight_sing_detail_score_excel_2);
                tv_item_fragment_sight_sing_detail_score_excel_3 = (TextView) itemView.findViewById(R.id.tv_item_fragment_sight_sing_detail_score_excel_3);
                tv_item_fragment_sight_sing_detail_score_excel_4 = (TextView) itemView.findViewById(R.id.tv_item_fragment_sight_sing_detail_score_excel_4);
                tv_item_fragment_sight_sing_detail_score_excel_5 = (TextView) itemView.findViewById(R.id.tv_item_fragment_sight_sing_detail_score_excel_5);
                tv_item_fragment_sight_sing_detail_score_excel_6 = (TextView) itemView.findViewById(R.id.tv_item_fragment_sight_sing_detail_score_excel_6);
                tv_item_fragment_sight_sing_detail_score_excel_7 = (TextView) itemView.findViewById(R.id.tv_item_fragment_sight_sing_detail_score_excel_7);
            }
        }
    }
}

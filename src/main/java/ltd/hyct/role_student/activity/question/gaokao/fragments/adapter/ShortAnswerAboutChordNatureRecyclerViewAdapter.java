/*
 * Builds one row per group, where the group count comes from the question model. Each row has
 * radio buttons for the chord types listed in the question and four fixed inversion choices. A
 * checked button's display text is turned back into its key and stored in the answer entity for
 * that row. The entity is created on the row's first bind and reused on later binds. getAnswerList
 * returns the entities in the order rows were first bound.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ltd.hyct.common.enums.SpecialQuestionChordTypeEnum;
import ltd.hyct.common.enums.SpecialQuestionInversionEnum;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.entity.ChordNatureAnswerEntity;

/**
 * One row per group, each with a chord-type group and an inversion group; the chosen keys are
 * stored in one answer entity per row.
 */
public class ShortAnswerAboutChordNatureRecyclerViewAdapter extends RecyclerView.Adapter<ShortAnswerAboutChordNatureRecyclerViewAdapter.VH> {

    /**
     * Maps chord-type keys to the text shown on the buttons; the radio listener maps the text back
     * to a key.
     */
    private HashMap<String, String> chordTypeMap = SpecialQuestionChordTypeEnum.AugmentedTriad.getHashMap();
    private Context context;
    private ResultCollegeQuestionPageModel resultCollegeQuestionPageModel;
    /**
     * Entities in first-bind order, not row order; each entity carries its row index so callers
     * can match it to a row.
     */
    private List<ChordNatureAnswerEntity> answerList;
    /**
     * Holds the entity for each row position, so a rebind finds the existing entity instead of
     * adding a duplicate.
     */
    private HashMap<Integer, ChordNatureAnswerEntity> answerByPosition = new HashMap<>();

    public ShortAnswerAboutChordNatureRecyclerViewAdapter(Context context, ResultCollegeQuestionPageModel resultCollegeQuestionPageModel) {
        answerList = new ArrayList<>();
        this.context = context;
        this.resultCollegeQuestionPageModel = resultCollegeQuestionPageModel;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_short_answer_about_chord_nature, parent, false);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        // Numbers rows from 1, so position 0 reads "1.".
        holder.tv_orderLabel.setText((position + 1) + ".");
        RadioButton tmpRadioButton;
        // The question's quality string is split on commas, and each part is used as a key into
        // chordTypeMap. For "A,B" the row gets two buttons showing the mapped text for A and B. A
        // key missing from the map gives a button with no text.
        String[] split = resultCollegeQuestionPageModel.getQuality().split("\\,");
        // Both groups are emptied first because a recycled holder still holds the buttons from its
        // last row.
        holder.rg_chord_nature.removeAllViews();
        holder.rg_transposition.removeAllViews();
        for (int i = 0; i < split.length; i++) {
            tmpRadioButton = new RadioButton(context);
            tmpRadioButton.setText(chordTypeMap.get(split[i]));
            tmpRadioButton.setPadding(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 10), UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 10));
            tmpRadioButton.setTextSize(16);
            // Buttons are rebuilt on every bind after the old ones are removed.
            holder.rg_chord_nature.addView(tmpRadioButton);
        }

        // The four inversion labels always appear in this order, whatever the question says.
        String[] transpositionStrs = new String[]{SpecialQuestionInversionEnum.Normal.getStr(), SpecialQuestionInversionEnum.One.getStr(), SpecialQuestionInversionEnum.Two.getStr(), SpecialQuestionInversionEnum.Three.getStr()};
        for (int i = 0; i < transpositionStrs.length; i++) {
            tmpRadioButton = new RadioButton(context);
            tmpRadioButton.setText(transpositionStrs[i]);
            tmpRadioButton.setPadding(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 10), UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 10));
            tmpRadioButton.setTextSize(16);
            holder.rg_transposition.addView(tmpRadioButton);
        }

        // One entity is kept per position, so rebinding a position reuses its entry in getAnswerList.
        ChordNatureAnswerEntity boundEntity = answerByPosition.get(position);
        if (boundEntity == null) {
            boundEntity = new ChordNatureAnswerEntity();
            boundEntity.setIndex(position);
            answerByPosition.put(position, boundEntity);
            // Added to the list only on the first bind of a position, so the list holds entities
            // only for rows that have been shown.
            answerList.add(boundEntity);
        }
        final ChordNatureAnswerEntity chordNatureAnswerEntity = boundEntity;

        // The listener is replaced on each bind, so it always writes to the entity of the row the
        // holder now shows.
        holder.rg_chord_nature.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取当前选中RadioButton对象
                RadioButton radioButton = group.findViewById(group.getCheckedRadioButtonId());
                //获取当前选中RadioButton中的文本
                String radioButtonStr = radioButton.getText().toString();
                // The button's text is turned back into its chord-type key; the key, not the
                // label, is what the entity stores.
                radioButtonStr = SpecialQuestionChordTypeEnum.getMapKeyByValue(radioButtonStr);
                chordNatureAnswerEntity.setChordType(radioButtonStr);
            }
        });

        holder.rg_transposition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取当前选中RadioButton对象
                RadioButton radioButton = group.findViewById(group.getCheckedRadioButtonId());
                //获取当前选中RadioButton中的文本
                String radioButtonStr = radioButton.getText().toString();
                // The inversion label is turned back into its key before it is stored, just like
                // the chord type.
                radioButtonStr = SpecialQuestionInversionEnum.getMapKeyByValue(radioButtonStr);
                chordNatureAnswerEntity.setInversion(radioButtonStr);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The group count may be sent as a decimal string: "3.0" is cut at the dot to "3" and
        // gives 3 rows. A string with no dot, such as "4", is parsed as is. A non-numeric string
        // makes parseInt throw.
        String groupnum = resultCollegeQuestionPageModel.getGroupnum();
        if (groupnum.contains(".")) {
            groupnum = groupnum.substring(0, groupnum.indexOf("."));
        }
        return Integer.parseInt(groupnum);
    }

    /**
     * Holds the row's label and its two radio groups, found once when the holder is created.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_orderLabel;
        private RadioGroup rg_chord_nature;
        private RadioGroup rg_transposition;

        public VH(@NonNull View itemView) {
            super(itemView);
            tv_orderLabel = (TextView) itemView.findViewById(R.id.tv_orderLabel);
            rg_chord_nature = (RadioGroup) itemView.findViewById(R.id.rg_chord_nature);
            rg_transposition = (RadioGroup) itemView.findViewById(R.id.rg_transposition);
        }
    }

    /**
     * Returns the live list, which the adapter keeps changing, so later binds add to what the
     * caller holds.
     */
    public List<ChordNatureAnswerEntity> getAnswerList() {
        return answerList;
    }
}

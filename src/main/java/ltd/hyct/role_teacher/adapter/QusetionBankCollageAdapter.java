/*
 * Renders college question-bank entries in the question_bank_item layout through BaseQuickAdapter,
 * which calls convert for each row it binds. convert sets an add or remove icon from the selection
 * flag, then fills a difficulty slot and up to three info labels, chosen by which subject-type
 * keyword the type contains, and then shows or hides the title. A finally block then attaches the
 * question image, either inline in the title text or as a separate ImageView in the ll_parent
 * container. A keyed tag on the title view ties the asynchronous inline load back to the item it
 * was started for.
 */
package ltd.hyct.role_teacher.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_teacher.R;

public class QusetionBankCollageAdapter extends BaseQuickAdapter<ResultCollegeQuestionPageModel, BaseViewHolder> {


    private boolean isScroll;

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    public QusetionBankCollageAdapter() {
        super(R.layout.question_bank_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCollegeQuestionPageModel item) {

        if (item.isSelect()) {
            helper.setImageResource(R.id.img_add, R.mipmap.remove_stem);
        } else {
            helper.setImageResource(R.id.img_add, R.mipmap.add_stem);
        }
        final LinearLayout parent = helper.getView(R.id.ll_parent);

        helper.setText(R.id.tv_state_type, SubjectTypeEnum.getMapValueByKey(item.getSubjectType()));


        // Any exception while filling the labels or title, for example from a null subject type,
        // question kind or title, is printed and swallowed, and the finally block still clears the
        // image container and attaches the image.
        try {

            // The keyword checks run in order and use contains, so a type holding more than one
            // keyword takes the first matching branch; every branch sets the visibility of all
            // three name labels, so a recycled row keeps none of its previous item's state.
            if (item.getSubjectType().contains("SIGHT_SINGING")) {//视唱
                // A REAL question kind shows its year with the year suffix; any other kind is
                // treated as a mock question and shows its book name.
                if (item.getQuestionKind().equals("REAL")) {//真题
                    helper.setText(R.id.tv_state_difficult, item.getYear() + "年");
                } else {//模拟题
                    helper.setText(R.id.tv_state_difficult, item.getBookName());
                }
                // With this adapter library, setGone(id, true) makes the view visible and false
                // sets it to GONE.
                helper.setGone(R.id.tv_state_name1, true);
                helper.setGone(R.id.tv_state_name2, true);
                helper.setText(R.id.tv_state_name1, item.getArea());
                helper.setText(R.id.tv_state_name2, "序号" + item.getNum());
                // The count label appears only for a positive count, e.g. 3 gives "published 3
                // times"; zero or less hides it.
                if (item.getWorkCount() > 0) {
                    helper.setGone(R.id.tv_state_name3, true);
                    helper.setText(R.id.tv_state_name3, "已发布" + item.getWorkCount() + "次");
                } else {
                    helper.setGone(R.id.tv_state_name3, false);
                }

            } else if (item.getSubjectType().contains("MUSIC_APPRECIATION")) {//听辨
                helper.setText(R.id.tv_state_difficult, item.getCountryType());
                helper.setGone(R.id.tv_state_name1, true);
                helper.setGone(R.id.tv_state_name2, true);
                helper.setText(R.id.tv_state_name1, item.getUseType());
                helper.setText(R.id.tv_state_name2, "序号" + item.getNum());
                if (item.getWorkCount() > 0) {
                    helper.setGone(R.id.tv_state_name3, true);
                    helper.setText(R.id.tv_state_name3, "已作答" + item.getWorkCount() + "次");
                } else {
                    helper.setGone(R.id.tv_state_name3, false);
                }

            } else if (item.getSubjectType().contains("MUSIC_THEORY")) {//乐理
                // Knowledge-point titles are joined with commas, the trailing comma is dropped,
                // and anything longer than 15 characters is cut and ends with an ellipsis: titles
                // A and B give "A,B," and then "A,B". An empty list leaves an empty string, which
                // the length check skips, and a null list falls back to the plain knowledge field.
                if (item.getKnowledgeDetails() != null) {
                    String kName = "";
                    for (int i = 0; i < item.getKnowledgeDetails().size(); i++) {
                        kName = kName + item.getKnowledgeDetails().get(i).getTitle() + ",";
                    }
                    if (kName.length() > 0) {
                        kName = kName.substring(0, kName.length() - 1);
                    }
                    if (kName.length() > 15) {
                        kName = kName.substring(0, 15) + "...";
                    }
                    helper.setText(R.id.tv_state_difficult, kName);
                } else {
                    helper.setText(R.id.tv_state_difficult, item.getKnowledge());
                }

                helper.setGone(R.id.tv_state_name1, true);
                helper.setText(R.id.tv_state_name1, "序号" + item.getNum());
                helper.setGone(R.id.tv_state_name2, false);
                if (item.getWorkCount() > 0) {
                    helper.setGone(R.id.tv_state_name3, true);
                    helper.setText(R.id.tv_state_name3, "已作答" + item.getWorkCount() + "次");
                } else {
                    helper.setGone(R.id.tv_state_name3, false);
                }
            } else {
                // Any other subject shows the mapped difficulty and the number in the second label
                // and always hides the third; the first label carries the published count only
                // when the count is positive.
                helper.setText(R.id.tv_state_difficult, "难度(" + item.getDifficultyByMapping() + ")");
                helper.setText(R.id.tv_state_name2, "序号" + item.getNum());
                helper.setGone(R.id.tv_state_name2, true);
                helper.setGone(R.id.tv_state_name3, false);
                if (item.getWorkCount() > 0) {
                    helper.setGone(R.id.tv_state_name1, true);
                    helper.setText(R.id.tv_state_name1, "已发布" + item.getWorkCount() + "次");
                } else {
                    helper.setGone(R.id.tv_state_name1, false);

                }

            }

            helper.addOnClickListener(R.id.img_add);
            if (item.getTitle().trim().length() > 0) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setGone(R.id.tv_title, true);
            } else {
                helper.setText(R.id.tv_title, "");
                helper.setGone(R.id.tv_title, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing first removes ImageViews that were added when this recycled row showed an
            // earlier item, so images do not pile up.
            parent.removeAllViews();
            // The tag is set before any load starts, even when the try block failed, so the load
            // callback can check whether the row still shows this item.
            helper.getView(R.id.tv_title).setTag(R.id.tv_title, item);
            // Only a non-empty URL ending in one of these five extensions, matched
            // case-sensitively, gets an image; any other URL leaves the container empty.
            if (!TextUtils.isEmpty(item.getFileUrl()) && (item.getFileUrl().endsWith(".jpg") || item.getFileUrl().endsWith(".jpeg") || item.getFileUrl().endsWith(".bmp") || item.getFileUrl().endsWith(".png") || item.getFileUrl().endsWith(".gif"))) {
                // A non-blank title containing a newline followed by four spaces gets the image
                // inline at that spot; otherwise the image goes into the container as its own
                // view.
                if (item.getTitle().contains("\n    ") && item.getTitle().trim().length() > 0) {
                    GlideApp.with(mContext).asDrawable().load(item.getFileUrl()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // If the row was rebound to another item before the image arrived, the
                            // result is dropped so it cannot overwrite that item's title.
                            if (helper.getView(R.id.tv_title).getTag(R.id.tv_title) != item) {
                                return;
                            }
                            String temp = item.getTitle().replaceFirst("\n    ", "&&&&");
                            SpannableString spannableString = new SpannableString(temp);
                            // Width is capped at the parent's measured width once it is laid out,
                            // and the height is scaled to keep the image's proportions.
                            int maxW = parent.getMeasuredWidth();
                            int w = maxW > 0 && maxW < resource.getIntrinsicWidth() ? maxW : resource.getIntrinsicWidth();
                            // Example: a 1200x800 image in a parent measured 600 wide gives w 600
                            // and h 800*600/1200 = 400, and multiplying before dividing keeps
                            // integer precision; a parent that is not yet measured (0) or is wider
                            // than the image keeps the intrinsic size.
                            int h = w == resource.getIntrinsicWidth() ? resource.getIntrinsicHeight() : resource.getIntrinsicHeight() * w / resource.getIntrinsicWidth();
                            resource.setBounds(0, 0, w, h);
                            ImageSpan badgeSpan = new ImageSpan(resource);
                            // Only the first marker is replaced by the image; later ones stay as
                            // line breaks.
                            spannableString.setSpan(badgeSpan, temp.indexOf("&&&&"), temp.indexOf("&&&&") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_title, spannableString);
                        }

                    });
                } else {
                    // Both branches add a wrap-content ImageView to the container; only a
                    // non-blank title also gets CENTER_INSIDE scaling, and the blank case keeps
                    // the ImageView default.
                    if (item.getTitle().trim().length() > 0) {
                        ImageView img = new ImageView(mContext);
                        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        parent.addView(img);
                        img.setLayoutParams(lp);
                        if (mContext != null)
                            GlideApp.with(mContext).load(item.getFileUrl()).into(img);
                    } else {
                        ImageView img = new ImageView(mContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        parent.addView(img);
                        img.setLayoutParams(lp);
                        if (mContext != null)
                            GlideApp.with(mContext).load(item.getFileUrl()).into(img);
                    }
                }
            }
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item that moves to another position reports a
        // different id.
        return position;
    }
}

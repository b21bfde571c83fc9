/*
 * Binds each college question to a question_select_item row: a type label, a detail label and up
 * to three small status labels whose meaning depends on the subject type, then the title and an
 * optional picture. Label binding runs inside a try, so a failure there is only printed. The
 * finally block always clears the picture container, tags the title view with the bound item and
 * starts any image load. That tag lets the asynchronous Glide callback for an inline picture tell
 * whether its row still shows the same question.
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

public class QusetionSelectCollageAdapter extends BaseQuickAdapter<ResultCollegeQuestionPageModel, BaseViewHolder> {

    public QusetionSelectCollageAdapter() {
        super(R.layout.question_select_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCollegeQuestionPageModel item) {
        LinearLayout parentLayout = (LinearLayout) helper.getView(R.id.ll_parent);
        // Registers img_add as a child-click target, so the adapter's child-click listener
        // receives the tap along with the row position.
        helper.addOnClickListener(R.id.img_add);
        helper.setText(R.id.tv_state_type, SubjectTypeEnum.getMapValueByKey(item.getSubjectType()));
        try {
            // Subject types are matched by substring, and the first matching branch wins. In
            // BaseViewHolder, setGone(id, true) makes the view visible and false hides it. Every
            // branch sets the visibility of all three status labels, because rows are recycled and
            // would otherwise keep the previous item's state.
            if (item.getSubjectType().contains("SIGHT_SINGING")) {
                // Questions of kind REAL show their year; any other kind shows the book name.
                if (item.getQuestionKind().equals("REAL")) {
                    helper.setText(R.id.tv_state_difficult, item.getYear() + "年");
                } else {
                    helper.setText(R.id.tv_state_difficult, item.getBookName());
                }
                helper.setGone(R.id.tv_state_name1, true);
                helper.setGone(R.id.tv_state_name2, true);
                helper.setText(R.id.tv_state_name1, item.getArea());
                helper.setText(R.id.tv_state_name2, "序号" + item.getNum());
                if (item.getWorkCount() > 0) {
                    helper.setGone(R.id.tv_state_name3, true);
                    helper.setText(R.id.tv_state_name3, "已发布" + item.getWorkCount() + "次");
                } else {
                    helper.setGone(R.id.tv_state_name3, false);
                }
            } else if (item.getSubjectType().contains("MUSIC_APPRECIATION")) {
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
            } else if (item.getSubjectType().contains("MUSIC_THEORY")) {
                // A non-null knowledge list takes precedence over the plain knowledge string, and
                // an empty list yields an empty label rather than that fallback.
                if (item.getKnowledgeDetails() != null) {
                    String knowDetil = "";
                    // Titles are joined with commas, the trailing comma is dropped, and the result
                    // is cut to 15 characters plus "...". For example, Rhythm, Interval and Key
                    // give "Rhythm,Interval,Key" (19 chars), which displays as
                    // "Rhythm,Interval...".
                    for (int i = 0; i < item.getKnowledgeDetails().size(); i++) {
                        knowDetil += item.getKnowledgeDetails().get(i).getTitle() + ",";
                    }
                    if (knowDetil.length() > 0) {
                        knowDetil = knowDetil.substring(0, knowDetil.length() - 1);
                    }
                    if (knowDetil.length() > 15) {
                        knowDetil = knowDetil.substring(0, 15) + "...";
                    }
                    helper.setText(R.id.tv_state_difficult, knowDetil);
                } else {
                    helper.setText(R.id.tv_state_difficult, item.getKnowledge());
                }
                helper.setGone(R.id.tv_state_name1, true);
                helper.setText(R.id.tv_state_name1, "序号" + item.getNum());
                // This type shows only the index and the answer count, so the second label is
                // hidden.
                helper.setGone(R.id.tv_state_name2, false);

                if (item.getWorkCount() > 0) {
                    helper.setGone(R.id.tv_state_name3, true);
                    helper.setText(R.id.tv_state_name3, "已作答" + item.getWorkCount() + "次");
                } else {
                    helper.setGone(R.id.tv_state_name3, false);
                }
            } else {
                // Any other subject type shows a mapped difficulty, and here the first label
                // carries the publish count while the third is hidden.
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


            // A title of only whitespace clears and hides the title view.
            if (item.getTitle().trim().length() > 0) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setGone(R.id.tv_title, true);
            } else {
                helper.setText(R.id.tv_title, "");
                helper.setGone(R.id.tv_title, false);
            }

        } catch (Exception e) {
            // An exception in the label binding, such as a null field, is printed, and the finally
            // block still runs, so the picture handling happens regardless.
            e.printStackTrace();
        } finally {
            // Clears image views added by an earlier bind of this recycled row; without it,
            // pictures would pile up.
            parentLayout.removeAllViews();
            // Tags the title with the current item, and the inline-image callback compares against
            // this tag by identity.
            helper.getView(R.id.tv_title).setTag(R.id.tv_title, item);
            // Only URLs ending in one of these lowercase image extensions get a picture; any other
            // file shows nothing here.
            if (!TextUtils.isEmpty(item.getFileUrl()) && (item.getFileUrl().endsWith(".jpg") || item.getFileUrl().endsWith(".jpeg") || item.getFileUrl().endsWith(".bmp") || item.getFileUrl().endsWith(".png") || item.getFileUrl().endsWith(".gif"))) {
                // A title containing a newline followed by four spaces gets the picture inline at
                // that spot. Any other non-blank title gets a separate ImageView scaled to fit
                // inside its bounds, and a blank title gets a plain ImageView.
                if (item.getTitle().contains("\n    ") && item.getTitle().trim().length() > 0) {
                    // The image is drawn inline in the title text, not added as a separate view.
                    // The callback fires later, so it skips a row that has since been bound to another item.
                    GlideApp.with(mContext).asDrawable().load(item.getFileUrl()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (helper.getView(R.id.tv_title).getTag(R.id.tv_title) != item) {
                                return;
                            }
                            // The first newline-plus-four-spaces is swapped for a four-character
                            // placeholder, so the ImageSpan can cover exactly those characters.
                            String temp = item.getTitle().replaceFirst("\n    ", "&&&&");
                            SpannableString spannableString = new SpannableString(temp);
                            // Width is capped at the row's measured width once it is laid out, e.g.
                            // 800 px for a 1200 px image, so the picture never runs past the row.
                            // The height is scaled with it to keep the image's proportions.
                            int maxW = parentLayout.getMeasuredWidth();
                            int w = maxW > 0 && maxW < resource.getIntrinsicWidth() ? maxW : resource.getIntrinsicWidth();
                            // Continuing that example, a 1200x900 image drawn at width 800 gets
                            // height 900*800/1200 = 600. When the row is not measured yet, maxW is
                            // 0 and the intrinsic size is kept.
                            int h = w == resource.getIntrinsicWidth() ? resource.getIntrinsicHeight() : resource.getIntrinsicHeight() * w / resource.getIntrinsicWidth();
                            resource.setBounds(0, 0, w, h);//设置图片宽高
                            spannableString.setSpan(new ImageSpan(resource), temp.indexOf("&&&&"), temp.indexOf("&&&&") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Replaces the plain title text set earlier in the try block with the
                            // spanned text.
                            helper.setText(R.id.tv_title, spannableString);
                        }
                    });


                } else if (item.getTitle().trim().length() > 0) {
                    ImageView linearImg = new ImageView(mContext);
                    linearImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    parentLayout.addView(linearImg);
                    linearImg.setLayoutParams(ll);
                    // Skips the load when there is no context.
                    if (mContext != null)
                        GlideApp.with(mContext).load(item.getFileUrl()).into(linearImg);

                } else {
                    ImageView linearImg = new ImageView(mContext);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//传入相应的组件父类参数
                    parentLayout.addView(linearImg);
                    linearImg.setLayoutParams(ll);
                    if (mContext != null)
                        GlideApp.with(mContext).load(item.getFileUrl()).into(linearImg);

                }
            }

        }
    }


    /**
     * Item ids are just positions, so an id follows the slot rather than the question when the
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Binds college question rows in a list: each call to convert fills the tag labels for one
 * question according to its subject type, then sets the title and, when the question has an image
 * URL, shows that image either inside the title text or as an ImageView in the container below it.
 * The tag section runs inside a try, so a failure there, such as a null subject type or question
 * kind, is printed and the title and image section in finally still runs. The title view carries
 * the bound item as a tag, which the asynchronous image callback reads to tell whether the row
 * still shows that question.
 */
package ltd.hyct.role_student.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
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
import ltd.hyct.role_student.R;

/**
 * Every item uses the single row layout student_stem_item; BaseQuickAdapter inflates it and calls
 * convert for each position.
 */
public class StudentCollageStemAdapter extends BaseQuickAdapter<ResultCollegeQuestionPageModel, BaseViewHolder> {

    public StudentCollageStemAdapter() {
        super(R.layout.student_stem_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResultCollegeQuestionPageModel item) {
        // Container that holds a standalone question image; it is emptied on every bind, and its
        // measured width caps the size of an inline image.
        final LinearLayout mLinearLayout = helper.getView(R.id.ll_parent);
        helper.setText(R.id.tv_state_type, SubjectTypeEnum.getMapValueByKey(item.getSubjectType()));
        try {
            // Subject types are matched with contains, not equals, and the first matching branch
            // wins, so a type holding several of these keys is treated as sight singing first.
            // Each branch sets the visibility of the name labels it uses, because a recycled row
            // may still show the previous item's labels.
            if (item.getSubjectType().contains("SIGHT_SINGING")) {
                if (item.getQuestionKind().equals("REAL")) {
                    helper.setText(R.id.tv_state_difficult, item.getYear() + "年");
                } else {
                    helper.setText(R.id.tv_state_difficult, item.getBookName());
                }
                // In this library's view holder, setGone with true makes the view visible and with
                // false sets it to GONE; here both the area and the sequence number are shown.
                helper.setGone(R.id.tv_state_name1, true);
                helper.setGone(R.id.tv_state_name2, true);
                helper.setText(R.id.tv_state_name1, item.getArea());
                helper.setText(R.id.tv_state_name2, "序号" + item.getNum());
                // The answer count label is hidden when the count is zero or negative; otherwise
                // it is shown with the count in it.
                if (item.getWorkCount() <= 0) {
                    helper.setGone(R.id.tv_state_name3, false);
                } else {
                    helper.setGone(R.id.tv_state_name3, true);
                    helper.setText(R.id.tv_state_name3, "已作答" + item.getWorkCount() + "次");
                }
            } else if (item.getSubjectType().contains("MUSIC_APPRECIATION")) {
                helper.setText(R.id.tv_state_difficult, item.getCountryType());
                helper.setGone(R.id.tv_state_name1, true);
                helper.setGone(R.id.tv_state_name2, true);
                helper.setText(R.id.tv_state_name1, item.getUseType());
                helper.setText(R.id.tv_state_name2, "序号" + item.getNum());
                if (item.getWorkCount() <= 0) {
                    helper.setGone(R.id.tv_state_name3, false);
                } else {
                    helper.setGone(R.id.tv_state_name3, true);
                    helper.setText(R.id.tv_state_name3, "已作答" + item.getWorkCount() + "次");
                }
            } else if (item.getSubjectType().contains("MUSIC_THEORY")) {
                // Joins the knowledge point titles with commas and then drops the trailing one:
                // titles "A" and "B" give "A,B," and then "A,B". An empty list leaves an empty
                // label.
                String kns = "";
                if (item.getKnowledgeDetails() != null) {
                    for (int i = 0; i < item.getKnowledgeDetails().size(); i++) {
                        kns = kns + item.getKnowledgeDetails().get(i).getTitle()+",";
                    }
                    if (kns.length() > 0) {
                        kns = kns.substring(0, kns.length() - 1);
                    }
                    // Longer text is cut to its first 15 characters plus "...", so the label never
                    // exceeds 18 characters.
                    if (kns.length() > 15) {
                        kns = kns.substring(0, 15) + "...";
                    }
                    helper.setText(R.id.tv_state_difficult, kns);
                } else {
                    // Without a knowledge detail list, the plain knowledge field is shown instead.
                    helper.setText(R.id.tv_state_difficult, item.getKnowledge());
                }
                helper.setGone(R.id.tv_state_name1, true);
                helper.setText(R.id.tv_state_name1, "序号" + item.getNum());
                // Music theory rows show the sequence number in the first name label and hide the
                // second.
                helper.setGone(R.id.tv_state_name2, false);
                if (item.getWorkCount() <= 0) {
                    helper.setGone(R.id.tv_state_name3, false);
                } else {
                    helper.setGone(R.id.tv_state_name3, true);
                    helper.setText(R.id.tv_state_name3, "已作答" + item.getWorkCount() + "次");
                }
            } else {
                // Every other subject type shows the mapped difficulty and puts the answer count
                // in the first name label rather than the third; this branch leaves the third
                // label untouched.
                helper.setText(R.id.tv_state_difficult, "难度(" + item.getDifficultyByMapping() + ")");
                helper.setText(R.id.tv_state_name2, "序号" + item.getNum());
                helper.setGone(R.id.tv_state_name2, true);
                if (item.getWorkCount() <= 0) {
                    helper.setGone(R.id.tv_state_name1, false);
                } else {
                    helper.setGone(R.id.tv_state_name1, true);
                    helper.setText(R.id.tv_state_name1, "已作答" + item.getWorkCount() + "次");
                }
            }
        } catch (Exception ex) {
            // The exception is only printed. Labels set before the throw keep their new values,
            // and the rest keep whatever the recycled row showed before.
            ex.printStackTrace();
        } finally {
            // A blank title, even one made only of spaces, hides the title view. The title must be
            // non-null, since trim is called on it here.
            if (item.getTitle().trim().length() <= 0) {
                helper.setText(R.id.tv_title, "");
                helper.setGone(R.id.tv_title, false);
            } else {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setGone(R.id.tv_title, true);
            }

            //判断title图片地址是否为空
            mLinearLayout.removeAllViews();
            // The tag is set before any image request starts. A later bind of this row overwrites
            // it, so any callback still pending for the previous item sees the mismatch and
            // returns.
            helper.getView(R.id.tv_title).setTag(R.id.tv_title, item);
            // Only URLs ending in one of these lowercase extensions show an image. The check is
            // case sensitive, so an upper-case extension shows nothing.
            if (!TextUtils.isEmpty(item.getFileUrl())) {
                //判断title是否携带图片
                if (item.getFileUrl().endsWith(".jpg") || item.getFileUrl().endsWith(".jpeg") ||
                        item.getFileUrl().endsWith(".bmp") || item.getFileUrl().endsWith(".png") || item.getFileUrl().endsWith(".gif")) {
                    // A title containing a newline followed by four spaces gets the picture
                    // inline, in place of that first marker, inside the title text. The request is
                    // async, so the callback skips a recycled row that now shows another item.
                    if (item.getTitle().contains("\n    ") && item.getTitle().trim().length() > 0) {
                        // Until the drawable arrives, the title shows the plain text set above,
                        // including the newline marker.
                        GlideApp.with(mContext).asDrawable().load(item.getFileUrl()).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (helper.getView(R.id.tv_title).getTag(R.id.tv_title) != item) {
                                    return;
                                }
                                // replaceFirst takes a regular expression, but the newline and
                                // spaces have no special meaning there and "&&&&" holds no group
                                // reference, so the swap is literal.
                                String content = item.getTitle().replaceFirst("\n    ", "&&&&");
                                SpannableString spannableString = new SpannableString(content);
                                // Width is capped at the container's measured width once it is laid
                                // out, and the height is scaled with it.
                                int maxW = mLinearLayout.getMeasuredWidth();
                                // Example: an 800x600 image in a 400 pixel container gives w 400
                                // and h 600*400/800 = 300. Before layout, maxW is 0 and the image
                                // keeps 800x600. Integer division rounds the height down.
                                int w = maxW > 0 && maxW < resource.getIntrinsicWidth() ? maxW : resource.getIntrinsicWidth();
                                int h = w == resource.getIntrinsicWidth() ? resource.getIntrinsicHeight() : resource.getIntrinsicHeight() * w / resource.getIntrinsicWidth();
                                resource.setBounds(0, 0, w, h);
                                // The marker is assumed to be present after the replace. Only the
                                // first occurrence becomes the image; any later ones stay as
                                // line breaks.
                                spannableString.setSpan(new ImageSpan(resource), content.indexOf("&&&&"), content.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Only the title text changes; the container below stays empty in
                                // the inline case.
                                helper.setText(R.id.tv_title, spannableString);
                            }
                        });
                    } else {
                        // Otherwise the image goes into the container as its own ImageView. With a
                        // non-blank title it is scaled with CENTER_INSIDE, and with a blank title
                        // it keeps the default scale type.
                        if (item.getTitle().trim().length() > 0) {
                            ImageView imageSource1 = new ImageView(mContext);
                            imageSource1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            imageSource1.setLayoutParams(params);
                            // Without a context, the ImageView is still added, but nothing is
                            // loaded into it.
                            if (mContext != null) {
                                GlideApp.with(mContext).load(item.getFileUrl()).into(imageSource1);
                                mLinearLayout.addView(imageSource1);
                            } else {
                                mLinearLayout.addView(imageSource1);
                            }
                        } else {
                            ImageView imageSource1 = new ImageView(mContext);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            imageSource1.setLayoutParams(params);
                            if (mContext != null) {
                                GlideApp.with(mContext).load(item.getFileUrl()).into(imageSource1);
                                mLinearLayout.addView(imageSource1);
                            } else {
                                mLinearLayout.addView(imageSource1);
                            }
                        }
                    }
                }
            }
        }
    }
}

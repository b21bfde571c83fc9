/*
 * Renders middle-school question-bank entries in the same question_bank_item layout as the college
 * adapter, but with a simpler row. convert sets the add or remove icon, the raw difficulty, the
 * subject-type label, a fixed middle-school exam label and the title, and then attaches the
 * question image. The image goes inline into the title when the title holds a newline followed by
 * four spaces, and otherwise into the ll_parent container. Nothing is caught here, so an exception
 * from a field propagates out of convert.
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
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_teacher.R;

public class QusetionBankMidAdapter extends BaseQuickAdapter<ResultMiddleQuestionPageModel, BaseViewHolder> {
  private boolean isScroll;

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    public QusetionBankMidAdapter() {
        super(R.layout.question_bank_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResultMiddleQuestionPageModel item) {
        if (item.isSelect()) {
            helper.setImageResource(R.id.img_add, R.mipmap.remove_stem);
        } else {
            helper.setImageResource(R.id.img_add, R.mipmap.add_stem);
        }
        final LinearLayout parent = helper.getView(R.id.ll_parent);
        // This unkeyed tag holds the item the row was last bound to; it is set before any load
        // starts, so the callback can tell whether the row has been reused.
        helper.getView(R.id.tv_title).setTag(item);

        // The difficulty is shown as its raw value without mapping, and the second and third name
        // labels are not set here.
        helper.setText(R.id.tv_state_difficult, "难度(" + item.getDifficulty() + ")");
        helper.setText(R.id.tv_state_type, SubjectTypeEnum.getMapValueByKey(item.getSubjectType()));
        helper.setText(R.id.tv_state_name1, "中考");
        helper.addOnClickListener(R.id.img_add);
        if (item.getTitle().trim().length() > 0) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setGone(R.id.tv_title, true);
        } else {
            helper.setText(R.id.tv_title, "");
            helper.setGone(R.id.tv_title, false);
        }
        // Clearing the container drops ImageViews left over from an earlier item bound to this
        // recycled row.
        parent.removeAllViews();
        // Images are attached only for a non-empty URL ending in one of five extensions, compared
        // case-sensitively.
        if (!TextUtils.isEmpty(item.getFileUrl()) && (item.getFileUrl().endsWith(".jpg") || item.getFileUrl().endsWith(".jpeg") || item.getFileUrl().endsWith(".bmp") || item.getFileUrl().endsWith(".png") || item.getFileUrl().endsWith(".gif"))) {
            if (item.getTitle().contains("\n    ") && item.getTitle().trim().length() > 0) {
                GlideApp.with(mContext).asDrawable().load(item.getFileUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // A late result for an item no longer bound to the row is discarded, so it
                        // does not overwrite the new title.
                        if (helper.getView(R.id.tv_title).getTag() != item) {
                            return;
                        }
                        String temp = item.getTitle().replaceFirst("\n    ", "&&&&");
                        SpannableString spannableString = new SpannableString(temp);
                        // Clamps the drawable to the parent's measured width once it is laid out,
                        // and scales the height to keep the image's proportions.
                        int maxW = parent.getMeasuredWidth();
                        int w = maxW > 0 && maxW < resource.getIntrinsicWidth() ? maxW : resource.getIntrinsicWidth();
                        // Example: an 800x600 image in a parent measured 400 wide is drawn at
                        // 400x300, while an unmeasured parent (width 0) keeps the intrinsic size.
                        int h = w == resource.getIntrinsicWidth() ? resource.getIntrinsicHeight() : resource.getIntrinsicHeight() * w / resource.getIntrinsicWidth();
                        resource.setBounds(0, 0, w, h);
                        ImageSpan badgeSpan = new ImageSpan(resource);
                        // Only the first newline-and-spaces sequence became the four-character
                        // marker, so the image replaces just that spot and later ones stay as line
                        // breaks.
                        spannableString.setSpan(badgeSpan, temp.indexOf("&&&&"), temp.indexOf("&&&&") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.tv_title, spannableString);
                    }

                });
            } else {
                // Both branches add a wrap-content ImageView; only a non-blank title also gets
                // CENTER_INSIDE scaling.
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

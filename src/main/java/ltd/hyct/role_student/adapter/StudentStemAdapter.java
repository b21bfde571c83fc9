/*
 * Binds middle-school question rows in the same row layout as the college list, with fixed content
 * for the tag labels: the difficulty value, the mapped subject type and a constant label in the
 * first name slot. Titles are handled in the same steps. A blank title is hidden. An image URL
 * with a known extension is shown either inline in the title, in place of the first
 * newline-plus-four-spaces marker, or as an ImageView in the container. The container carries the
 * bound item as a tag, so the asynchronous image callback can drop results for a row that has
 * since been rebound.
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
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_student.R;

public class StudentStemAdapter extends BaseQuickAdapter<ResultMiddleQuestionPageModel, BaseViewHolder> {

    public StudentStemAdapter() {
        super(R.layout.student_stem_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResultMiddleQuestionPageModel item) {
        final LinearLayout mLinearLayout = helper.getView(R.id.ll_parent);
        // This tag is set first on every bind, so a callback still pending from an earlier item
        // sees a different object and returns.
        mLinearLayout.setTag(R.id.ll_parent, item);
        // The difficulty is shown as its raw value in parentheses, with no mapping. The second and
        // third name labels are never set here and keep the layout's state.
        helper.setText(R.id.tv_state_difficult, "难度系数(" + String.valueOf(item.getDifficulty()) + ")");
        helper.setText(R.id.tv_state_type, SubjectTypeEnum.getMapValueByKey(item.getSubjectType()));
        helper.setText(R.id.tv_state_name1, "中考");

        // A blank or all-space title hides the title view; trim requires a non-null title.
        if (item.getTitle().trim().length() <= 0) {
            helper.setText(R.id.tv_title, "");
            helper.setGone(R.id.tv_title, false);
        } else {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setGone(R.id.tv_title, true);
        }

        //判断title图片地址是否为空
        mLinearLayout.removeAllViews();
        // The extension check is case sensitive, so an upper-case extension shows no image.
        if (!TextUtils.isEmpty(item.getFileUrl())) {
            //判断title是否携带图片
            if (item.getFileUrl().endsWith(".jpg") || item.getFileUrl().endsWith(".jpeg") ||
                    item.getFileUrl().endsWith(".bmp") || item.getFileUrl().endsWith(".png") || item.getFileUrl().endsWith(".gif")) {
                // Inline case: the first newline-plus-four-spaces marker is swapped for "&&&&" and
                // replaced by the image span. The callback is async and is ignored once the
                // row has been rebound to another question.
                if (item.getTitle().contains("\n    ") && item.getTitle().trim().length() > 0) {
                    // The plain title set above stays visible until the drawable arrives.
                    GlideApp.with(mContext).asDrawable().load(item.getFileUrl()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (mLinearLayout.getTag(R.id.ll_parent) != item) {
                                return;
                            }
                            String content = item.getTitle().replaceFirst("\n    ", "&&&&");
                            SpannableString spannableString = new SpannableString(content);
                            // Width is capped at the container's measured width once it is laid
                            // out, and the height is scaled with it.
                            int maxW = mLinearLayout.getMeasuredWidth();
                            // Example: a 1000x500 image in a container measured at 500 gives
                            // 500x250. An unmeasured container reports 0, so the image keeps
                            // 1000x500.
                            int w = maxW > 0 && maxW < resource.getIntrinsicWidth() ? maxW : resource.getIntrinsicWidth();
                            int h = w == resource.getIntrinsicWidth() ? resource.getIntrinsicHeight() : resource.getIntrinsicHeight() * w / resource.getIntrinsicWidth();
                            resource.setBounds(0, 0, w, h);
                            // Only the first marker becomes the image; any later
                            // newline-plus-spaces sequences stay as line breaks.
                            spannableString.setSpan(new ImageSpan(resource), content.indexOf("&&&&"), content.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_title, spannableString);
                        }
                    });
                } else {
                    // In the non-inline case, the image is scaled with CENTER_INSIDE when the
                    // title is non-blank, and keeps the default scale type otherwise.
                    if (item.getTitle().trim().length() > 0) {
                        ImageView imageSource1 = new ImageView(mContext);
                        imageSource1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageSource1.setLayoutParams(params);
                        // Without a context, the ImageView is still added, but it stays empty.
                        if (mContext != null) {
                            GlideApp.with(mContext).load(item.getFileUrl()).into(imageSource1);
                        }
                        mLinearLayout.addView(imageSource1);
                    } else {
                        ImageView imageSource1 = new ImageView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageSource1.setLayoutParams(params);
                        if (mContext != null) {
                            GlideApp.with(mContext).load(item.getFileUrl()).into(imageSource1);
                        }
                        mLinearLayout.addView(imageSource1);
                    }
                }
            }
        }
    }
}

/*
 * Binds middle-school exam questions into the same question_select_item row layout: a mapped
 * difficulty label, a fixed exam label in the first status slot, the title and an optional
 * picture. The title view is tagged with the bound item before any image load. This lets the
 * asynchronous inline-image callback ignore results for a row that has since been rebound.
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
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_teacher.R;

public class QusetionSelectMidAdapter extends BaseQuickAdapter<ResultMiddleQuestionPageModel, BaseViewHolder> {

    public QusetionSelectMidAdapter() {
        super(R.layout.question_select_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultMiddleQuestionPageModel item) {
        LinearLayout parentLayout = (LinearLayout) helper.getView(R.id.ll_parent);
        // Difficulty and the first status label are set for every row; this adapter never touches
        // tv_state_name2 or tv_state_name3.
        helper.setText(R.id.tv_state_difficult, "难度(" + item.getDifficultyByMapping() + ")");
        helper.setText(R.id.tv_state_name1, "中考");
        helper.addOnClickListener(R.id.img_add);
        TextView title = (TextView) helper.getView(R.id.tv_title);
        // The tag is set before the title and image binding so the callback below always sees the
        // current item.
        title.setTag(R.id.tv_title, item);
        // A title of only whitespace clears and hides the title view.
        if (item.getTitle().trim().length() > 0) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setGone(R.id.tv_title, true);
        } else {
            helper.setText(R.id.tv_title, "");
            helper.setGone(R.id.tv_title, false);
        }

        // Drops ImageViews left by a previous bind of this recycled row, so pictures do not
        // accumulate.
        parentLayout.removeAllViews();
        // Pictures are shown only for URLs ending in one of these lowercase extensions.
        if (!TextUtils.isEmpty(item.getFileUrl()) && (item.getFileUrl().endsWith(".jpg") || item.getFileUrl().endsWith(".jpeg") || item.getFileUrl().endsWith(".bmp") || item.getFileUrl().endsWith(".png") || item.getFileUrl().endsWith(".gif"))) {
            // A newline plus four spaces in the title marks where the picture goes inline. Other
            // non-blank titles get an ImageView scaled to fit inside its bounds, and blank titles
            // get a default one.
            if (item.getTitle().contains("\n    ") && item.getTitle().trim().length() > 0) {
                GlideApp.with(mContext).asDrawable().load(item.getFileUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Glide delivers later, so if the row has been rebound to another item,
                        // the stale drawable is dropped.
                        if (title.getTag(R.id.tv_title) != item) {
                            return;
                        }
                        // The marker becomes a four-character placeholder that the span below
                        // covers exactly.
                        String temp = item.getTitle().replaceFirst("\n    ", "&&&&");
                        SpannableString spannableString = new SpannableString(temp);
                        // Width is capped at the container's measured width once it is laid out;
                        // the height is scaled to keep the image's proportions.
                        int maxW = parentLayout.getMeasuredWidth();
                        int w = maxW > 0 && maxW < resource.getIntrinsicWidth() ? maxW : resource.getIntrinsicWidth();
                        // For example, a 1000x500 image in a 600 px container gets bounds 600 by
                        // 500*600/1000 = 300, while an unmeasured container (width 0) keeps
                        // 1000x500.
                        int h = w == resource.getIntrinsicWidth() ? resource.getIntrinsicHeight() : resource.getIntrinsicHeight() * w / resource.getIntrinsicWidth();
                        resource.setBounds(0, 0, w, h);//设置图片宽高
                        spannableString.setSpan(new ImageSpan(resource), temp.indexOf("&&&&"), temp.indexOf("&&&&") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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

/*
 * Builds and shows a set of modal dialogs. Each static method inflates its own layout into a
 * Dialog styled with R.style.DailogStyle, sizes the window from the screen dimensions, and wires
 * click handlers. Many dialogs report taps through DealLitener by passing the tapped view, so one
 * callback can tell buttons apart. Payment-level selection, student selection and dismissal use
 * their own callback interfaces, declared at the bottom. The picker dialogs write the chosen entry
 * straight into a TextView the caller supplies, and the only state shared between calls is the
 * static mStrings list.
 */
package ltd.hyct.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.R;
import ltd.hyct.common.adapter.OrderNumberAdapter;
import ltd.hyct.common.adapter.PayLevelAdapter;
import ltd.hyct.common.adapter.QuestionBankListenSoundAdapter;
import ltd.hyct.common.adapter.QuestionBankMusicTheoryAdapter;
import ltd.hyct.common.adapter.SelectAbsenceStudentAdapter;
import ltd.hyct.common.adapter.StudentAbsenceAdapter;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.PayModel;
import ltd.hyct.common.model.result.StudentInfoBean;
import ltd.hyct.common.util.SharePUtils;

/**
 * Static helpers only: each call creates a fresh Dialog and view tree. Apart from mStrings,
 * nothing carries over between calls except what lives in adapters the caller passes in.
 */
public class ShareDailogUtils {
    
    /**
     * Full-screen dialog with gravity BOTTOM and three share rows. Tapping any row hands the
     * tapped view to litener and then closes the dialog, so litener has to pick the target from
     * that view. The cancel text only closes.
     */
    public static void showShareDailog(Context context,DealLitener litener){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        // Inflating with a null root means the root view's own layout_ attributes are not applied,
        // so the window size set just below decides how large the dialog is.
        View view = LayoutInflater.from(context).inflate(R.layout.share_dailog_view, null, false);
        dialog.setContentView(view);
        // The window's layout params are read, edited and then written back through setAttributes.
        // Editing lp alone would not resize the window.
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.height = ScreenUtils.getScreenHeight();
        lp.width = ScreenUtils.getScreenWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        // The back key and a touch outside both close this dialog without calling litener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        LinearLayout ll_weChat = (LinearLayout) view.findViewById(R.id.ll_weChat);
        LinearLayout ll_friend_moment = (LinearLayout) view.findViewById(R.id.ll_friend_moment);
        LinearLayout ll_sina_blog = (LinearLayout) view.findViewById(R.id.ll_sina_blog);
        TextView tv_share_cancel = (TextView) view.findViewById(R.id.tv_share_cancel);
        ll_weChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  // litener runs before dismiss, so the dialog is still showing while the callback
                  // executes.
                  litener.dealClick(v);
                  dialog.dismiss();
            }
        });
        ll_friend_moment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
                dialog.dismiss();
            }
        });
        ll_sina_blog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
                dialog.dismiss();
            }
        });
        tv_share_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        
    }
    
    
    /**
     * Bottom-anchored chooser with two actions and a cancel. It is not cancelable, so the back key
     * and outside touches are ignored and only the views wired below can close it. Only the width
     * is forced to the screen width; the height comes from the style and layout.
     */
    public static void showSetUserImgDailog(Context context,DealLitener litener) {
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dailog_select_user_pic, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        // This view has its own handler that only dismisses, giving a way to close besides the
        // cancel text.
        View view_dialog_select_user_pic = view.findViewById(R.id.view_dialog_select_user_pic);
        view_dialog_select_user_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_take_camera = (TextView) view.findViewById(R.id.tv_take_camera);
        TextView tv_selec_photolist = (TextView) view.findViewById(R.id.tv_selec_photolist);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Both action texts forward in the same way, so litener tells them apart by the view it
        // receives, whose id is tv_take_camera or tv_selec_photolist.
        tv_take_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  litener.dealClick(v);
                  dialog.dismiss();
            }
        });
        tv_selec_photolist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  litener.dealClick(v);
                  dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Reuses the user-picture layout and its view ids and only relabels the two action texts. A
     * litener shared with showSetUserImgDailog would therefore see the same ids carrying different
     * meanings here.
     */
    public static void showCaptureOrQRCodeDailog(Context context,DealLitener litener){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dailog_select_user_pic, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        View view_dialog_select_user_pic = view.findViewById(R.id.view_dialog_select_user_pic);
        view_dialog_select_user_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_take_camera = (TextView) view.findViewById(R.id.tv_take_camera);
        // The fixed label replaces the text from the layout, but the view id is still
        // tv_take_camera.
        tv_take_camera.setText("扫描主科老师二维码");
        TextView tv_selec_photolist = (TextView) view.findViewById(R.id.tv_selec_photolist);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_take_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  litener.dealClick(v);
                  dialog.dismiss();
            }
        });
        tv_selec_photolist.setText("我的二维码");
        tv_selec_photolist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  litener.dealClick(v);
                  dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
    }
    
    /**
     * Full-screen bottom dialog. setCanceledOnTouchOutside is false, but cancelable keeps the
     * Dialog default, so the back key still closes it without calling litener.
     */
    public static void showVipDailog(Context context,String whichPop,DealLitener litener){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dailog_vip_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        ImageView img_prompting = (ImageView) view.findViewById(R.id.img_prompting);
        // Only the exact string "count" picks vip_prompting. Any other value, including null,
        // falls through to vip_remind, because equals is called on the literal rather than on
        // whichPop.
        if ("count".equals(whichPop)){
            img_prompting.setImageResource(R.mipmap.vip_prompting);
        }else {
            img_prompting.setImageResource(R.mipmap.vip_remind );
        }
        
        ImageView img_gif_title = (ImageView) view.findViewById(R.id.img_gif_title);
        // Both Glide listener methods return false. That tells Glide the event was not consumed,
        // so it carries on with its normal handling of the target; the listeners add no behaviour
        // of their own.
        Glide.with(context).load(R.mipmap.show).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(img_gif_title);
        
        ImageView img_join = (ImageView) view.findViewById(R.id.img_join);
        // img_join is both the join button and the target of the second Glide load. Its picture
        // comes from R.mipmap.mix, while its click forwards to litener and then closes.
        img_join.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
                dialog.dismiss();
            }
        });
        Glide.with(context).load(R.mipmap.mix).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(img_join);
        ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
        
        // img_cancel and ll_close only dismiss, never calling litener.
        img_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
    }
    
    
    /**
     * Shows a bottom dialog listing payment levels horizontally and reports the id of the chosen
     * PayModel through throwItemId. It reports item 0 at once and again on each tap. The list must
     * hold at least one entry, otherwise the get(0) below throws IndexOutOfBoundsException. The
     * two payment rows forward their taps but keep the dialog open; only the purchase confirm
     * button forwards and then closes.
     */
    public static void showPayDailog(@NonNull Context context, DealLitener litener, @NonNull
            List<PayModel> list, ThrowItemId throwItemId) {
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dailog_pay_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        // Multiplying before dividing keeps precision in int math. A 1920-pixel screen gives 1920
        // * 8 / 13 = 1181 (1181.5 truncated), while dividing first would give 1920 / 13 * 8 =
        // 1176.
        lp.height = ScreenUtils.getScreenHeight() * 8 / 13;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        RecyclerView rv_payLevel = (RecyclerView) view.findViewById(R.id.rv_payLevel);
        rv_payLevel.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        PayLevelAdapter adapter_pay_level = new PayLevelAdapter();
        // The adapter receives the caller's list through setNewData. All indexing below reads back
        // through adapter_pay_level.getData().
        adapter_pay_level.setNewData(list);
        rv_payLevel.setLayoutManager(manager);
        rv_payLevel.setAdapter(adapter_pay_level);
        adapter_pay_level.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  // setIndex records the new position, and notifyDataSetChanged rebinds every row
                  // so the old highlight clears. The id is then read from the same position and
                  // passed on.
                  adapter_pay_level.setIndex(position);
                  adapter_pay_level.notifyDataSetChanged();
                  throwItemId.throwId(adapter_pay_level.getData().get(position).getId());
            }
        });
        // Preselects the first level and reports its id before any tap, so the caller holds an id
        // even if the user confirms without choosing.
        adapter_pay_level.setIndex(0);
        throwItemId.throwId(adapter_pay_level.getData().get(0).getId());
        LinearLayout ll_zfb_pay = (LinearLayout) view.findViewById(R.id.ll_zfb_pay);
        ll_zfb_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
            }
        });
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout ll_pay_coupon = (LinearLayout) view.findViewById(R.id.ll_pay_coupon);
        // The coupon row shows for every stored role except the exact string "TEACHER". This
        // includes the case where no role is stored and the default "" comes back.
        if (!SharePUtils.getInstence().getStringData(SPEnum.USER_ROLE.getKey(), "").equals("TEACHER")) {
            ll_pay_coupon.setVisibility(View.VISIBLE);
        } else {
            ll_pay_coupon.setVisibility(View.GONE);
        }

        ll_pay_coupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
            }
        });
        // Unlike the two rows above, confirm closes the dialog after forwarding the tap.
        TextView tv_purchase_confirm = (TextView) view.findViewById(R.id.tv_purchase_confirm);
        tv_purchase_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
                dialog.dismiss();
            }
        });

    }
    
    
    /**
     * Centered full-screen success dialog. The dismiss listener catches every way it closes: the
     * close image, an outside touch, or the back key. A Dialog cancel ends in dismiss, so all of
     * these reach listener.dealDismiss.
     */
    public static void showPaySuccessDailog(Context context,DealDailogDismissListener listener){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.pay_success_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                  // The argument here is the DialogInterface being dismissed, which shadows the
                  // outer dialog variable.
                  listener.dealDismiss(dialog);
            }
        });

        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Centered failure dialog. Only the retry text forwards to litener; close, cancel and outside
     * touches just dismiss.
     */
    public static void showPayFailDailog(Context context,DealLitener litener){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.pay_fail_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        TextView tv_retry_pay = (TextView) view.findViewById(R.id.tv_retry_pay);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        ll_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_retry_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    
    
    
    /**
     * Shows updateInfo in the description view and offers update or ignore. Only update calls
     * litener. Ignore, an outside touch and the back key all close the dialog without a callback.
     */
    public static void installApk(Context context,DealLitener litener,String updateInfo){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.intsall_apk_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        TextView textView = (TextView) view.findViewById(R.id.tv_update_description);
        // A null updateInfo makes TextView show empty text.
        textView.setText(updateInfo);
        TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
        TextView tv_ignore = (TextView) view.findViewById(R.id.tv_ignore);
        tv_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
                dialog.dismiss();
            }
        });
        tv_ignore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Same pattern as installApk but with no description text. tv_update_again forwards and
     * closes, while tv_install_cancel only closes.
     */
    public static void installApkAgain(Context context,DealLitener litener){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.intsall_again_apk_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        TextView tv_update_again = (TextView) view.findViewById(R.id.tv_update_again);
        TextView tv_install_cancel = (TextView) view.findViewById(R.id.tv_install_cancel);
        tv_update_again.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                litener.dealClick(v);
                dialog.dismiss();
            }
        });
        tv_install_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Shows the caller's students from adapter in a five-column grid and marks those already in
     * mAbsenceAdapter. Taps toggle each student, and confirm trims mAbsenceAdapter and passes the
     * selection to sendInfo. Both adapters are changed in place, so selection flags and removals
     * persist after the dialog closes. Students are matched with equals on getStudentId, so an
     * absence entry whose id is null throws NullPointerException.
     */
    public static void showAllStudentDialog(Context context, SelectAbsenceStudentAdapter adapter, StudentAbsenceAdapter mAbsenceAdapter, sendStudentInfo sendInfo){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.all_student_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        // Width is 9/10 and height 6/7 of the screen, multiplied first. A 1080 by 1920 screen
        // gives 972 by 1645 (11520 / 7 truncated).
        lp.width = ScreenUtils.getScreenWidth() * 9 / 10;
        lp.height = ScreenUtils.getScreenHeight() * 6 / 7;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        RecyclerView rv_all_student = (RecyclerView) view.findViewById(R.id.rv_all_student);
        rv_all_student.setHasFixedSize(true);
        rv_all_student.setLayoutManager(new GridLayoutManager(context, 5));
        rv_all_student.setAdapter(adapter);
        // pre-select students that are already marked absent
        for (int a = 0; a < mAbsenceAdapter.getData().size(); a++) {
              for (int b = 0; b < adapter.getData().size(); b++) {
                    if (mAbsenceAdapter.getData().get(a).getStudentId().equals(adapter.getData().get(b).getStudentId())) {
                          // This only ever sets flags to true. Items of adapter not in the absence
                          // list keep whatever flag they already carry, for example from an
                          // earlier showing with the same adapter. notifyDataSetChanged runs once
                          // per match.
                          adapter.getData().get(b).setSelected(true);
                          adapter.notifyDataSetChanged();
                    }
              }

        }
        // Replaces any earlier click listener on adapter with a toggle. The captured outer adapter
        // is used, so the callback's adapter1 argument goes unused.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                  if (adapter.getData().get(position).isSelected()) {
                        adapter.getData().get(position).setSelected(false);
                  } else {
                        adapter.getData().get(position).setSelected(true);
                  }
                  adapter.notifyDataSetChanged();
            }
        });

        // Created once per dialog and filled only when confirm is tapped.
        List<StudentInfoBean> lInfoBeans = new ArrayList<>();
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If adapter holds no students, the dialog just closes and sendInfo is never
                // called.
                if (adapter.getData().size() == 0) {
                      dialog.dismiss();
                      return;
                }

                // drop absent students that were deselected
                if (mAbsenceAdapter.getData().size() > 0) {
                      for (int m = 0; m <mAbsenceAdapter.getData().size(); m++) {
                            for (int n = 0; n < adapter.getData().size(); n++) {
                                  if (!adapter.getData().get(n).isSelected() && mAbsenceAdapter.getData().get(m).getStudentId().equals(adapter.getData().get(n).getStudentId())) {

                                        // remove shifts later entries down by one, so m-- makes
                                        // the next step revisit the same index. With absences [A,
                                        // B, C] and B deselected, m=1 removes B, leaving [A, C]; m
                                        // goes back to 1 and checks C, which would otherwise be
                                        // skipped. break stops scanning students once the entry is
                                        // gone, and the outer bound re-reads the shrinking size.
                                        mAbsenceAdapter.remove(m);
                                        m--;
                                        break;
                                  }
                            }

                      }
                }
                mAbsenceAdapter.notifyDataSetChanged();
                // The result holds every selected student, including those already in the absence
                // list, not only newly selected ones.
                for (int i = 0; i < adapter.getData().size(); i++) {
                      if (adapter.getData().get(i).isSelected()) {
                            lInfoBeans.add(adapter.getData().get(i));
                      }
                }
                // With nothing selected the callback is skipped. The removals from mAbsenceAdapter
                // above have already been applied by this point.
                if (lInfoBeans.size() == 0) {
                      dialog.dismiss();
                      return;
                }
                sendInfo.send(lInfoBeans);
                dialog.dismiss();
            }
        });
        // Close and cancel only dismiss. Any toggles made in this dialog stay on adapter's items.
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  dialog.dismiss();
            }
        });

    }
    
    
    
    /**
     * Static list shared by every showAreaDailog call and handed to that call's adapter. Each call
     * clears and refills it, so it holds the options of the latest call only.
     */
    static List<String> mStrings = new ArrayList<>();
    /**
     * Bottom picker offering multiples of ten from 0 up to orderNumber. Tapping one writes that
     * text into textView and closes the dialog, and title fills the heading.
     */
    public static void showAreaDailog(Context context, int orderNumber, TextView textView, String title){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.order_number_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        // Two fifths of the screen height: a 1920-pixel screen gives 1920 * 2 / 5 = 768.
        lp.height = ScreenUtils.getScreenHeight()*2 /5;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        RecyclerView rv_order_number = (RecyclerView) view.findViewById(R.id.rv_order_number);
        OrderNumberAdapter lNumberAdapter = new OrderNumberAdapter();
        rv_order_number.setHasFixedSize(true);
        rv_order_number.setLayoutManager(new LinearLayoutManager(context));
        rv_order_number.setAdapter(lNumberAdapter);
        // options from 0 up to orderNumber in steps of ten
        int a = orderNumber / 10;
        mStrings.clear();
        // Integer division truncates toward zero. orderNumber 35 gives a = 3 and the options "0",
        // "10", "20", "30". Any value from -9 to 9 yields only "0", and -15 gives a = -1 and an
        // empty list.
        for (int i = 0; i <= a; i++) {
              mStrings.add(String.valueOf(i * 10));
        }
        lNumberAdapter.setNewData(mStrings);
        lNumberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  textView.setText(lNumberAdapter.getData().get(position));
                  dialog.dismiss();
            }
        });
        TextView tv_order_number_dialog = (TextView) view.findViewById(R.id.tv_order_number_dialog);
        tv_order_number_dialog.setText(title);
    }


    /**
     * Same bottom picker layout as showAreaDailog, but it uses the caller's adapter with whatever
     * data it already holds. The click listener set here replaces any earlier one on that adapter,
     * and the chosen string goes into textView.
     */
    public static void showProvincesDailog(Context context, OrderNumberAdapter lNumberAdapter, TextView textView, String title){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.order_number_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight()*2 /5;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        RecyclerView rv_order_number = (RecyclerView) view.findViewById(R.id.rv_order_number);
      
        rv_order_number.setHasFixedSize(true);
        rv_order_number.setLayoutManager(new LinearLayoutManager(context));
        rv_order_number.setAdapter(lNumberAdapter);
      
        lNumberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  textView.setText(lNumberAdapter.getData().get(position));
                  dialog.dismiss();
            }
        });
        TextView tv_order_number_dialog = (TextView) view.findViewById(R.id.tv_order_number_dialog);
        tv_order_number_dialog.setText(title);
    }


    /**
     * Picker over the caller's QuestionBankMusicTheoryAdapter. The chosen item's getTitle becomes
     * textView's text and its getNo is stored as the view's tag, so the caller can read the chosen
     * number later with getTag.
     */
    public static void showKnowledgeDailog(Context context, QuestionBankMusicTheoryAdapter knowledgeAdapter, TextView textView, String title){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.order_number_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight()*2 /5;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        RecyclerView rv_order_number = (RecyclerView) view.findViewById(R.id.rv_order_number);
       
        rv_order_number.setHasFixedSize(true);
        rv_order_number.setLayoutManager(new LinearLayoutManager(context));
        rv_order_number.setAdapter(knowledgeAdapter);
       
        knowledgeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  textView.setText(knowledgeAdapter.getData().get(position).getTitle());
                  textView.setTag(knowledgeAdapter.getData().get(position).getNo());
                  dialog.dismiss();
            }
        });
        TextView tv_order_number_dialog = (TextView) view.findViewById(R.id.tv_order_number_dialog);
        tv_order_number_dialog.setText(title);
    }


    /**
     * Picker over the caller's QuestionBankListenSoundAdapter. The chosen entry is written into
     * textView as text, and no tag is set.
     */
    public static void showListenSoundTypeDailog(Context context, QuestionBankListenSoundAdapter typeAdapter, TextView textView, String title){
        final Dialog dialog = new Dialog(context, R.style.DailogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.order_number_dailog_view, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight()*2 /5;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        RecyclerView rv_order_number = (RecyclerView) view.findViewById(R.id.rv_order_number);

        rv_order_number.setHasFixedSize(true);
        rv_order_number.setLayoutManager(new LinearLayoutManager(context));
        rv_order_number.setAdapter(typeAdapter);

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                textView.setText(typeAdapter.getData().get(position));
                dialog.dismiss();
            }
        });
        TextView tv_order_number_dialog = (TextView) view.findViewById(R.id.tv_order_number_dialog);
        tv_order_number_dialog.setText(title);
    }



    /**
     * Receives the id of the PayModel at the chosen position in showPayDailog, once when the
     * dialog opens and once per tap.
     */
    public interface ThrowItemId{
        void throwId(String id);
    }
    /**
     * Receives the tapped view. Several dialogs route more than one button to the same callback,
     * so the view is how callers tell them apart.
     */
    public interface DealLitener{
        void dealClick(View v);
        
    }
    
    /**
     * Called from showPaySuccessDailog each time that dialog is dismissed, with the dismissed
     * dialog as the argument.
     */
    public interface DealDailogDismissListener{
        void dealDismiss(DialogInterface dialogInterface);
        
    }

    /**
     * Receives the students selected when confirm is tapped in showAllStudentDialog. It is only
     * called with a non-empty list.
     */
    public interface sendStudentInfo{
        void send(List<StudentInfoBean> infoBeans);

    }
    
}

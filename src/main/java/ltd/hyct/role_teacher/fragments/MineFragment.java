/*
 * Drives a teacher's profile screen: it fetches the user profile, caches key fields in shared
 * preferences and shows avatar, name and VIP state. Clicks on the screen open full-screen popups
 * for binding an ID number or switching to a student or parent role, a settings screen, or the VIP
 * route. An avatar flow runs from camera capture or gallery pick, through the system crop
 * activity, to an upload, and then re-fetches the profile. The request codes tie each step to the
 * next result in onActivityResult, and the uri, mCutUri and cameraSavePath fields carry file
 * locations between those steps. Most actions read userInfo, which stays null until the first
 * successful fetch.
 */
package ltd.hyct.role_teacher.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.zhouwei.library.CustomPopWindow;
import com.shehuan.niv.NiceImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.CompleteUserInfo;
import ltd.hyct.common.model.result.ResultUserDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.activity.SettingActivity;

/**
 * One listener serves the screen's own entries and the role popup's icons and confirm button, so
 * onClick tells them apart by view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout ll_fragment_mine;

    private Button btn_change_role;

    private TextView btn_change_role_sure,
            btn_change_role_cancel;

    private RelativeLayout btn_close_dialog;

    private ImageView iv_role_student,
            iv_role_parent,
            iv_teacher_join_vip,
            iv_vip_logo;

    private LinearLayout ll_base_message,
            ll_teacher_join_vip,
            ll_share,
            ll_setting;

    /**
     * Assigned when the popup is built; the close and bind listeners read it only at click time,
     * when it is already set.
     */
    private CustomPopWindow baseMessagePop;
    private ClearEditTextView cet_id_card;
    private Button btn_bind;

    /**
     * Assigned once the role popup is shown; cancel and close read it at click time.
     */
    private CustomPopWindow changeRolePop;
    private TextView tv_role_student,
            tv_role_parent;//角色

    /**
     * Pending role choice: empty means nothing chosen, otherwise "PARENT" or "STUDENT"; confirm
     * refuses to send while it is empty.
     */
    private String roleStr = "";

    private TextView user_name;//用户姓名

    private NiceImageView niv;//头像

    /**
     * Set to true after a successful avatar upload and never reset here, so later refreshes leave
     * the name label as it was.
     */
    private boolean isSwitchImage;//是否改变头像

    //请求拍照
    private static final int REQUEST_TAKE_PHOTO_CODE = 0x07;
    //请求系统相册
    private static final int PICK_IMAGE_CODE = 0x08;

    //裁剪图片
    private static final int IMAGE_CROP = 0x09;

    //请求授权code
    private static final int REQUEST_PERMISSION_CODE = 101;

    //拍照文件
    private File cameraSavePath;

    /**
     * Null until GetUserinfo succeeds; both popups return early while it is null.
     */
    private ResultUserDetailModel userInfo;

    /**
     * 拍照的照片的Uri
     */
    private Uri uri;
    /**
     * Where the crop activity writes its output; set in cropImage and uploaded when the IMAGE_CROP
     * result arrives.
     */
    private Uri mCutUri;

    @Override
    protected int setContentView() {
        return R.layout.frag_teacher_mine_layout;
    }

    @Override
    public void init(Bundle savedInstanceState, View view) {
        // Only binds views here; the profile is fetched separately in lazyLoad.
        initView(view);
    }

    @Override
    protected void lazyLoad() {
        // Loads the profile that the dialogs, role icons and header views depend on.
        GetUserinfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every view the profile callback updates (niv, user_name, iv_vip_logo, ll_teacher_join_vip)
     * must be bound here before a response can arrive.
     */
    private void initView(View view) {
        ll_teacher_join_vip = view.findViewById(R.id.ll_teacher_join_vip);
        ll_teacher_join_vip.setOnClickListener(this);
        iv_vip_logo = view.findViewById(R.id.iv_teacher_vip_logo);
        iv_teacher_join_vip = view.findViewById(R.id.iv_teacher_join_vip);//老师加入VIP
        niv = view.findViewById(R.id.circle_img);
        niv.setOnClickListener(this);
        btn_change_role = view.findViewById(R.id.btn_change_role);
        btn_change_role.setOnClickListener(this);
        user_name = view.findViewById(R.id.tv_position);
        ll_base_message = view.findViewById(R.id.ll_base_message);
        ll_base_message.setOnClickListener(this);
        ll_share = view.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        ll_setting = view.findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
        ll_fragment_mine = view.findViewById(R.id.ll_fragment_mine);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.circle_img) {
            // The chooser dialog routes its two entries to the camera flow (with permission check)
            // or the gallery pick.
            ShareDailogUtils.showSetUserImgDailog(getActivity(), new ShareDailogUtils.DealLitener() {
                @Override
                public void dealClick(View view) {
                    if (view.getId() == R.id.tv_take_camera) {
                        setUserImg();
                    } else if (view.getId() == R.id.tv_selec_photolist) {
                        salePhotoGrab();
                    }
                }
            });
        } else if (view.getId() == R.id.btn_change_role) {
            showChangeRoleDialog();
        } else if (view.getId() == R.id.ll_base_message) {
            showBaseMessageDialog();
        } else if (view.getId() == R.id.ll_share) {
            ToastUtils.showShort(getActivity(), "此功能暂未开放，敬请期待");
        } else if (view.getId() == R.id.ll_setting) {
            getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (view.getId() == R.id.iv_role_parent) {
            // Sex 0 selects the female icon set; any other value selects the male set. Picking one
            // role also shows the other as unchecked.
            if (userInfo.getSex() == 0) {
                iv_role_parent.setImageResource(R.mipmap.icon_role_check_parent_female);
                iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_female);
            } else {
                iv_role_parent.setImageResource(R.mipmap.icon_role_check_parent_male);
                iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_male);
            }
            // Only records the choice; nothing is sent until the confirm button is pressed.
            roleStr = "PARENT";
        } else if (view.getId() == R.id.iv_role_student) {
            if (userInfo.getSex() == 0) {
                iv_role_student.setImageResource(R.mipmap.icon_role_check_student_female);
                iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_female);
            } else {
                iv_role_student.setImageResource(R.mipmap.icon_role_check_student_male);
                iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_male);
            }
            roleStr = "STUDENT";
        } else if (view.getId() == R.id.btn_change_role_sure) {
            // Guards against confirming with no selection, e.g. after cancel or close reset
            // roleStr to empty.
            if (roleStr.equals("")) {
                ToastUtils.showShort(getActivity(), "请选择身份!");
            } else {
                roleSelect(roleStr);
            }
        } else if (view.getId() == R.id.ll_teacher_join_vip) {
            ARouter.getInstance().build("/introduction/vip").navigation();
        }
    }

    /**
     * 完善基本信息弹框
     */
    private void showBaseMessageDialog() {
        // Without a loaded profile there is no username or sex to send with the ID number, so the
        // popup is not shown.
        if (userInfo == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_teacher_base_message, null);
        view.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseMessagePop.dissmiss();
            }
        });

        cet_id_card = view.findViewById(R.id.cet_id_card);
        // Prefills an ID number already on record so the user can see or edit it.
        if (!TextUtils.isEmpty(userInfo.getIdNum())) {
            cet_id_card.setText(userInfo.getIdNum());
        }
        btn_bind = view.findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCard = cet_id_card.getText().toString().trim();
                // The input is trimmed first, so input made only of spaces counts as empty and
                // triggers the prompt.
                if (idCard.length() > 0) {
                    // Username and sex are sent unchanged from the current profile; only the ID
                    // number comes from the input.
                    completeUserInfo(idCard, userInfo.getUsername(), userInfo.getSex(), baseMessagePop);
                } else {
                    ToastUtils.showShort(getActivity(), "请输入身份证号码");
                }
            }
        });

        // The popup is only built while the host activity is alive; it spans the full display and
        // is anchored to the root layout.
        if (getActivity() != null && !getActivity().isFinishing()) {
            baseMessagePop = new CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(view)
                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                    .size(getActivity().getWindowManager().getDefaultDisplay().getWidth(),//全屏
                            getActivity().getWindowManager().getDefaultDisplay().getHeight())
                    .create()
                    .showAtLocation(ll_fragment_mine, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 完善基本信息
     */
    private void completeUserInfo(String idNum, String username, int sex, final CustomPopWindow baseMessagePop) {
        // The loading dialog is dismissed in both branches of the callback.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.completeUserInfo(new CompleteUserInfo(idNum, username, sex)).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {

                if (!isError) {
                    dismissLoadingDialog();
                    ToastUtils.showShort(getActivity(), "绑定成功");
                    baseMessagePop.dissmiss();
                    // Re-fetches the profile so userInfo picks up the newly bound ID number for
                    // the next time the popup opens.
                    GetUserinfo();
                } else {
                    dismissLoadingDialog();
                    ToastUtils.showShort(getActivity(), responseModel);
                }

            }
        });
    }

    /**
     * 角色切换网络请求
     */
    private void roleSelect(final String roleStr) {
        // On success the new role is stored under USER_ROLE, every tracked activity is cleared,
        // and the route for that role's home is opened. Failures only show the server message.
        HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app", roleStr).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {

                if (!isError) {
                    SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_ROLE.getKey(), roleStr);
                    ToastUtils.showShort(getActivity(), "切换身份成功");
                    ActivityUtil.getInstance().clearActivitys();
                    // Only "STUDENT" and "PARENT" lead to a route; any other value clears the
                    // activities without opening a new screen.
                    if (roleStr.equals("STUDENT")) {
                        ARouter.getInstance().build("/home1/student").navigation();
                    } else if (roleStr.equals("PARENT")) {
                        ARouter.getInstance().build("/home3/parent").navigation();
                    }
                } else {
                    ToastUtils.showShort(getActivity(), responseModel);
                }

            }
        });
    }

    /**
     * 角色选择弹框
     */
    private void showChangeRoleDialog() {
        // A fresh layout is inflated on each call, so the role icon fields point to the newest
        // popup's views.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_change_role_of_teacher, null);
        iv_role_student = view.findViewById(R.id.iv_role_student);
        iv_role_student.setOnClickListener(this);
        iv_role_parent = view.findViewById(R.id.iv_role_parent);
        iv_role_parent.setOnClickListener(this);
        tv_role_student = view.findViewById(R.id.tv_role_student);
        tv_role_student.setText("学生");
        tv_role_parent = view.findViewById(R.id.tv_role_parent);
        tv_role_parent.setText("家长");
        btn_change_role_sure = view.findViewById(R.id.btn_change_role_sure);
        btn_change_role_sure.setOnClickListener(this);
        btn_change_role_cancel = view.findViewById(R.id.btn_change_role_cancel);
        // Cancel and close both dismiss the popup and reset the pending choice, so reopening
        // starts with no selection.
        btn_change_role_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRolePop.dissmiss();
                roleStr = "";
            }
        });
        btn_close_dialog = view.findViewById(R.id.btn_close_dialog);
        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRolePop.dissmiss();
                roleStr = "";
            }
        });

        // Listeners are set above, but the popup is not shown without a profile, so the role icons
        // (whose handlers read userInfo) cannot be clicked while it is null.
        if(userInfo == null){
            return;
        }
        // Starts both icons unchecked in the set matching the user's sex (0 female, otherwise
        // male).
        if(userInfo.getSex()==0){
            iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_female);
            iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_female);
        }else{
            iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_male);
            iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_male);
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            changeRolePop = new CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(view)
                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                    .size(getActivity().getWindowManager().getDefaultDisplay().getWidth(),//全屏
                            getActivity().getWindowManager().getDefaultDisplay().getHeight())
                    .create()
                    .showAtLocation(ll_fragment_mine, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 設置頭像
     */
    private void setUserImg() {
        // Runtime permission checks apply only from Android 6.0 (API 23); older versions go
        // straight to the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissions()) {
                reuestPermission();
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }


    /**
     * 请求Camera权限 兼容Android6.0
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void reuestPermission() {
        // Camera and storage are requested together because takePhoto both opens the camera and
        // writes to external storage.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_CODE);
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Succeeds only if every result is granted: one denial breaks out with false. An empty
        // result array also leaves the flag false, so the user gets the notice.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean isHavePermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //被允许
                    isHavePermission = true;
                } else {
                    isHavePermission = false;
                    break;
                }
            }
            if (isHavePermission) {
                takePhoto();
            } else {
                ToastUtils.showShort(getActivity(), "该功能需要授权方可使用");
            }
        }
    }

    /**
     * 相册抓取
     */
    private void salePhotoGrab() {
        // The picked image comes back as the result's data URI and is handled under
        // PICK_IMAGE_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, PICK_IMAGE_CODE);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Names are timestamps to the second (14 digits), so two shots in the same second map to
        // the same file.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String filename = "photo_" + timeStampFormat.format(new Date());
        // The same take_photo directory under the external storage root is used for crop output
        // from the gallery.
        String dirPath = Environment.getExternalStorageDirectory() + "/take_photo";
        File path = new File(dirPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // Kept in a field because cropImage later needs it to send the crop back into this same
        // file.
        cameraSavePath = new File(path, filename + ".png");
        //隐士intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 第二参数是在manifest.xml定义 provider的authorities属性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 (API 24) a file URI cannot be passed to another app, so a content
            // URI is issued through the FileProvider whose authority must match the one declared
            // in the manifest.
            uri = FileProvider.getUriForFile(getActivity(), "ltd.hyct.musicaia", cameraSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        // The camera writes the full image to this URI instead of returning a thumbnail; uri is
        // kept for the crop step.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        getActivity().startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);
    }

    public File uriToFile(Uri uri) {
        // Resolves a URI to a file path by reading the DATA column of the media store.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null, null, null);
        String img_path;
        // With no cursor, as for a plain file URI such as mCutUri, the URI's own path is taken as
        // the file path.
        if (actualimagecursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor.getString(actual_image_column_index);
        }
        return new File(img_path);
    }

    public void sendImgToServer(Uri uri) {

        // The file is resolved from the crop output URI before upload.
        File imgFile = uriToFile(uri);

        FileManager.getInstance().uploadFileToSetUserImg(imgFile, new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // Failures are ignored silently; on success the profile is refetched to pick up
                // the new image URL.
                if (!isError) {
                    isSwitchImage = true;
                    GetUserinfo();
                }
            }
        });
    }

    /**
     * 获取个人信息
     */
    public void GetUserinfo() {
        // Shared by lazyLoad, successful ID binding and avatar upload, so every path refreshes the
        // same fields and views.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.getUserInfo().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // Profile fields are written to shared preferences before any view work, so
                    // they are stored even if the fragment has lost its activity.
                    userInfo = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultUserDetailModel.class);
                        SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_ID.getKey(), userInfo.getId());
                        SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_NAME.getKey(), userInfo.getUsername());
                        SharePUtils.getInstence().putIntData(getActivity(), SPEnum.USER_SEX.getKey(), userInfo.getSex());
                        SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_ROLE.getKey(), userInfo.getCurrentRole());
                        SharePUtils.getInstence().putBooleanData(getActivity(), SPEnum.USER_ART_VIP.getKey(), userInfo.isArtVip());

                    // Sex 1 uses the male placeholder on load failure; any other value uses the
                    // female one.
                    if (1 == userInfo.getSex()) {
                        // Glide needs a live activity; if the fragment is detached the callback
                        // stops here and leaves the views untouched.
                        if (getActivity() == null) {
                            return;
                        }
                        GlideApp.with(getActivity())
                                .load(userInfo.getImage())
                                .circleCrop()
                                .error(R.mipmap.img_portrait_teacher_male)
                                .into(niv);
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        GlideApp.with(getActivity())
                                .load(userInfo.getImage())
                                .circleCrop()
                                .error(R.mipmap.img_portrait_teacher_female)
                                .into(niv);
                    }

                    // A VIP sees the logo and loses the join entry; for a non-VIP only the logo is
                    // hidden, and the join entry is not made visible again here.
                    if (!userInfo.isArtVip()) {
                        iv_vip_logo.setVisibility(View.GONE);
                    } else {
                        iv_vip_logo.setVisibility(View.VISIBLE);
                        ll_teacher_join_vip.setVisibility(View.GONE);
                    }

                    // After an avatar upload the name label is left as it was.
                    if (!isSwitchImage) {
                        if (!TextUtils.isEmpty(userInfo.getUsername())) {
                            // Appends the teacher suffix unless it is already there, so "abc"
                            // shows as "abc老师" while "abc老师" stays unchanged.
                            if (userInfo.getUsername().endsWith("老师")) {
                                user_name.setText(userInfo.getUsername());
                            } else {
                                user_name.setText(userInfo.getUsername() + "老师");
                            }

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera result is cropped from the URI saved in takePhoto, since the image was
            // written there and not returned in data.
            case REQUEST_TAKE_PHOTO_CODE:
                cropImage(uri, true);
                break;
            case PICK_IMAGE_CODE:
                // Gallery picks carry the chosen image in data; with no data nothing is cropped.
                if (data != null) {
                    cropImage(data.getData(), false);
                }
                break;
            case IMAGE_CROP:
                // mCutUri was set in cropImage just before the crop activity started.
                sendImgToServer(mCutUri);
                break;
        }
    }

    /**
     * 检查权限
     */
    private boolean checkPermissions() {
        // Both permissions must be granted; either one missing makes the caller request both
        // again.
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    public void cropImage(Uri uri, boolean isCamera) {

        // Uses the system crop activity with a 1:1 aspect and a 200 by 200 output; return-data
        // false means the result is written to EXTRA_OUTPUT instead of coming back as a bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置目标图片的URI类型
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // 设置图片的最终输出的宽高
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);

        // A camera crop is written back over the captured photo file; a gallery crop gets a new
        // timestamped file in take_photo so the picked original is left alone.
        if (isCamera) {
            mCutUri = Uri.fromFile(cameraSavePath);
        } else {
            String dirPath = Environment.getExternalStorageDirectory() + "/take_photo";
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String filename = "photo_" + timeStampFormat.format(new Date());
            File tmpFile = new File(dirPath, filename + ".png");
            // Creates take_photo if it does not exist yet, which happens when the gallery is used
            // before any photo was taken.
            if (!tmpFile.getParentFile().exists()) {
                tmpFile.getParentFile().mkdirs();
            }
            mCutUri = Uri.fromFile(tmpFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        // Asks the media scanner to index the source image.
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBc.setData(uri);
        getActivity().sendBroadcast(intentBc);

        getActivity().startActivityForResult(intent, IMAGE_CROP);
    }

}

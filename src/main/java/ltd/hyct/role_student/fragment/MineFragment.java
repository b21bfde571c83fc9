/*
 * Drives the student's profile page: it fetches the user's details, caches them in shared
 * preferences and shows avatar, name and membership state, and lets the student change the avatar,
 * link or unlink a subject teacher, toggle exercise visibility and switch role. An avatar change
 * runs takePhoto or salePhotoGrab, then onActivityResult, cropImage, onActivityResult again and
 * sendImgToServer, with the file Uris kept in fields between those steps. Teacher linking goes
 * through getSubjectTeacher, which refills subjectTeacherList and redraws the teacher row; binding
 * and unbinding both end by calling it again. Role switching keeps the picked role in roleStr
 * between the icon clicks and the confirm button.
 */
package ltd.hyct.role_student.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.zhouwei.library.CustomPopWindow;
import com.shehuan.niv.NiceImageView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.ResultStudentQuerySubjectTeacherModel;
import ltd.hyct.common.model.result.ResultUserDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BaseDataIsStringCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.CaptureActivity;
import ltd.hyct.role_student.activity.MyFreePracticeStatisticsActivity;
import ltd.hyct.role_student.activity.SettingActivity;
import ltd.hyct.role_student.activity.StudentCollectionListActivity;
import ltd.hyct.role_student.activity.StudentCouponListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the clicks of the page itself through onClick, dispatching on the view id; the
 * change-role popup built at runtime also registers this fragment as its listener, so its ids are
 * handled in the same method.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Request codes for the camera, gallery and crop steps; onActivityResult tells the results
     * apart only by these values, so they must stay distinct from each other and from
     * CODE_QR_CAPTURE_ADD_SUB_T.
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 7;
    private static final int PICK_IMAGE_CODE = 8;
    private final static int IMAGE_CROP = 9;
    private NiceImageView iv_header;
    private TextView tv_mine_name;
    private Button btn_exit_class;
    private RelativeLayout rl_student_mine;

    private ImageView iv_vip_logo;

    LinearLayout ll_observer_teacher;
    private ImageView iv_join_vip;
    private LinearLayout ll_join_vip;

    /**
     * Set by takePhoto and read again in cropImage when the capture result arrives, so the crop
     * writes over the same file the camera wrote.
     */
    private File cameraSavePath; //拍照照片路径
    /**
     * uri is the camera output target handed to the camera app and later fed to the crop; mCutUri
     * is the crop output, which sendImgToServer uploads once IMAGE_CROP returns.
     */
    private Uri uri, mCutUri;
    /**
     * Matched only in onRequestPermissionsResult, not in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 101;

    //角色选择
    private ImageView iv_role_parent,iv_role_teacher;
    private TextView tv_role_parent,tv_role_teacher;
    private TextView btn_change_role_sure,btn_change_role_cancel;
    /**
     * Each popup is built fresh whenever its dialog opens; the field lets the button listeners,
     * created before the window, dismiss it later.
     */
    private CustomPopWindow changeRolePop;
    private CustomPopWindow disconnectPop;
    CustomPopWindow noticePop;
    private RelativeLayout btn_close_dialog;
    /**
     * Filled by the last successful initUserInfo and null until then; showChangeRoleDialog does
     * not show while it is null.
     */
    private ResultUserDetailModel userInfo;
    /**
     * Set after a successful upload and never cleared, so from then on initUserInfo no longer
     * rewrites the name label.
     */
    private boolean isSwitchImage;
    /**
     * Refilled in place by getSubjectTeacher; only element 0 is ever shown or unlinked, and an
     * empty list means no linked teacher.
     */
    private ArrayList<ResultStudentQuerySubjectTeacherModel> subjectTeacherList = new ArrayList<>();
    private Switch switch_exercies_visible;
    /**
     * Id of the exercise config record, sent with the update call when the switch is toggled.
     */
    private String exerciseVisibleId;
    /**
     * Used both as the request code and as the argument to CaptureActivity.initParam when the
     * scanner is opened, and matched again when the scan result returns.
     */
    public static final int CODE_QR_CAPTURE_ADD_SUB_T = 50;

    public static MineFragment newInstance() {
        // Attaches an empty arguments bundle, so getArguments returns a non-null but empty Bundle.
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_student_mine_layout;
    }

    @Override
    public void init(Bundle savedInstanceState, View view) {
        initView(view);
    }

    @Override
    protected void lazyLoad() {
        // Starts three independent network loads whose callbacks may finish in any order;
        // initUserInfo also runs again on every onStart.
        initUserInfo();
        getSubjectTeacher();
        loadExerciesVisible();
    }

    private void initView(View view) {
        // Binds the page views and routes their clicks to onClick; the exercise switch gets its
        // listener only later, in loadExerciesVisible, after its state has been set.
        iv_header =  view.findViewById(R.id.iv_header);
        iv_vip_logo = view.findViewById(R.id.iv_vip_logo);
        iv_join_vip = view.findViewById(R.id.iv_join_vip);
        tv_mine_name = view.findViewById(R.id.tv_mine_name);
        btn_exit_class = view.findViewById(R.id.btn_exit_class);
        btn_exit_class.setOnClickListener(this);
        view.findViewById(R.id.ll_my_practice_self).setOnClickListener(this);
        view.findViewById(R.id.ll_my_question_collection).setOnClickListener(this);
        view.findViewById(R.id.ll_share_app).setOnClickListener(this);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);
        ll_join_vip = view.findViewById(R.id.ll_join_vip);
        ll_join_vip.setOnClickListener(this);
        iv_header = view.findViewById(R.id.iv_header);
        iv_header.setOnClickListener(this);
        rl_student_mine = view.findViewById(R.id.rl_student_mine);

        ll_observer_teacher= view.findViewById(R.id.ll_observer_teacher);
        ll_observer_teacher.setOnClickListener(this);

        tv_frag_student_min_layout_observert = view.findViewById(R.id.tv_frag_student_min_layout_observert);

        riv_frag_student_min_layout_observert = view.findViewById(R.id.riv_frag_student_min_layout_observert);

        switch_exercies_visible = view.findViewById(R.id.switch_exercies_visible);

    }

    private void setUserImg() {
        // Below API 23 permissions are granted at install, so the camera opens at once; from 23
        // on, camera and storage must both be held at runtime, otherwise they are requested and
        // takePhoto runs from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermissions()) {
                reuestPermission();
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void reuestPermission() {
        // Asks for both permissions in one request; the answer comes back to
        // onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
        requestPermissions( new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // True only if every entry is granted: the loop stops at the first denial, and an
            // empty result array, which Android returns when the request is interrupted, leaves it
            // false. For example GRANTED then DENIED ends false and shows the toast.
            boolean isHavePermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isHavePermission = true;
                } else {
                    isHavePermission = false;
                    break;
                }
            }
            if (isHavePermission) {
                takePhoto();
            } else {
                // Tells the user the feature needs the permissions; nothing is retried.
                ToastUtils.showShort("该功能需要授权方可使用");
            }
        }
    }

    /**
     * 选择图片
     */
    private void salePhotoGrab() {
        // The chosen image's Uri comes back as the result Intent's data under PICK_IMAGE_CODE.
        Intent intentPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intentPick, PICK_IMAGE_CODE);
    }

    /**
     * 调用系统相机拍照
     */
    private void takePhoto() {
        // Names the file photo_ plus a yyyyMMddHHmmss stamp inside a take_photo folder at the root
        // of external storage, creating the folder when it is missing.
        String fileName = "photo_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        String tempPath = Environment.getExternalStorageDirectory() + "/take_photo";
        File path = new File(tempPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // Kept in a field because the camera writes here asynchronously, and cropImage needs the
        // same File after the result returns.
        cameraSavePath = new File(path, fileName + ".png");
        Intent intentTakePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 a file: Uri handed to another app throws FileUriExposedException, so a
        // FileProvider content Uri is used instead; its authority must match a provider declared
        // in the manifest, and the read grant lets the camera app open it.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getActivity(), "ltd.hyct.musicaia", cameraSavePath);
            intentTakePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        // With EXTRA_OUTPUT set, the camera writes the full image to uri instead of returning a
        // thumbnail, which is why the REQUEST_TAKE_PHOTO_CODE branch ignores the result Intent.
        intentTakePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        getActivity().startActivityForResult(intentTakePicture, REQUEST_TAKE_PHOTO_CODE);
    }

    /**
     * Uri转File
     *
     * @param fileUri
     * @return
     */
    public File uriToFile(Uri fileUri) {
        // Resolves the file path from the MediaStore DATA column, reading only the first row; when
        // the query gives no cursor, as can happen for a file: Uri such as mCutUri, the Uri's own
        // path is used.
        String strUrl = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getActivity().managedQuery(fileUri, proj, null,
                null, null);
        if (actualimagecursor == null) {
            strUrl = fileUri.getPath();
        } else {
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            strUrl = actualimagecursor.getString(actual_image_column_index);
        }
        return new File(strUrl);
    }


    /***
     * 给服务器传图片
     *
     * @param cropImgUri
     */
    public void sendImgToServer(Uri cropImgUri) {

        // Uploads the cropped file; on success a fresh profile fetch picks up the new image, and
        // isSwitchImage keeps that fetch from touching the name label. On error nothing on screen
        // changes.
        FileManager.getInstance().uploadFileToSetUserImg(uriToFile(cropImgUri), new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    isSwitchImage = true;
                    initUserInfo();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Carries the avatar chain forward one step at a time: a camera or gallery result starts
        // the crop, a crop result starts the upload, and a scan result offers to bind the teacher
        // named in the QR code.
        switch (requestCode) {
            //相机选择成功后的回调
            case REQUEST_TAKE_PHOTO_CODE:
                // The image already went to uri, so the result Intent is not read; isCapture true
                // makes the crop write back over cameraSavePath.
                cropImage(uri, true);
                break;
            case PICK_IMAGE_CODE:
                // A gallery pick returns the image Uri as the Intent data; the crop then writes to
                // a new file.
                Uri imageUri = data.getData();
                //调用裁剪方法
                cropImage(imageUri, false);
                break;
            // 裁剪成功后的回调
            case IMAGE_CROP: {
                // mCutUri was set by cropImage before the crop was launched and is where the crop
                // wrote its output.
                sendImgToServer(mCutUri);
            }
            break;
            //二维码扫描回调
            case CODE_QR_CAPTURE_ADD_SUB_T:
                // A cancelled scan returns no data, and the branch ends without a message.
                if(data == null){
                    break;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    try {
                        // The payload must be a JSON object with a non-empty subjectTeacherId;
                        // non-JSON text throws and lands in the catch below, which shows the same
                        // invalid-code toast. For
                        // {"subjectTeacherId":"7","subjectTeacherName":"T"} the dialog asks
                        // whether to bind T and sends id 7.
                        JSONObject resutlObj = new JSONObject(result);
                        if(TextUtils.isEmpty(resutlObj.optString("subjectTeacherId"))){
                            ltd.hyct.common.util.ToastUtils.showShort(getContext(),"无效主科老师二维码，请检查后重试");
                            return;
                        }
                        if(getContext()==null){
                            return;
                        }
                        View popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_log_out_dialog, null);
                        TextView tv_layout_logout_content = popView.findViewById(R.id.tv_layout_logout_content);
                        tv_layout_logout_content.setText("确定绑定关联主科老师  "+ resutlObj.optString("subjectTeacherName") +"  ?");
                        // The button found by the sure id is relabelled as cancel and the one
                        // found by the cancel id as confirm, so btn_layout_logout_cancel is the
                        // one that performs the bind.
                        Button btn_layout_logout_sure = popView.findViewById(R.id.btn_layout_logout_sure);
                        btn_layout_logout_sure.setText("取消");
                        Button btn_layout_logout_cancel = popView.findViewById(R.id.btn_layout_logout_cancel);
                        btn_layout_logout_cancel.setText("确定");
                        //关闭按钮
                        View btn_layout_logout_close_dialog = popView.findViewById(R.id.btn_layout_logout_close_dialog);
                        btn_layout_logout_close_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noticePop.dissmiss();
                            }
                        });
                        btn_layout_logout_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noticePop.dissmiss();
                                showLoadingDialog();
                                // Sends the STUDENT role with the scanned teacher id; the teacher
                                // list is reloaded whether the call succeeds or fails, and only a
                                // failure shows the server's message.
                                HttpRequestUtil.mRequestInterface.scanAssociation("STUDENT",resutlObj.optString("subjectTeacherId")).enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        dismissLoadingDialog();
                                        getSubjectTeacher();
                                        if(isError){
                                            ltd.hyct.common.util.ToastUtils.showToast(responseModel);
                                        }
                                    }
                                });
                            }
                        });
                        btn_layout_logout_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noticePop.dissmiss();
                            }
                        });
                        // The listeners above refer to noticePop before it is assigned, but they
                        // only run once the window below is shown; nothing is shown when the host
                        // activity is gone or finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // Sized to the full display and anchored at the bottom of the page root,
                        // so the dialog layout covers the screen.
                        noticePop = new CustomPopWindow.PopupWindowBuilder(getContext())
                                .setView(popView)
                                .setAnimationStyle(R.style.CustomPopWindowStyle)
                                .size(((BaseActivity)getContext()).getWindowManager().getDefaultDisplay().getWidth(), ((BaseActivity)getContext()).getWindowManager().getDefaultDisplay().getHeight())//显示大小
                                .create()
                                .showAtLocation(rl_student_mine, Gravity.BOTTOM, 0, 0);
                    }catch (Exception e){
                        ltd.hyct.common.util.ToastUtils.showShort(getContext(),"无效主科老师二维码，请检查后重试");
                    }




                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    // A result typed as failed means the scanner could not decode a code.
                    ltd.hyct.common.util.ToastUtils.showShort(getContext(),"二维码解析失败");
                }

                break;

        }
    }


    /**
     * 检查是否有相关权限
     *
     * @return
     */
    private boolean checkPermissions() {
        boolean isHavePerCamera, isHavePerSorage;
        // Both are required: the camera to take the picture, and storage because the image files
        // are written under external storage. If either is missing, the result is false.
        isHavePerCamera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        isHavePerSorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return isHavePerCamera && isHavePerSorage;
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri, boolean isCapture) {
        // Uses the crop action offered by camera or gallery apps; the read and write grants let
        // the cropping app open the source Uri and write to mCutUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪的宽高比
        intent.putExtra("outputX", 200);  // 输出图片大小
        intent.putExtra("outputY", 200);
        //return-data=true传递的为缩略图，小内存适用
        intent.putExtra("return-data", false);
        // A capture is cropped in place over cameraSavePath; a gallery image gets a new photo_
        // stamped file in the same take_photo folder, so the picked picture is not overwritten.
        if (isCapture) {
            mCutUri = Uri.fromFile(cameraSavePath);
        } else {
            String imgName = "photo_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            File file = new File(Environment.getExternalStorageDirectory() + "/take_photo",
                    imgName + ".png");
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            mCutUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        //刷新相册，显示照相效果
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan request carries the source uri, meaning the camera file or the picked image,
        // not the crop output.
        intentBc.setData(uri);
        getActivity().sendBroadcast(intentBc);
        // Launched through the host activity like the camera and gallery requests, with IMAGE_CROP
        // as the code.
        getActivity().startActivityForResult(intent, IMAGE_CROP);
    }

    /**
     * 初始化用户头像等相关信息
     */
    private void initUserInfo() {
        // Fetches the profile, mirrors id, name, sex, current role and art-VIP flag into shared
        // preferences, where showQRcodeDialog reads id and name back, then redraws the header
        // views.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.getUserInfo().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                     userInfo = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultUserDetailModel.class);
                    SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_ID.getKey(), userInfo.getId());
                    SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_NAME.getKey(), userInfo.getUsername());
                    SharePUtils.getInstence().putIntData(getActivity(), SPEnum.USER_SEX.getKey(), userInfo.getSex());
                    SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_ROLE.getKey(), userInfo.getCurrentRole());
                    SharePUtils.getInstence().putBooleanData(getActivity(), SPEnum.USER_ART_VIP.getKey(), userInfo.isArtVip());
                    int defaultHead;
                    // Sex 0 selects the female placeholder and any other value the male one; it
                    // appears only if the remote image fails to load.
                    if (userInfo.getSex() == 0) {
                        defaultHead = R.mipmap.img_portrait_student_female;
                    } else {
                        defaultHead = R.mipmap.img_portrait_student_male;
                    }
                    // View updates are skipped when the fragment is no longer attached to an
                    // activity.
                    if(getActivity() == null){
                        return;
                    }
                    if(!userInfo.isArtVip()){
                        iv_vip_logo.setVisibility(View.GONE);
                        ll_join_vip.setVisibility(View.VISIBLE);
                        // Non-members see the join banner, whose animated image plays three times;
                        // if Glide delivers a drawable that is not a GifDrawable, the banner image
                        // is left unset.
                        GlideApp.with(getActivity()).load(R.mipmap.join_vip).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // setLoopCount 设置循环播放次数（默认无限次）
                                if (resource instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) resource;
                                    gifDrawable.setLoopCount(3);
                                    iv_join_vip.setImageDrawable(resource);
                                    gifDrawable.start();
                                }
                            }
                        });
                    }else{
                        iv_vip_logo.setVisibility(View.VISIBLE);
                        ll_join_vip.setVisibility(View.GONE);
                    }
                    GlideApp.with(getActivity()).load(userInfo.getImage()).error(defaultHead).circleCrop().into(iv_header);
                    // The name gets the suffix 同学 unless it already ends with it, so A becomes A同学
                    // while A同学 stays as is; an empty name leaves the label unchanged.
                    if(!isSwitchImage){
                        if(!TextUtils.isEmpty(userInfo.getUsername())){
                            if(userInfo.getUsername().endsWith("同学")){
                                tv_mine_name.setText(userInfo.getUsername());
                            }else{
                                tv_mine_name.setText(userInfo.getUsername()+"同学");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询老师列表
     */
    private void getSubjectTeacher() {
        showLoadingDialog();
        // Requests the linked subject teachers with arguments 1 and 1 and reads the response's
        // items array into subjectTeacherList.
        HttpRequestUtil.mRequestInterface.studentSerchSubjectTeacher(1, 1).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // Clearing first means a parse failure leaves the list empty, which then shows
                    // as no linked teacher.
                    subjectTeacherList.clear();
                    try {
                        JSONObject obj = new JSONObject(responseModel);
                        ResultStudentQuerySubjectTeacherModel[] array = GsonUtil.getInstance().getGson().fromJson(obj.optJSONArray("items").toString(), ResultStudentQuerySubjectTeacherModel[].class);
                        for(int i = 0;i<array.length;i++){
                            subjectTeacherList.add(array[i]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        // The row is redrawn even when the JSON parse throws.
                        setupObserverTeacher();
                    }

                } else {
                    // A failed request is shown as no linked teacher.
                    subjectTeacherList.clear();
                    setupObserverTeacher();
                }
            }
        });
    }

    private void loadExerciesVisible() {
        // Loads whether the student's exercises are visible, with visible defaulting to true when
        // the field is absent; the switch shows the inverse, so checked means hidden.
        HttpRequestUtil.mRequestInterface.studentExerciseConfig().enqueue(new BaseDataIsStringCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if(!isError){
                    try {
                        boolean visible = new JSONObject(responseModel).optBoolean("visible", true);
                        // optString yields an empty id when the field is absent, and that id is
                        // what a later toggle sends.
                        exerciseVisibleId = new JSONObject(responseModel).optString("id");
                        // For example visible false checks the switch, and visible true leaves it
                        // unchecked.
                        if(!visible){
                            switch_exercies_visible.setChecked(true);
                        }else{
                            switch_exercies_visible.setChecked(false);
                        }
                        // The listener is attached only after the state is set, so the initial
                        // setChecked sends no update; a reload after a toggle sets the value the
                        // switch already has, which a CompoundButton does not report as a change.
                        switch_exercies_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                showLoadingDialog();
                                // Sends !isChecked as the new visibility, so checking the switch
                                // posts false. On success the config is reloaded; on failure only
                                // a toast appears and the switch stays where the user put it.
                                HttpRequestUtil.mRequestInterface.studentExerciseUpdate(exerciseVisibleId,!isChecked).enqueue(new BaseDataIsStringCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        dismissLoadingDialog();
                                        if(!isError){
                                            loadExerciesVisible();
                                        }else{
                                            ltd.hyct.common.util.ToastUtils.showShort(getContext(),responseModel);
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // A malformed response, like a failed request below, shows the switch
                        // unchecked, meaning visible.
                        switch_exercies_visible.setChecked(false);
                    }
                }else{
                    switch_exercies_visible.setChecked(false);
                }
            }
        });
    }

    /**
     * Created on the first showQRcodeDialog call and reused for every later opening.
     */
    PopupWindow aimusicQRCodeDialog = null;
    private void setupObserverTeacher() {
        // Shows only the first linked teacher; with none, the label reads 暂无 and the avatar is
        // hidden.
        if(subjectTeacherList.size() > 0){
            tv_frag_student_min_layout_observert.setText(subjectTeacherList.get(0).getUserName());
            riv_frag_student_min_layout_observert.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                GlideApp.with(getActivity()).load(subjectTeacherList.get(0).getUserImg()).error(R.mipmap.img_portrait_teacher_male).circleCrop().into(riv_frag_student_min_layout_observert);
            }
        }else{
            tv_frag_student_min_layout_observert.setText("暂无");
            riv_frag_student_min_layout_observert.setVisibility(View.GONE);
        }
    }

    /**
     * Bound in initView and redrawn by setupObserverTeacher.
     */
    private TextView tv_frag_student_min_layout_observert;
    private RoundImageView riv_frag_student_min_layout_observert;
    @Override
    public void onStart() {
        // Refetches the profile every time the fragment starts, so an avatar or membership change
        // shows again on return to this page.
        super.onStart();
        initUserInfo();
    }

    @Override
    public void onClick(View v) {
        // The ll_share_app row opens the coupon list screen rather than a share sheet.
        if(v.getId() == R.id.ll_my_practice_self){
            startActivity(new Intent(getActivity(),MyFreePracticeStatisticsActivity.class));
        }else if(v.getId() == R.id.ll_my_question_collection){
            startActivity(new Intent(getActivity(),StudentCollectionListActivity.class));
        }else if(v.getId() == R.id.ll_share_app){
            startActivity(new Intent(getActivity(),StudentCouponListActivity.class));
        }else if(v.getId() == R.id.ll_setting){
            startActivity(new Intent(getActivity(),SettingActivity.class));
        }else if(v.getId() == R.id.btn_exit_class){
            showChangeRoleDialog();
        }else if(v.getId() == R.id.iv_role_teacher){
            // Picking a role swaps both icons so exactly one looks checked, using the female or
            // male artwork by the profile's sex, and stores the choice in roleStr for the confirm
            // button.
            if(userInfo.getSex() == 0){
                iv_role_teacher.setImageResource(R.mipmap.icon_role_check_teacher_female);
                iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_female);
            }else{
                iv_role_teacher.setImageResource(R.mipmap.icon_role_check_teacher_male);
                iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_male);
            }
            roleStr = "TEACHER";
        }else if(v.getId() == R.id.iv_role_parent){
            if(userInfo.getSex() == 0){
                iv_role_parent.setImageResource(R.mipmap.icon_role_check_parent_female);
                iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_female);
            }else{
                iv_role_parent.setImageResource(R.mipmap.icon_role_check_parent_male);
                iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_male);
            }
            roleStr = "PARENT";
        }else if(v.getId() == R.id.btn_change_role_sure){
            // Empty means no role picked since the dialog opened or was last cancelled or closed.
            if(roleStr.equals("")){
                ltd.hyct.common.util.ToastUtils.showShort(getActivity(),"请选择身份!");
            }else{
                roleSelect(roleStr);
            }
        }else if(v.getId() == R.id.iv_header){
            // The camera entry goes through the permission check first; the album entry opens the
            // gallery picker directly.
            ShareDailogUtils.showSetUserImgDailog(getActivity(), new ShareDailogUtils.DealLitener() {
                @Override
                public void dealClick(View mView) {
                    if (mView.getId() == R.id.tv_take_camera) {
                        setUserImg();
                    }else if(mView.getId() ==R.id.tv_selec_photolist){
                        salePhotoGrab();
                    }

                }
            });
        }else if(v.getId() == R.id.ll_join_vip){
            // Opens the /introduction/vip route through ARouter.
            ARouter.getInstance().build("/introduction/vip").navigation();
        }else if(v.getId() == R.id.ll_observer_teacher){
            // With a linked teacher the row offers to unlink it; without one it offers to scan a
            // teacher's code or show the student's own code.
            if(subjectTeacherList.size()>0){
                View relieveDialog = LayoutInflater.from(getContext()).inflate(R.layout.layout_log_out_dialog, null);
                TextView tv_layout_logout_relieve_tip = relieveDialog.findViewById(R.id.tv_layout_logout_content);
                tv_layout_logout_relieve_tip.setText("确定解除“"+subjectTeacherList.get(0).getUserName()+"”的主科老师关联？");
                // btn_layout_logout_relieve_cancel, found by the sure id, performs the unlink;
                // btn_layout_logout_relieve_sure, found by the cancel id, only closes. No text is
                // set here, so the labels come from the layout.
                Button btn_layout_logout_relieve_cancel = relieveDialog.findViewById(R.id.btn_layout_logout_sure);
                Button btn_layout_logout_relieve_sure = relieveDialog.findViewById(R.id.btn_layout_logout_cancel);
                //关闭按钮
                View btn_layout_logout_close_dialog = relieveDialog.findViewById(R.id.btn_layout_logout_close_dialog);
                btn_layout_logout_close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectPop.dissmiss();
                    }
                });
                btn_layout_logout_relieve_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectPop.dissmiss();
                    }
                });
                btn_layout_logout_relieve_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //解除主科老师关联
                        disconnectPop.dissmiss();
                        showLoadingDialog();
                        // Unlinks with the first teacher's subject-student id and teacher-apply
                        // id; on success the list is reloaded, which empties the row when no other
                        // teacher is linked.
                        HttpRequestUtil.mRequestInterface.studentRelieveSubjectTeacher(2,subjectTeacherList.get(0).getSubjectStudentId(),subjectTeacherList.get(0).getTeacherApplyId()).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                dismissLoadingDialog();
                                if(!isError){
                                    getSubjectTeacher();
                                }else{
                                    ltd.hyct.common.util.ToastUtils.showShort(getActivity(),responseModel);
                                }
                            }
                        });
                    }
                });
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                disconnectPop = new CustomPopWindow.PopupWindowBuilder(getContext())
                        .setView(relieveDialog)
                        .setAnimationStyle(R.style.CustomPopWindowStyle)
                        .size(((BaseActivity)getContext()).getWindowManager().getDefaultDisplay().getWidth(), ((BaseActivity)getContext()).getWindowManager().getDefaultDisplay().getHeight())//显示大小
                        .create()
                        .showAtLocation(rl_student_mine, Gravity.BOTTOM, 0, 0);
            }else{
                //关联老师弹窗
                ShareDailogUtils.showCaptureOrQRCodeDailog(getActivity(), new ShareDailogUtils.DealLitener() {
                    @Override
                    public void dealClick(View mView) {
                        if (mView.getId() == R.id.tv_take_camera) {
                            // Started from the fragment itself, so the scan result is delivered to
                            // this fragment's onActivityResult under CODE_QR_CAPTURE_ADD_SUB_T.
                            startActivityForResult(new Intent(getActivity(), CaptureActivity.class)
                                    .putExtras(CaptureActivity.initParam(CODE_QR_CAPTURE_ADD_SUB_T)),CODE_QR_CAPTURE_ADD_SUB_T);
                        }else if(mView.getId() ==R.id.tv_selec_photolist){
                            try {
                                // The JSONException can only come from building the code's
                                // payload; it is printed and no dialog appears.
                                showQRcodeDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        }
    }

    private void showQRcodeDialog() throws JSONException {
        if(getContext()==null){
            return;
        }

        // The popup and its QR image are built only on the first call and reused after, so the
        // code keeps the id and name that were stored when it was first built.
        if(aimusicQRCodeDialog == null){
            aimusicQRCodeDialog = new PopupWindow();
            View myview = getLayoutInflater().inflate(R.layout.pop_mine_qrcode,null);
            ImageView iv_pop_mine_qrcode = myview.findViewById(R.id.iv_pop_mine_qrcode);
            //关闭按钮
            RelativeLayout rl_pop_class_detail_qrcode_close = myview.findViewById(R.id.rl_pop_class_detail_qrcode_close);
            rl_pop_class_detail_qrcode_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aimusicQRCodeDialog.dismiss();
                }
            });
            JSONObject jsonObject = new JSONObject();
            // The code holds a JSON object with studentId and studentName taken from the
            // preferences that initUserInfo fills.
            jsonObject.put("studentId",SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(),""));
            jsonObject.put("studentName",SharePUtils.getInstence().getStringData(SPEnum.USER_NAME.getKey(),""));
            createQRImage(jsonObject.toString(),iv_pop_mine_qrcode);
            aimusicQRCodeDialog.setContentView(myview);
            // Width is nine tenths of the value from UIUtils.getScreenInfo, using integer math:
            // 1080 gives 972.
            aimusicQRCodeDialog.setWidth(UIUtils.getScreenInfo(true,getContext())*9/10);
            aimusicQRCodeDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable together with outside-touchable lets a tap outside or the back key dismiss
            // the popup, which fires the dismiss listener below.
            aimusicQRCodeDialog.setFocusable(true);
            aimusicQRCodeDialog.setAnimationStyle(R.style.AnimBottom);
            aimusicQRCodeDialog.setOutsideTouchable(true);
        }

        if(getActivity() == null || getActivity().isFinishing() ){
            return ;
        }
        aimusicQRCodeDialog.showAtLocation(rl_student_mine, Gravity.CENTER, 0, 0);

        //设置Popupwindow外窗体的透明度
        WindowManager.LayoutParams lp = ((BaseActivity)getContext()).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((BaseActivity)getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((BaseActivity)getContext()).getWindow().setAttributes(lp);
        //监听窗体消失事件，恢复背景色
        aimusicQRCodeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity)getContext()).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity)getContext()).getWindow().setAttributes(lp);
                // Reloading on close picks up a link made while the code was on screen and
                // restores the dimmed window to full opacity first.
                getSubjectTeacher();
            }
        });
    }

    public void createQRImage(String url, ImageView imageView){
        // Does nothing when detached, because the dp conversion needs a Context, or when the text
        // is null or empty; the ImageView is then left unchanged.
        if(getContext()==null){
            return;
        }
        //判断URL合法性
        if (url == null || "".equals(url) || url.length() < 1) {
            return;
        }
        // Renders the text as a square 245dp bitmap, converted to pixels for the current screen
        // density.
        Bitmap bitmap = CodeUtils.createImage(url, UIUtils.dip2px(getContext(), 245), UIUtils.dip2px(getContext(), 245), null);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Role picked in the change-role dialog, empty when none; the dialog's cancel and close
     * buttons clear it.
     */
    private String roleStr = "";



    private void roleSelect(String roleStr){
        // The parameter hides the field, so the value sent and stored is the one passed in. On
        // success the role is saved, every tracked activity is cleared and the matching home route
        // opened; a role other than TEACHER or PARENT opens no screen.
        HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app",roleStr).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if(!isError){
                    SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_ROLE.getKey(), roleStr);
                    ltd.hyct.common.util.ToastUtils.showShort(getActivity(),"切换身份成功");
                    ActivityUtil.getInstance().clearActivitys();
                    if(roleStr.equals("TEACHER")){
                        ARouter.getInstance().build("/home2/teacher").navigation();
                    }else if(roleStr.equals("PARENT")){
                        ARouter.getInstance().build("/home3/parent").navigation();
                    }
                }else{
                    ltd.hyct.common.util.ToastUtils.showShort(getActivity(),responseModel);
                }
            }
        });
    }

    private void showChangeRoleDialog() {
        // Inflates a fresh dialog each time and wires its role icons and confirm button to
        // onClick, which is why the icon fields are reassigned here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_change_role, null);

        iv_role_parent = view.findViewById(R.id.iv_role_parent);
        iv_role_parent.setOnClickListener(this);
        iv_role_teacher = view.findViewById(R.id.iv_role_teacher);
        iv_role_teacher.setOnClickListener(this);

        tv_role_parent = view.findViewById(R.id.tv_role_parent);
        tv_role_parent.setText("家长");
        tv_role_teacher = view.findViewById(R.id.tv_role_teacher);
        tv_role_teacher.setText("老师");

        btn_change_role_sure = view.findViewById(R.id.btn_change_role_sure);
        btn_change_role_sure.setOnClickListener(this);
        btn_change_role_cancel = view.findViewById(R.id.btn_change_role_cancel);

        btn_change_role_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRolePop.dissmiss();
                roleStr = "";
            }
        });

        //关闭按钮
        btn_close_dialog = view.findViewById(R.id.btn_close_dialog);
        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRolePop.dissmiss();
                roleStr = "";
            }
        });
        // Without a loaded profile the dialog is never shown, since the icon artwork depends on
        // the user's sex.
        if(userInfo == null){
            return;
        }
        // Both icons start unchecked, in the artwork matching the profile's sex.
        if(userInfo.getSex() == 0){
            iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_female);
            iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_female);
        }else{
            iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_male);
            iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_male);
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Full-display size anchored at the bottom of the page root, like the other confirmation
        // popups.
        changeRolePop = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight())//显示大小
                .create()
                .showAtLocation(rl_student_mine, Gravity.BOTTOM, 0, 0);
    }
}

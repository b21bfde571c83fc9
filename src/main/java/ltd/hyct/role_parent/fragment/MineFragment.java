/*
 * Shows the parent's "mine" page. It loads the user profile and the linked children from the
 * server, stores profile fields in shared preferences, and renders a name with a mom or dad suffix
 * next to a circular avatar. A full-screen popup lets the parent pick a teacher or student role,
 * which is held in roleStr until confirmed and then sent to the server; after that the activity
 * stack is cleared and the home route for that role is opened. Tapping the avatar starts a camera
 * shot or a gallery pick, then a 1:1 crop, then an upload. The fields uri, cameraSavePath and
 * mCutUri carry state from each launch to onActivityResult, and a successful upload re-runs the
 * profile load.
 */
package ltd.hyct.role_parent.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.widget.Button;
import android.widget.ImageView;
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
import ltd.hyct.common.model.result.ResultUserDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.HorizontalListView;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.activity.RelevanceAccountActivity;
import ltd.hyct.role_parent.activity.SettingActivity;
import ltd.hyct.role_parent.adapter.ParentMyChildAdapter;
import ltd.hyct.role_parent.bean.ChildBean;

/**
 * Acts as the click listener for the page buttons, the avatar, and the role popup's two role
 * images and confirm button; onClick branches on the view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{
    private NiceImageView iv_header;
    private TextView tv_mine_name;
    private Button btn_change_role;
    /**
     * Null until the first profile response is parsed. The role popup and its role-image branches
     * read the sex from it, so the popup is only shown once it is set.
     */
    private ResultUserDetailModel userInfo;

    /**
     * Views of the role popup. showChangeRoleDialog reassigns them from a fresh inflation on each
     * call, before any early return, so onClick works on the latest popup.
     */
    private TextView btn_change_role_sure;
    private TextView btn_change_role_cancel;
    private ImageView iv_role_student;
    private ImageView iv_role_teacher;
    private TextView tv_role_student;
    private TextView tv_role_teacher;
    private RelativeLayout btn_close_dialog;
    private HorizontalListView parent_my_child_lv;
    private RelativeLayout rl_parent_mine;

    /**
     * Selected role, either "TEACHER" or "STUDENT"; empty means nothing is chosen. Only the
     * popup's cancel and close buttons clear it.
     */
    private String roleStr="";
    /**
     * Created only when userInfo is loaded and the activity is alive and not finishing; the cancel
     * and close buttons call dissmiss on it.
     */
    private CustomPopWindow changeRolePop;

    @Override
    protected int setContentView() {
        return R.layout.frag_parent_mine_layout;
    }

    @Override
    public void init(Bundle savedInstanceState, View rootView) {
        initView(rootView);
    }

    @Override
    protected void lazyLoad() {
        // Both server requests start here, when BaseFragment triggers lazy loading; init only
        // binds views.
        initUserInfo();
    }

    /**
     * Binds the page views and registers this fragment as their click listener. The callbacks in
     * initUserInfo write into tv_mine_name, iv_header and the child list, so these must be bound
     * first.
     */
    private void initView(View rootView){
        rl_parent_mine=rootView.findViewById(R.id.rl_parent_mine);
        iv_header=rootView.findViewById(R.id.iv_header);
        iv_header.setOnClickListener(this);
        tv_mine_name=rootView.findViewById(R.id.tv_mine_name);
        btn_change_role=rootView.findViewById(R.id.btn_change_role);
        btn_change_role.setOnClickListener(this);
        parent_my_child_lv=rootView.findViewById(R.id.hlv_parent_my_child);
        rootView.findViewById(R.id.ll_share_app).setOnClickListener(this);
        rootView.findViewById(R.id.ll_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add).setOnClickListener(this);
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //获取个人信息
    private void initUserInfo(){
        // Only the profile callback dismisses this dialog, on success and on error alike. The
        // children request below runs alongside it with no indicator of its own.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.getUserInfo()
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        //关闭加载进度条
                        dismissLoadingDialog();
                        if(!isError){
                            // Parses the profile and stores id, name, sex, role and VIP flag under
                            // their SPEnum keys before the UI is updated.
                            userInfo= GsonUtil.getInstance().getGson().fromJson(responseModel,ResultUserDetailModel.class);
                            SharePUtils.getInstence().putStringData(getActivity(), SPEnum.USER_ID.getKey(),userInfo.getId());
                            SharePUtils.getInstence().putStringData(getActivity(),SPEnum.USER_NAME.getKey(),userInfo.getUsername());
                            SharePUtils.getInstence().putIntData(getActivity(),SPEnum.USER_SEX.getKey(),userInfo.getSex());
                            SharePUtils.getInstence().putStringData(getActivity(),SPEnum.USER_ROLE.getKey(),userInfo.getCurrentRole());
                            SharePUtils.getInstence().putBooleanData(getActivity(),SPEnum.USER_ART_VIP.getKey(),userInfo.isArtVip());
                            // Sex 0 picks the female portrait and the 妈妈 suffix; any other value
                            // picks the male portrait and 爸爸. The suffix is added only when the
                            // name doesn't already end with it: "ABC" becomes "ABC妈妈", while
                            // "ABC妈妈" stays unchanged. An empty name leaves the text view as it
                            // was.
                            int defaultLogo=R.mipmap.img_portrait_parent_female;
                            if(userInfo.getSex()==0){
                                defaultLogo=R.mipmap.img_portrait_parent_female;
                                if (!TextUtils.isEmpty(userInfo.getUsername())){
                                    if (userInfo.getUsername().endsWith("妈妈")){
                                        tv_mine_name.setText(userInfo.getUsername());
                                    }else {
                                        tv_mine_name.setText(userInfo.getUsername()+"妈妈");
                                    }

                                }
                            }else {
                                defaultLogo=R.mipmap.img_portrait_parent_male;
                                if (!TextUtils.isEmpty(userInfo.getUsername())){
                                    if (userInfo.getUsername().endsWith("爸爸")){
                                        tv_mine_name.setText(userInfo.getUsername());
                                    }else {
                                        tv_mine_name.setText(userInfo.getUsername()+"爸爸");
                                    }
                                }

                            }
                            //页面已脱离Activity则不加载头像
                            if(getActivity()==null){
                                return;
                            }

                            // Loads the image URL cropped to a circle, and falls back to the
                            // sex-matched portrait when loading fails.
                            GlideApp.with(getActivity())
                                    .load(userInfo.getImage())
                                    .error(defaultLogo)
                                    .circleCrop()
                                    .into(iv_header);
                        }
                    }
                });

        // Asks for the first page with a size of 10. A total of 0 hides the horizontal list;
        // otherwise a new adapter is set, which replaces any earlier one, so reloading does not
        // add duplicate entries.
        HttpRequestUtil.mRequestInterface.parentSerchChildren(1,10)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if(!isError){
                            ChildBean childBean=GsonUtil.getInstance().getGson().fromJson(responseModel,ChildBean.class);
                            if(childBean.getTotal()==0){
                                parent_my_child_lv.setVisibility(View.GONE);
                            }else {
                                parent_my_child_lv.setVisibility(View.VISIBLE);
                                ParentMyChildAdapter parentMyChildAdapter=new ParentMyChildAdapter(getActivity(),childBean);
                                parent_my_child_lv.setAdapter(parentMyChildAdapter);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.ll_share_app){
            // The share entry only shows a "not yet available" toast.
            ToastUtils.showShort(getActivity(),"此功能暂未开放，敬请期待！");
        }else if (view.getId()==R.id.ll_setting){
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }else if (view.getId()==R.id.ll_add){
            startActivity(new Intent(getActivity(), RelevanceAccountActivity.class));
        }else if (view.getId()==R.id.btn_change_role){
            showChangeRoleDialog();
        }else if (view.getId()==R.id.iv_role_teacher){
            // userInfo is non-null here because these images are clickable only inside a popup
            // shown after the null check. The tapped role is drawn checked and the other
            // unchecked, in the sex-matched style, and then the role is recorded.
            if(userInfo.getSex()==0){
                iv_role_teacher.setImageResource(R.mipmap.icon_role_check_teacher_female);
                iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_female);
            }else {
                iv_role_teacher.setImageResource(R.mipmap.icon_role_check_teacher_male);
                iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_male);
            }
            roleStr="TEACHER";
        }else if (view.getId()==R.id.iv_role_student){
            if(userInfo.getSex()==0){
                iv_role_student.setImageResource(R.mipmap.icon_role_check_student_female);
                iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_female);
            }else {
                iv_role_student.setImageResource(R.mipmap.icon_role_check_student_male);
                iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_male);
            }
            roleStr="STUDENT";
        }else if (view.getId()==R.id.btn_change_role_sure){
            // Confirming with no role selected shows a "please choose a role" prompt, and the
            // popup stays open.
            if(roleStr.equals("")){
                ToastUtils.showShort(getActivity(),"请选择身份!");
            }else {
                roleSelect(roleStr);
            }

        }else if (view.getId()==R.id.iv_header){
            // The avatar opens a chooser. The camera option goes through the permission check in
            // setUserImg; the album option opens the picker directly.
            ShareDailogUtils.showSetUserImgDailog(getActivity(), new ShareDailogUtils.DealLitener() {
                @Override
                public void dealClick(View view) {
                    if(view.getId()==R.id.tv_take_camera){//拍照
                        setUserImg();
                    }else if(view.getId()==R.id.tv_selec_photolist){//相册选择
                        salePhotoGrab();
                    }
                }
            });
        }

    }

    //切换身份
    private void roleSelect(final String str){
        // Sends a fixed client id and the chosen role. On success it stores the new role, clears
        // the activity stack through ActivityUtil and opens the route for that role; a string
        // other than TEACHER or STUDENT would be stored and would clear the stack, but would open
        // no route.
        HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app",str)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if(!isError){
                            SharePUtils.getInstence().putStringData(getActivity(),SPEnum.USER_ROLE.getKey(),str);
                            ToastUtils.showShort(getActivity(),"切换身份成功");
                            ActivityUtil.getInstance().clearActivitys();
                            if(str.equals("TEACHER")){
                                ARouter.getInstance().build("/home2/teacher").navigation();
                            }else if(str.equals("STUDENT")){
                                ARouter.getInstance().build("/home1/student").navigation();
                            }

                        }else {
                            // On this branch the callback's responseModel is shown directly as the
                            // toast text.
                            ToastUtils.showShort(getActivity(),responseModel);
                        }
                    }
                });
    }

    /**
     * Inflates a new popup on each call and wires its controls. It shows the popup at full display
     * size, anchored at the bottom of the page root, unless userInfo is null or the activity is
     * gone or finishing; in those cases it returns without showing.
     */
    private void showChangeRoleDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_change_role_of_parent, null);
        //处理popWindow 显示内容
        iv_role_student = contentView.findViewById(R.id.iv_role_student);
        iv_role_student.setOnClickListener(this);
        iv_role_teacher = contentView.findViewById(R.id.iv_role_teacher);
        iv_role_teacher.setOnClickListener(this);
        tv_role_student = contentView.findViewById(R.id.tv_role_student);
        tv_role_student.setText("学生");
        tv_role_teacher = contentView.findViewById(R.id.tv_role_teacher);
        tv_role_teacher.setText("老师");
        btn_change_role_sure = contentView.findViewById(R.id.btn_change_role_sure);
        btn_change_role_sure.setOnClickListener(this);
        btn_change_role_cancel = contentView.findViewById(R.id.btn_change_role_cancel);
        // Both cancel and close dismiss the popup and clear roleStr, so confirming again requires
        // a new selection.
        btn_change_role_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeRolePop.dissmiss();
                roleStr="";
            }
        });
        btn_close_dialog=contentView.findViewById(R.id.btn_close_dialog);
        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeRolePop.dissmiss();
                roleStr="";
            }
        });
        if(userInfo==null){
            return;
        }

        //区分男与女身份样式
        if(userInfo.getSex()==0){
            iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_female);
            iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_female);
        }else {
            iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_male);
            iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_male);
        }

        if (getActivity()==null|| getActivity().isFinishing()){
            return;
        }

        //创建并显示popWindow
        changeRolePop = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getActivity().getWindowManager().getDefaultDisplay().getWidth(),getActivity().getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(rl_parent_mine, Gravity.BOTTOM, 0, 0);
    }

    /*****************************************************相机相关代码**********************************************/
    private static final int REQUEST_PERMISSION_CODE = 101;
    /**
     * Request codes for the camera, gallery and crop launches, matched in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 0x07;
    private static final int PICK_IMAGE_CODE = 0x08;
    private static final int IMAGE_CROP = 0x09;
    /**
     * takePhoto sets cameraSavePath and uri, which are read when the camera returns; cropImage
     * sets mCutUri, which is read when the crop returns. They must keep their values between each
     * launch and its result.
     */
    private File cameraSavePath;
    private Uri uri;//拍照uri
    private Uri mCutUri;//裁剪后uri
    private boolean isSwitchImage;

    /**
     * Below Android 6.0, permissions are granted at install, so the camera opens directly. On
     * newer versions it opens only if both the camera and storage permissions are held; otherwise
     * a request is made and onRequestPermissionsResult continues from there.
     */
    private void setUserImg() {
        //权限
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(!checkPermissions()){
                requestPermission();
            }else {
                takePhoto();
            }
        }else {
            takePhoto();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(permissions, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_PERMISSION_CODE){
            //全部权限通过才拍照
            boolean pass =false;
            // The first denial breaks out with false, so results of granted then denied give
            // false. An empty results array, as returned when the request is interrupted, also
            // leaves pass false and shows the toast.
            for(int i = 0;i < grantResults.length;i ++){
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    pass = true;
                }else{
                    pass = false;
                    break;
                }
            }
            if(pass){
                takePhoto();
            }else{
                com.blankj.utilcode.util.ToastUtils.showShort("该功能需要授权方可使用");
            }

        }
    }
    /**
     * 从相册获取图片
     */
    private void salePhotoGrab() {
        // Started through the host activity, so the result is delivered to that activity's
        // onActivityResult with PICK_IMAGE_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, PICK_IMAGE_CODE);
    }
    /**
     * 调用系统相机拍照
     */
    private void takePhoto() {
        // 1、创建图片存放的位置
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // The photo goes into take_photo under external storage, named photo_ plus a 14-digit
        // yyyyMMddHHmmss stamp; two shots within the same second get the same file name.
        String dirPath = Environment.getExternalStorageDirectory() + "/take_photo";
        File path = new File(dirPath);
        if(!path.exists()){
            path.mkdirs();;
        }
        cameraSavePath = new File(path,"photo_" + timeStamp + ".png");
        // 2、启动系统相机
        // 创建intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//如果在Android7.0以上,使用FileProvider获取Uri
            uri = FileProvider.getUriForFile(getActivity(), "ltd.hyct.musicaia", cameraSavePath);
            //因为uri指向当前app，所以要加上读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(cameraSavePath);
        }
        // The camera writes the full image to this URI rather than returning it in the intent,
        // which is why the camera case in onActivityResult uses the field uri and ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        getActivity().startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);
    }

    // 根据 uri 返回 file
    public File uriToFile(Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);

        String path;
        // 判断是否为图库的uri
        if (cursor == null) {

            path = uri.getPath();

        } else {

            int actual_image_column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(actual_image_column_index);

        }
        return new File(path);
    }
    //上传图片
    public void sendImgToServer(Uri mCutUri) {
        // Uploads the cropped file. On success initUserInfo runs again, which fetches the new
        // avatar URL and also reloads the children list; on error nothing happens.
        File file=uriToFile(mCutUri);
        FileManager.getInstance().uploadFileToSetUserImg(file, new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if(!isError){
                    isSwitchImage=true;
                    initUserInfo();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //回调
        switch(requestCode){

            // The camera has already written the image to the field uri, so the crop runs on that
            // with isCamera true.
            case REQUEST_TAKE_PHOTO_CODE:
                //拍照返回
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                cropImage(uri,true);
                break;

            case PICK_IMAGE_CODE:
                //从相册的回调
                if (resultCode != Activity.RESULT_OK || data == null) {
                    break;
                }
                // This local variable shadows the field only from here to the end of the switch
                // block, so the camera case above still reads the field.
                Uri uri = data.getData();

                cropImage(uri,false);
                break;

            case IMAGE_CROP:
                //裁剪图片返回
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // The crop wrote its output to mCutUri, which was set when cropImage launched it.
                sendImgToServer(mCutUri);
                break;

            default:
                break;
        }
    }

    /**
     * True only when both camera and external-storage write are granted; if either is missing,
     * setUserImg asks for both.
     */
    private boolean checkPermissions(){
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==  PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    public void cropImage(Uri uri, boolean isCamera) {
        // Asks for a 1:1 crop with a 200 by 200 output. Setting return-data to false makes the
        // cropper write to EXTRA_OUTPUT instead of returning a bitmap in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");

        // The read and write grants let the cropper open a FileProvider content URI and write its
        // output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        //X方向上的比例
        intent.putExtra("aspectX", 1);
        //Y方向上的比例
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        intent.putExtra("return-data", false);

        // For a camera shot the crop overwrites the photo file itself. For a gallery pick it
        // writes to a new timestamped file under take_photo, creating the folder if needed.
        if (isCamera) {
            mCutUri = Uri.fromFile(cameraSavePath);
        } else {
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            File file = new File(Environment.getExternalStorageDirectory() + "/take_photo/", "photo_" + timeStamp + ".png");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            mCutUri = Uri.fromFile(file);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        // 通知媒体库扫描文件
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan request is for the source image uri, not for the crop output.
        intentBc.setData(uri);
        getActivity().sendBroadcast(intentBc);
        // Like the camera and gallery launches, this goes through the host activity, with
        // IMAGE_CROP as the request code.
        getActivity().startActivityForResult(intent, IMAGE_CROP);
    }
}

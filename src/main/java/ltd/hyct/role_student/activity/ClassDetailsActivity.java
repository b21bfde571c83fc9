/*
 * Shows one class to a student. init stores the intent extras in fields, and each onStart sends
 * four independent requests: one fills the horizontal classmate strip, one shows or hides the
 * sign-in row, and two set the in-class and after-class work count badges. A single onClick routes
 * taps to other screens, to sign-in, to the class-name popup, or to an exit confirmation popup.
 * Confirming the exit sends the exit request, posts a refresh event on the EventBus and closes the
 * screen on success. classId is set in init and then read by every request and every navigation.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.event.StudentRefreshClassEvent;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BaseDataIsStringCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.LogUtils;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForProvinceClassRankActivity;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForProvinceRankActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.adapter.ClassmateListAdapter;
import ltd.hyct.role_student.bean.ClassMemberBean;
import ltd.hyct.role_student.bean.HomeWorkBean;

public class ClassDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_class_details, rl_class_details_top,rl_activity_class_detail_home_work,rl_activity_class_detail_seat_work;
    private RecyclerView rv_class_member;
    /**
     * Both fields are assigned only when their popup is built; the popup's own close and cancel
     * listeners read them back to dismiss it.
     */
    private CustomPopWindow exitClassPop, showClassdetailPop;
    private Button btn_sure, btn_cancel, btn_signIn;
    private TextView tv_exit_prompt,tv_class_name,tv_activity_class_detail_seat_work_num,tv_activity_class_detail_home_work_num;
    private TextView tv_class_name_dialog, tv_school_name;
    private String classId, className;
    private String schoolName;
    /**
     * Read from the intent and passed unchanged only to the in-class assignments screen.
     */
    private String hasOnline;
    /**
     * Defaults to 1 when the extra is missing, which selects the blue header gradient in
     * changeTopBg.
     */
    private int indexNum;
    /**
     * One list is reused across reloads; getClassDetails clears it before refilling it.
     */
    private ArrayList<ClassMemberBean> classMemberBeanlist = new ArrayList<>();
    private LinearLayout ll_school, ll_sign_in;

    @Override
    protected int getContentView() {
        return R.layout.activity_class_details_student;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_class_details_back).setOnClickListener(this);
        findViewById(R.id.btn_exit_class).setOnClickListener(this);
        findViewById(R.id.ll_class_member).setOnClickListener(this);
        findViewById(R.id.ll_class_name).setOnClickListener(this);
        findViewById(R.id.rl_student_province_rank).setOnClickListener(this);
        findViewById(R.id.rl_student_province_class_rank).setOnClickListener(this);
        ll_sign_in = (LinearLayout) findViewById(R.id.ll_sign_in);
        btn_signIn = (Button) findViewById(R.id.btn_sign_in);
        btn_signIn.setOnClickListener(this);
        rl_class_details = (RelativeLayout) findViewById(R.id.rl_class_details);
        rl_class_details_top = (RelativeLayout) findViewById(R.id.rl_class_details_top);
        rl_activity_class_detail_home_work = (RelativeLayout) findViewById(R.id.rl_activity_class_detail_home_work);
        rl_activity_class_detail_home_work.setOnClickListener(this);
        rl_activity_class_detail_seat_work = (RelativeLayout) findViewById(R.id.rl_activity_class_detail_seat_work);
        rl_activity_class_detail_seat_work.setOnClickListener(this);

        tv_activity_class_detail_seat_work_num = (TextView) findViewById(R.id.tv_activity_class_detail_seat_work_num);
        tv_activity_class_detail_home_work_num = (TextView) findViewById(R.id.tv_activity_class_detail_home_work_num);
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        rv_class_member = (RecyclerView) findViewById(R.id.rv_class_member);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ClassDetailsActivity.this);
        // Horizontal orientation makes classmates show as a single scrolling row rather than a
        // column.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_class_member.setLayoutManager(linearLayoutManager);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            classId = mIntent.getStringExtra("classId");
            className = mIntent.getStringExtra("className");
            // Example: a caller that omits indexNum gets 1 and therefore the blue header.
            indexNum = mIntent.getIntExtra("indexNum",1);
            schoolName = mIntent.getStringExtra("schoolName");
            hasOnline = mIntent.getStringExtra("hasOnline");
            tv_class_name.setText(className);
            changeTopBg(indexNum);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns to the foreground, so members, the
        // sign-in state and both badges are refetched after coming back from the assignments
        // screens.
        getClassDetails(classId);
    }
    //获取班级成员列表
    private void getClassDetails(String classId) {
        // Only the member callback dismisses this dialog; the other three requests never touch it.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryAllClassMember(classId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // Starts as an empty array, so a failed parse leaves an empty strip instead of
                    // crashing the loop.
                    ClassMemberBean[] classMemberBeans = new ClassMemberBean[0];
                    try {
                        classMemberBeans = GsonUtil.getInstance().getGson().fromJson(responseModel, ClassMemberBean[].class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Gson can return null, for example for an empty body, so null is normalised
                    // to an empty array here.
                    if (classMemberBeans == null) {
                        classMemberBeans = new ClassMemberBean[0];
                    }
                    // Clearing first keeps repeated onStart calls from appending duplicate
                    // classmates.
                    classMemberBeanlist.clear();
                    for (int i = 0; i < classMemberBeans.length; i++) {
                        classMemberBeanlist.add(classMemberBeans[i]);
                    }
                    // A new adapter is built over the same list on every load.
                    initRv(classMemberBeanlist);
                } else {
                    // On failure the raw response text is shown as the toast message.
                    ToastUtils.showShort(ClassDetailsActivity.this, responseModel);
                }
            }
        });
        // The user id comes from shared preferences and falls back to an empty string if none is
        // stored.
        HttpRequestUtil.mRequestInterface.queryOnLineByStudent(SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(),
                ""), classId).enqueue(new BaseDataIsStringCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    // "0" shows the sign-in row and "1" hides it; any other body leaves the row's
                    // visibility unchanged.
                    if ("0".equals(responseModel)) {
                        ll_sign_in.setVisibility(View.VISIBLE);
                    } else if ("1".equals(responseModel)) {
                        ll_sign_in.setVisibility(View.GONE);
                    }
                }else{
                    ToastUtils.showShort(ClassDetailsActivity.this,responseModel);
                }
            }
        });

        // Problem type 0 is the in-class work count. Request errors are ignored silently, so the
        // badge keeps whatever state it had.
        HttpRequestUtil.mRequestInterface.queryArrangedProblemsByClass(classId, 0).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError){
                    // Unlike the member parse above, this has no try/catch, so a result that does
                    // not parse into an array is not caught here; a null result hides the badge.
                    HomeWorkBean[] homeWorkBeans = GsonUtil.getInstance().getGson().fromJson(responseModel,HomeWorkBean[].class);
                    if (homeWorkBeans != null && homeWorkBeans.length > 0){
                        tv_activity_class_detail_seat_work_num.setVisibility(View.VISIBLE);
                        // Example: three items make the badge visible with the text "3"; an empty
                        // array hides it.
                        tv_activity_class_detail_seat_work_num.setText(homeWorkBeans.length+"");
                    }else{
                        tv_activity_class_detail_seat_work_num.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Problem type 1 is the after-class work count, handled the same way as type 0 above.
        HttpRequestUtil.mRequestInterface.queryArrangedProblemsByClass(classId, 1).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError){
                    HomeWorkBean[] classAfter = GsonUtil.getInstance().getGson().fromJson(responseModel,HomeWorkBean[].class);
                    if (classAfter != null && classAfter.length > 0){
                        tv_activity_class_detail_home_work_num.setVisibility(View.VISIBLE);
                        tv_activity_class_detail_home_work_num.setText(classAfter.length+"");
                    }else{
                        tv_activity_class_detail_home_work_num.setVisibility(View.GONE);
                    }
                }
            }
        });


    }

    //展示本班同学列表
    private void initRv(ArrayList<ClassMemberBean> classMemberBeanlist) {
        ClassmateListAdapter classmateListAdapter = new ClassmateListAdapter(ClassDetailsActivity.this, classMemberBeanlist);
        rv_class_member.setAdapter(classmateListAdapter);
    }

    /**
     * Dispatches every registered view by its id; ids that match no branch do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_class_details_back) {
            finish();
        } else if (view.getId() == R.id.btn_exit_class) {
            exitClass(classId);
        } else if (view.getId() == R.id.ll_class_member) {
            Intent intent = new Intent(ClassDetailsActivity.this, ClassMemberDetailsActivity.class);
            intent.putExtra("classId", classId);
            startActivity(intent);
        }else if(view.getId() == R.id.btn_sign_in){
            studentSignIn(classId);
        }else if (view.getId() == R.id.rl_activity_class_detail_seat_work){
            // In-class work opens the assignments screen with problemType 0 plus hasOnline.
            Intent seatWorkIntent = new Intent(ClassDetailsActivity.this,ClassAssignmentsActivity.class);
            seatWorkIntent.putExtra("classId",classId);
            seatWorkIntent.putExtra("problemType",0);
            seatWorkIntent.putExtra("hasOnline",hasOnline);
            startActivity(seatWorkIntent);
        }else if (view.getId() == R.id.rl_activity_class_detail_home_work){
            // After-class work opens a different screen with problemType 1 and without hasOnline.
            Intent afterWorkIntent = new Intent(ClassDetailsActivity.this,ClassAfterActivity.class);
            afterWorkIntent.putExtra("classId",classId);
            afterWorkIntent.putExtra("problemType",1);
            startActivity(afterWorkIntent);
        }else if (view.getId() == R.id.ll_class_name){
            showClassNameDialog();
        } else if (view.getId() == R.id.rl_student_province_rank) {
            // Both ranking screens get the stored user id; the class ranking also receives
            // classId.
            startActivity(new Intent(this, StatisticsForProvinceRankActivity.class).putExtras(StatisticsForProvinceRankActivity.initParam(SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(), ""))));
        } else if (view.getId() == R.id.rl_student_province_class_rank) {
            startActivity(new Intent(this, StatisticsForProvinceClassRankActivity.class).putExtras(StatisticsForProvinceClassRankActivity.initParam(SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(), ""),classId)));
        }

    }

    /**
     * Inflates a new view on each call, so the dialog fields are rebound every time. The school
     * row is hidden when schoolName is null or empty.
     */
    private void showClassNameDialog() {
        View view = LayoutInflater.from(ClassDetailsActivity.this).inflate(R.layout.layout_class_name_detail, null);
        ll_school = (LinearLayout)view.findViewById(R.id.ll_school);
        tv_school_name = (TextView)view.findViewById(R.id.tv_school_name);
        tv_class_name_dialog = (TextView)view.findViewById(R.id.tv_class_name);
        tv_class_name_dialog.setText(className);
        if (TextUtils.isEmpty(schoolName)){
            ll_school.setVisibility(View.GONE);
        }else{
            ll_school.setVisibility(View.VISIBLE);
            tv_school_name.setText(schoolName);
        }
       // The listener reads showClassdetailPop when clicked, and that field has been assigned by
       // then because the popup is built before it can be shown.
       view.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               showClassdetailPop.dissmiss();
           }
       });
        // Skips showing a window on an activity that is already closing.
        if(isFinishing()){
            return;
        }
        // The popup is sized to the full display width and height and shown at the bottom of the
        // root layout.
        showClassdetailPop = new CustomPopWindow.PopupWindowBuilder(ClassDetailsActivity.this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create().showAtLocation(rl_class_details, Gravity.BOTTOM, 0, 0);
    }

    //退出班级
    private void exitClass(final String classId) {
        // classId is final because the confirm listener below captures it for the exit request.
        View view = LayoutInflater.from(ClassDetailsActivity.this).inflate(R.layout.layout_exit_class_dialog, null);
        tv_exit_prompt = (TextView) view.findViewById(R.id.tv_exit_prompt);
        //提示框加粗
        tv_exit_prompt.getPaint().setFakeBoldText(true);
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        view.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitClassPop.dissmiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitClassPop.dissmiss();
            }
        });
        // Confirming sends the exit request; the popup stays open until the response arrives.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpRequestUtil.mRequestInterface.exitClass(classId).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        LogUtils.e("tag",responseModel);
                        if (!isError) {
                            ToastUtils.showShort(ClassDetailsActivity.this, "退出成功");
                            // Posts StudentRefreshClassEvent so any subscriber can reload its
                            // class data, then closes this screen.
                            EventBus.getDefault().post(new StudentRefreshClassEvent());
                            finish();
                        } else {
                            ToastUtils.showShort(ClassDetailsActivity.this, "退出失败");
                        }

                    }
                });

            }
        });
        if(isFinishing()){
            return;
        }
        exitClassPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create().showAtLocation(rl_class_details, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends a sign-in with classId and a fixed value of 1. On success the row is hidden; on
     * failure it is kept visible so the student can retry.
     */
    private void studentSignIn(String classId){
        HttpRequestUtil.mRequestInterface.studentSignIn(classId,1).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError){
                    ll_sign_in.setVisibility(View.GONE);
                    ToastUtils.showShort(ClassDetailsActivity.this,"签到成功");
                }else{
                    ToastUtils.showShort(ClassDetailsActivity.this,"签到失败");
                    ll_sign_in.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Maps indexes 0 to 3 to green, blue, orange and yellow gradients; any other value leaves the
     * layout's default background. Example: 2 gives orange.
     */
    private void changeTopBg(int num){
        switch (num){
            case 0:
                rl_class_details_top.setBackgroundResource(R.drawable.green_gradient);
                break;
            case 1:
                rl_class_details_top.setBackgroundResource(R.drawable.blue_gradient);
                break;
            case 2:
                rl_class_details_top.setBackgroundResource(R.drawable.orange_gradient);
                break;
            case 3:
                rl_class_details_top.setBackgroundResource(R.drawable.yellow_gradient);
                break;
        }
    }
}

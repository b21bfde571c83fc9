/*
 * Shows a class's absence records for a chosen week, with pull-to-refresh and load-more paging.
 * init reads the class id and builds the views, then fills a horizontal picker with three week
 * entries holding week values 2, 1 and 0. It then requests the current week through mRecordModel.
 * The left and right arrows move defaultPosition through the picker, scroll it and re-request
 * through mRequestAbsenceRecordModel, which the refresh and load-more gestures also send. Results
 * return through showAbsenceRecordRefresh, which replaces the rows, and showAbsenceRecordLoadMore,
 * which appends them.
 */
package ltd.hyct.role_teacher.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.RequestAbsenceRecordModel;
import ltd.hyct.common.util.DynamicTimeFormat;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.AbsenceStudentRecordAdapter;
import ltd.hyct.role_teacher.adapter.SwitchWeekAdapter;
import ltd.hyct.role_teacher.bean.AbsenceStudentRecordBean;
import ltd.hyct.role_teacher.bean.SwitchWeekModel;
import ltd.hyct.role_teacher.mvp.schoolhoursmvp.AbsenceRecordContract;
import ltd.hyct.role_teacher.mvp.schoolhoursmvp.AbsenceRecordModelImp;
import ltd.hyct.role_teacher.mvp.schoolhoursmvp.AbsenceRecordPresenterImp;

public class SchoolHoursRecordActivity extends BaseActivity implements View.OnClickListener,
        AbsenceRecordContract.IView,OnLoadMoreListener,OnRefreshListener{

    private String classId;
    private RecyclerView rv_late_record;
    private AbsenceStudentRecordAdapter mRecordAdapter;
    /**
     * Index into mList of the selected week; initData sets it to 2, the "this week" entry, and
     * onClick keeps it between 0 and the last index.
     */
    private int defaultPosition;
    private RecyclerView queryWeekRv;
    private LinearLayoutManager llm;
    private ImageView imgPrevious;
    private ImageView imgNext;
    private List<SwitchWeekModel> mList;
    private SwitchWeekAdapter mSwitchWeekAdapter;
    private AbsenceRecordPresenterImp mPresenterImp;
    /**
     * Request used only for the first load in init; its weekType comes from the "this week" entry,
     * value 0.
     */
    private RequestAbsenceRecordModel mRecordModel;
    /**
     * Request used by arrow clicks, refresh and load more; its weekType is set only in onClick,
     * before each arrow-driven request.
     */
    private RequestAbsenceRecordModel mRequestAbsenceRecordModel;
    private SmartRefreshLayout refreshLayout;

    private void initParams() {
        classId = getIntent().getStringExtra("classId");
    }

    public static Bundle getParam (String classId){
        Bundle b = new Bundle();
        b.putString("classId",classId);
        return b;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_school_hours_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: initView copies classId into mRequestAbsenceRecordModel, and initData
        // calls mSwitchWeekAdapter and llm, which initView creates.
        initParams();
        initView();
        initData();
        mPresenterImp = new AbsenceRecordPresenterImp(new AbsenceRecordModelImp());
        mPresenterImp.attach(this);
        mPresenterImp.refreshData(mRecordModel);
    }

    private void initData() {
        mRecordModel = new RequestAbsenceRecordModel();
        mRecordModel.setClassId(classId);
        mList=new ArrayList<>();
        SwitchWeekModel switchWeekModel = new SwitchWeekModel();
        switchWeekModel.setSwitchWeekKey("前两周");
        switchWeekModel.setSwitchWeekValue(2);
        mList.add(switchWeekModel);
        SwitchWeekModel switchWeekModel1 = new SwitchWeekModel();
        switchWeekModel1.setSwitchWeekKey("前一周");
        switchWeekModel1.setSwitchWeekValue(1);
        mList.add(switchWeekModel1);
        SwitchWeekModel switchWeekModel2 = new SwitchWeekModel();
        switchWeekModel2.setSwitchWeekKey("本    周");
        switchWeekModel2.setSwitchWeekValue(0);
        mList.add(switchWeekModel2);
        mSwitchWeekAdapter.setNewData(mList);
        // Walks from the last index down to 1, so index 0 is not checked; with the three entries
        // above, the match is at i = 2, giving defaultPosition 2 and week value 0.
        for (int i = mList.size()-1; i>0; i--){
            if ("本    周".equals(mList.get(i).getSwitchWeekKey())){
                smoothMoveToPosition(llm,i);
                defaultPosition = i;
                mRecordModel.setWeekType(mList.get(i).getSwitchWeekValue());

            }
        }

    }

    private void initView() {
        mRequestAbsenceRecordModel = new RequestAbsenceRecordModel();
        mRequestAbsenceRecordModel.setClassId(classId);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        ClassicsHeader classicsHeader =(ClassicsHeader) refreshLayout.getRefreshHeader();
        classicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        classicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        mRecordAdapter = new AbsenceStudentRecordAdapter();
        rv_late_record = (RecyclerView) findViewById(R.id.rv_late_record);
        rv_late_record.setHasFixedSize(true);
        rv_late_record.setLayoutManager(new LinearLayoutManager(this));
        rv_late_record.setAdapter(mRecordAdapter);
        imgNext = (ImageView)findViewById(R.id.img_switch_right);
        imgNext.setOnClickListener(this);
        imgPrevious = (ImageView)findViewById(R.id.img_switch_left);
        imgPrevious.setOnClickListener(this);
        queryWeekRv = (RecyclerView)findViewById(R.id.rv_switch_week);
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        queryWeekRv.setLayoutManager(llm); // 设置布局管理器
        queryWeekRv.setHasFixedSize(true);
        mSwitchWeekAdapter = new SwitchWeekAdapter();
        queryWeekRv.setAdapter(mSwitchWeekAdapter);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(queryWeekRv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_switch_left){
            // Clamped at 0: a left click on "two weeks ago" stays at index 0 and still sends a new
            // request for week value 2.
            defaultPosition--;
            if (defaultPosition<=0){
                defaultPosition=0;
            }
            smoothMoveToPosition(llm,defaultPosition);
            mRequestAbsenceRecordModel.setWeekType(mList.get(defaultPosition).getSwitchWeekValue());
            mPresenterImp.refreshData(mRequestAbsenceRecordModel);

        }else if (v.getId() == R.id.img_switch_right){
            // Clamped to the last index when the list is non-empty: from 2 it becomes 3, then back
            // to 2, so a right click on "this week" re-requests week value 0.
            defaultPosition++;
            if (defaultPosition >= mSwitchWeekAdapter.getData().size() && mSwitchWeekAdapter.getData().size() > 0){
                defaultPosition = mSwitchWeekAdapter.getData().size() - 1;
            }
            mRequestAbsenceRecordModel.setWeekType(mList.get(defaultPosition).getSwitchWeekValue());
            mPresenterImp.refreshData(mRequestAbsenceRecordModel);
            smoothMoveToPosition(llm,defaultPosition);

        }
    }

    /**
     * 将指定index位置的item移到屏幕内
     */
    public void smoothMoveToPosition(LinearLayoutManager manager, int position) {
        //获取屏幕上第一个可见item的position
        int firstItem = manager.findFirstVisibleItemPosition();
        //获取屏幕上最后一个可见item的position
        int lastItem=manager.findLastVisibleItemPosition();

        // Picks a scroll by where position lies against the visible range; a position at or before
        // the first visible item, or after the last, jumps straight to it with scrollToPosition.
        if (position<=firstItem){
            // 如果要移动的位置在查看的前列，就直接滚动到该位置，
            queryWeekRv.scrollToPosition(position);

        }else if (position<=lastItem){
            // 如果移动的位置在查看内，就直接滚动到相对于开头的距离
            int top =queryWeekRv.getChildAt(position-firstItem).getTop();
            queryWeekRv.scrollBy(0,top);

        }else {
            //要移动的位置在可见范围之后，直接滚动到该位置
            queryWeekRv.scrollToPosition(position);
        }
    }

    @Override
    public void showAbsenceRecordRefresh(AbsenceStudentRecordBean model) {
        // Closes the refresh header after a 500 ms delay instead of at once.
        refreshLayout.finishRefresh(500);
        if (model.getItems() != null && model.getItems().size() > 0){
            mRecordAdapter.setNewData(model.getItems());
            // Load more is re-enabled on every non-empty refresh, then turned off when fewer than
            // 10 items arrive, so 10 acts as the page size; 7 items means no further page is
            // offered.
            refreshLayout.setEnableLoadMore(true);
            mRecordAdapter.notifyDataSetChanged();
            if (model.getItems().size() < 10){
                refreshLayout.setEnableLoadMore(false);
            }
        }else {
            // Clears the previous rows before showing the no-data layout, so a week with no
            // records does not keep another week's list.
            mRecordAdapter.setNewData(null);
            refreshLayout.setEnableLoadMore(false);
            mRecordAdapter.setEmptyView(R.layout.no_data_empty_view,rv_late_record);
        }
    }

    @Override
    public void showAbsenceRecordLoadMore(AbsenceStudentRecordBean model) {
        refreshLayout.finishLoadMore(2000);
        if (model.getItems() != null && model.getItems().size() > 0){
            // A non-empty page is appended, and fewer than 10 items marks it as the last page by
            // disabling load more.
            mRecordAdapter.addData(model.getItems());
            mRecordAdapter.notifyDataSetChanged();
            if (model.getItems().size() < 10){
                refreshLayout.setEnableLoadMore(false);
            }
            refreshLayout.finishLoadMore();
        }else {
            refreshLayout.finishLoadMore();
            mRecordAdapter.setEmptyView(R.layout.no_data_empty_view,rv_late_record);
        }
    }

    @Override
    public void showErrorRecord() {
        // Stops both indicators and disables load more; only a later non-empty refresh turns it
        // back on.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(2000);
        refreshLayout.setEnableLoadMore(false);
        mRecordAdapter.setEmptyView(R.layout.no_data_empty_view,rv_late_record);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Both gestures send mRequestAbsenceRecordModel, so they use the class and the week last
        // chosen by an arrow; no page number is set here.
        mPresenterImp.LoadMoreData(mRequestAbsenceRecordModel);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        mPresenterImp.refreshData(mRequestAbsenceRecordModel);
    }
}

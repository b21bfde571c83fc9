/*
 * Shows two score views for one sight-singing result as swipeable tabs: a radar-chart fragment and
 * a table fragment. Both get the same path and totalScore from the intent extras. init looks up
 * views, reads the extras, and then builds the pager, so getParam must run before initView passes
 * the values to the fragments. The tab strip takes its labels from mTitles through getPageTitle.
 * The selected tab is drawn as a bold, centered custom TextView that is removed again when the tab
 * loses selection.
 */
package ltd.hyct.readoveruilibrary;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.readoveruilibrary.fragments.SightSingDetailScoreExcelFragment;
import ltd.hyct.readoveruilibrary.fragments.SightSingDetailScoreRadarFragment;

public class SightSingDetailScoreActivity extends BaseActivity {

    TabLayout tl_activity_sight_sing_detail_score;

    ViewPager vp_activity_sight_sing_detail_score;

    private String path;

    private String totalScore;

    /**
     * Order must match baseFragmentList: index 0 is the radar fragment and index 1 the table.
     * getPageTitle indexes this array directly.
     */
    String[] mTitles = new String[]{"雷达图分析","表格分析"};

    @Override
    protected int getContentView() {
        return R.layout.activity_sight_sing_detail_score;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        getParam();
        initView();
    }

    /**
     * The keys "path" and "totalScore" must match the ones getParam reads.
     */
    public static Bundle initParam(String path,String totalScore) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("totalScore", totalScore);
        return bundle;
    }

    private void getParam() {
        this.path = getIntent().getStringExtra("path");
        this.totalScore = getIntent().getStringExtra("totalScore");
    }

    private void findView() {
        tl_activity_sight_sing_detail_score = findViewById(R.id.tl_activity_sight_sing_detail_score);
        vp_activity_sight_sing_detail_score = findViewById(R.id.vp_activity_sight_sing_detail_score);
    }

    private void initView() {
        SightSingDetailScoreRadarFragment sightSingDetailScoreRadarFragment = new SightSingDetailScoreRadarFragment();
        sightSingDetailScoreRadarFragment.setArguments(SightSingDetailScoreRadarFragment.initParam(path,totalScore));
        SightSingDetailScoreExcelFragment sightSingDetailScoreExcelFragment = new SightSingDetailScoreExcelFragment();
        sightSingDetailScoreExcelFragment.setArguments(SightSingDetailScoreExcelFragment.initParam(path,totalScore));
        List<BaseFragment> baseFragmentList = new ArrayList<>();
        baseFragmentList.add(sightSingDetailScoreRadarFragment);
        baseFragmentList.add(sightSingDetailScoreExcelFragment);
        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), baseFragmentList);
        vp_activity_sight_sing_detail_score.setAdapter(myFragmentAdapter);
        // Creates one tab per adapter page, labelled from getPageTitle; the selection listener is
        // added afterwards.
        tl_activity_sight_sing_detail_score.setupWithViewPager(vp_activity_sight_sing_detail_score);
        tl_activity_sight_sing_detail_score.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fresh TextView, carrying the tab's own text, replaces the default label on
                // each selection.
                TextView textView = new TextView(SightSingDetailScoreActivity.this);
                textView.setTextColor(Color.parseColor("#330228"));
                textView.setText(tab.getText());
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab.setCustomView(textView);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clearing the custom view brings back the default tab label.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tl_activity_sight_sing_detail_score.getTabAt(0);
    }

    public class MyFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Fragments are built up front in initView, and the adapter returns them by position.
         */
        private List<BaseFragment> mFragmentList;

        public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> mFragmentList) {
            super(fm);
            this.mFragmentList = mFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a null list or a position past its end.
            if (mFragmentList != null && position < mFragmentList.size()) {
                return mFragmentList.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (mFragmentList == null) {
                return 0;
            }
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must lie within mTitles, which holds one label per fragment.
            return mTitles[position];
        }
    }
}

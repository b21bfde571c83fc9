/*
 * Pages a fixed list of staff item fragments by position, with the page count equal to the list
 * size. The list is kept as given, so its order is the page order.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ltd.hyct.role_student.activity.question.gaokao.fragments.MyGaokaoStaffJiezouItemFragment;

public class MyFragmentItemStaffAdapter extends FragmentPagerAdapter {

    private List<MyGaokaoStaffJiezouItemFragment> mFragmentList;


    public MyFragmentItemStaffAdapter(FragmentManager fm, List<MyGaokaoStaffJiezouItemFragment> list) {
        super(fm);
        this.mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null list or for a position at or past its end.
        if (mFragmentList != null && position < mFragmentList.size()) {
            return mFragmentList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (mFragmentList == null) {
            return 0;
        } else {
            return mFragmentList.size();
        }
    }
}

/*
 * Supplies the exam question pages to a ViewPager straight from the list given at construction, so
 * the page count follows that list.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoBaseFragment;

/**
 * 中考 题页的 ViewPager 适配器：页就是给定列表里的题页（列表不复制，页数随调用方的列表）
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

    private List<ZhongkaoBaseFragment> mFragmentList;

    public MyFragmentAdapter(FragmentManager fm, List<ZhongkaoBaseFragment> list) {
        super(fm);
        this.mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount(), because the list is indexed directly.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}

/*
 * Serves a fixed list of fragments to a pager, one page per list entry, in list order. A null list
 * gives zero pages.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ltd.hyct.common.base.BaseFragment;

public class MyFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragmentList;//泛型是自定义的baseFragment


    public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> list){
        super(fm);
        this.mFragmentList=list;
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside the list returns null instead of throwing.
        if(mFragmentList!=null&&position<mFragmentList.size()){
            return mFragmentList.get(position);
        }else{
            return null;
        }
    }

    @Override
    public int getCount() {
        // A null list is reported as zero pages, so the pager never asks for an item.
        if(mFragmentList==null){
            return 0;
        }else{
            return mFragmentList.size();
        }
    }
}

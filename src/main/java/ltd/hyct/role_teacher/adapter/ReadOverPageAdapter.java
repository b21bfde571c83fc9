/*
 * Serves a fixed list of fragments as ViewPager pages, with titles from a parallel array where
 * title i belongs to fragment i. As a FragmentStatePagerAdapter, it lets pages that leave the
 * window be destroyed with their state saved and later recreated through getItem.
 */
package ltd.hyct.role_teacher.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class ReadOverPageAdapter extends FragmentStatePagerAdapter {

	private String[] titles;
	private List<Fragment> fragments;

	public ReadOverPageAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}


	@Override
	public int getCount() {
		// A null fragment list yields zero pages.
		return null == this.fragments ? 0 : this.fragments.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		try {
			return super.instantiateItem(container, position);
		} catch (Exception e) {
			return null;
		}
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		// titles must hold at least getCount() entries, because position indexes it directly.
		return this.titles[position];
	}
}

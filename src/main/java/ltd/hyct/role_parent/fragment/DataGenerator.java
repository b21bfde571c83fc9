/*
 * Supplies the data for the parent home screen's bottom navigation. It holds index-aligned icon
 * and title arrays, builds one fragment per tab in the same order, and inflates a tab view for a
 * given position from those arrays.
 */
package ltd.hyct.role_parent.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.role_parent.R;

/**
 * @desc: main fragment数据初始化
 */
public class DataGenerator {
    // 底部导航栏初始化需要的数据
    public static final int[] mTabRes = new int[]{R.mipmap.parent_icon_question_bank, R.mipmap.parent_icon_me_normal};
    /**
     * Must stay the same length as mTabRes and in the same order as getFragments, since one
     * position indexes all three.
     */
    public static final String[] mTabTitle = new String[]{"首页", "我的"};

    /**
     * 初始化fragment
     */
    public static Fragment[] getFragments() {
        // Index 0 is the home tab and index 1 the mine tab, matching the array positions above.
        Fragment[] fragments = new Fragment[2];
        fragments[0] = HomeFragment.newInstance();   // 首页
        fragments[1] = MineFragment.newInstance();  // 我的
        return fragments;

    }

    /**
     * 初始化tab
     */
    public static View getTabView(Context context, int position) {
        // Inflated with a null root, so the tab layout's root layout parameters are not applied
        // until the view is added to a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.parent_home_tab_content, null);
        ImageView tabImageView = (ImageView) view.findViewById(R.id.tab_content_image);
        // A position outside 0 to 1 throws ArrayIndexOutOfBoundsException here.
        tabImageView.setImageResource(mTabRes[position]);
        TextView tabTextView = (TextView) view.findViewById(R.id.tab_content_text);
        tabTextView.setText(mTabTitle[position]);
        return view;
    }

}

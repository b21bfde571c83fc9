/*
 * Supplies the home screen's three tabs: getFragments returns one fragment per tab and getTabView
 * builds the matching tab header, so fragments, icons and titles all rely on the same index order.
 */
package ltd.hyct.role_student.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.role_student.R;

public class DataGenerator {
    /**
     * mTabRes and mTabTitle are parallel arrays indexed by tab position; they must keep the same
     * length and order as the fragment array.
     */
    public static final int[] mTabRes = new int[]{R.mipmap.icon_class_normal, R.mipmap.icon_question_bank, R.mipmap.icon_me_normal};
    public static final String[] mTabTitle = new String[]{"班级","题库", "我的"};

    public static Fragment[] getFragments() {
        Fragment[] fragments = new Fragment[3];
        fragments[0] = ClassFragment.newInstance();
        fragments[1] = QuestionFragment.newInstance();
        fragments[2] = MineFragment.newInstance();
        return fragments;

    }

    public static View getTabView(Context context, int position) {
        // Inflated with a null parent, so the caller attaches the view; a position outside 0 to 2
        // makes the array lookups below throw ArrayIndexOutOfBoundsException.
        View view = LayoutInflater.from(context).inflate(R.layout.home_tab_content, null);
        ImageView tabIcon = (ImageView)view.findViewById(R.id.tab_content_image);
        tabIcon.setImageResource(mTabRes[position]);
        TextView tabText = view.findViewById(R.id.tab_content_text);
        tabText.setText(mTabTitle[position]);
        return view;
    }

}

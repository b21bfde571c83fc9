package ltd.hyct.role_student;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;

import ltd.hyct.host.HostRunner;
import ltd.hyct.role_student.fragment.ClassFragment;
import ltd.hyct.role_student.fragment.ExamSelectTypeFragment;
import ltd.hyct.role_student.fragment.MineFragment;
import ltd.hyct.role_student.fragment.QuestionSelectTypeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 11, job 1: the student home as a student reaches it by logging in — its four tabs, the
 * update check and the announcement.
 */
@RunWith(HostRunner.class)
public class StudentHomeJobsTest extends StudentScreens {

    @Test
    public void theHomeOpensOnTheClassTabAndEachTabShowsItsOwnPage() {
        Activity home = logInAsStudent("张小明");
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(texts().contains("我的班级"));

        Class<?>[] pages = {ClassFragment.class, QuestionSelectTypeFragment.class, ExamSelectTypeFragment.class, MineFragment.class};
        int[] tabs = {R.id.ll_read_over, R.id.ll_activity_student_home_exam, R.id.ll_mine, R.id.ll_class};
        int[] shown = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            tap(home, tabs[i]);
            assertEquals(shown[i], pager.getCurrentItem());
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, shown[i]);
            assertTrue(pages[shown[i]].isInstance(page) && page.isVisible() && page.getUserVisibleHint());
        }
        tap(home, R.id.ll_read_over);
        assertTrue(texts().containsAll(java.util.Arrays.asList("乐理", "听音", "视唱", "音乐常识")));
        tap(home, R.id.ll_mine);
        assertTrue(texts().contains("张小明同学"));
    }
}

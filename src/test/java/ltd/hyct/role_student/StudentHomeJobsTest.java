/*
 * Logs a fresh student in and checks the home screen. The pager opens on the class page, and each
 * tab moves it to a page whose fragment must be shown. The server's app message and version then
 * decide whether the update prompt or the announcement appears.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import java.util.Arrays;

import org.junit.runner.RunWith;

import ltd.hyct.host.HostRunner;
import ltd.hyct.role_student.fragment.ClassFragment;
import ltd.hyct.role_student.fragment.ExamSelectTypeFragment;
import ltd.hyct.role_student.fragment.MineFragment;
import ltd.hyct.role_student.fragment.QuestionSelectTypeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The student home as a student reaches it by logging in — its four tabs, the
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
        // Tabs map to pages: read-over to 1, exam to 2, mine to 3, class back to 0, so the loop
        // ends where it began.
        int[] shown = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            tap(home, tabs[i]);
            assertEquals(shown[i], pager.getCurrentItem());
            // instantiateItem hands back the fragment the adapter already holds for that position,
            // so its visibility can be checked.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, shown[i]);
            assertTrue(pages[shown[i]].isInstance(page) && page.isVisible() && page.getUserVisibleHint());
        }
        tap(home, R.id.ll_read_over);
        assertTrue(texts().containsAll(Arrays.asList("乐理", "听音", "视唱", "音乐常识")));
        tap(home, R.id.ll_mine);
        assertTrue(texts().contains("张小明同学"));
    }

    @Test
    public void aNewerVersionIsOfferedAndOtherwiseTheAnnouncementShows() {
        server.setAppMsg("周六晚上系统维护，暂停使用两小时");
        // With version 2 published, the update dialog shows and the announcement does not. Version
        // 1 brings the announcement back.
        server.setAppVersion("CLIENT_ID_music_assist_app", 2, "新增视唱评测", "");
        try {
            logInAsStudent("李小雪");
            assertTrue(texts().contains("新增视唱评测"));
            assertTrue(shownWith(R.id.tv_update).isShown());
            assertFalse(texts().contains("公告"));

            server.setAppVersion("CLIENT_ID_music_assist_app", 1, "", "");
            logInAsStudent("李小云");
            assertTrue(texts().containsAll(Arrays.asList("公告", "周六晚上系统维护，暂停使用两小时")));
            tap("好的");
            assertFalse(texts().contains("公告"));
        } finally {
            // The reset runs even when an assertion fails, so later tests see neither dialog.
            server.setAppVersion("CLIENT_ID_music_assist_app", 1, "", "");
            server.setAppMsg("");
        }
    }
}

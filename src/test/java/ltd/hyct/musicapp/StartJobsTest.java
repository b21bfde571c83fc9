/*
 * Robolectric tests that drive the app's start through its real screens: the launcher goes from
 * the splash screen to the guide, then to login, and login asks for agreement once. Each test uses
 * its own AppHost to grant permissions, launch the app and tap views, and it reads the results
 * from shared preferences and the Robolectric shadows. The guide and the agreement are each shown
 * once, because the flag or state from the first run is saved and later launches check it.
 */
package ltd.hyct.musicapp;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.host.AppHost;
import ltd.hyct.musicapp.activity.GuideActivity;
import ltd.hyct.musicapp.activity.LoginActivity;
import ltd.hyct.musicapp.activity.SplashActivity;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SheetMusicKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app starts, shows the guide once, then the login screen with its agreement dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * A new host per test, because JUnit builds a fresh instance for each test method.
     */
    private final AppHost host = new AppHost();

    @Test
    public void startRunsTheApplicationAndSplashOpensTheGuide() throws Exception {
        // The app's singleton must also be the base instance of the sheet library, so library code
        // that asks MyApplication for its context reaches this app.
        assertSame(AIAssistApplication.getInstance(), MyApplication.getBaseInstance());
        host.grantManifestPermissions();
        // launch() returns the activity on top once the main looper has settled, so the splash
        // screen has already moved on.
        Activity screen = host.launch();
        assertNotNull(MyApplication.bassMidi);
        // Page sizes are set during startup, and both must be positive for sheet layout.
        assertTrue(SheetMusicKey.PageWidth > 0 && SheetMusicKey.PageHeight > 0);
        assertTrue(screen instanceof GuideActivity);
    }

    @Test
    public void guideShowsThreePagesThenLoginAndIsShownOnlyOnce() throws Exception {
        host.grantManifestPermissions();
        Activity guide = host.launch();
        ViewPager pager = guide.findViewById(R.id.vp_activity_guide);
        View enter = guide.findViewById(R.id.tv_activity_guide);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // The enter button shows only on the last page, index 2 of the three.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertTrue(host.tap(enter) instanceof LoginActivity);

        // A second launch skips the guide, since the first run recorded that the guide was seen.
        assertTrue(host.launch() instanceof LoginActivity);
    }

    @Test
    public void agreementIsAskedOnceAndArouterOpensLogin() throws Exception {
        // Navigates by route path, not by class; settle() then runs the looper until the login
        // screen is on top.
        ARouter.getInstance().build("/app/login").navigation();
        Activity login = host.settle();
        assertTrue(login instanceof LoginActivity);
        assertTrue(host.screenTexts().contains("我同意"));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_layout_logout_sure));
        assertTrue(SharePUtils.getInstence().getBooleanData(host.app, SPEnum.FIRST_OPEN_AGREE.getKey(), false));

        // Clears the recorded dialogs so that the check below sees only dialogs from the second
        // visit.
        ShadowDialog.reset();
        ARouter.getInstance().build("/app/login").navigation();
        host.settle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void exitOnTheAgreementLeavesTheApp() {
        Activity login = host.start(new android.content.Intent(host.app, LoginActivity.class));
        SecurityManager previous = System.getSecurityManager();
        // Starts at -1 so the assertion fails if checkExit is never reached.
        final int[] status = {-1};
        // checkPermission is left empty so that swapping managers and other checks still pass;
        // checkExit records the code and throws, which stops System.exit from ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            host.press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_layout_logout_cancel));
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            // Restored in finally so later tests run without the intercepting manager.
            System.setSecurityManager(previous);
        }
        // The cancel button exits with status 0 and finishes the login screen, and it leaves the
        // agreement flag unset.
        assertEquals(0, status[0]);
        assertTrue(login.isFinishing());
        assertFalse(SharePUtils.getInstence().getBooleanData(host.app, SPEnum.FIRST_OPEN_AGREE.getKey(), false));
    }

    @Test
    public void refusedPermissionsKeepTheSplashWithAToast() {
        // With grants refused, the splash screen stays on top and shows a failure toast.
        host.userGrants = false;
        Activity screen = host.launch();
        assertTrue(screen instanceof SplashActivity);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
    }
}

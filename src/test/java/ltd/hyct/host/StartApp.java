/*
 * Runs the app once on a 360x640 dp xhdpi screen with native graphics: it grants the manifest
 * permissions, launches, prints each screen and saves a screenshot.
 */
package ltd.hyct.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): with the stand-in backend running, runs the app in its host as Android
 * would, from the launcher activity until it waits for the user, printing each screen, and saves a
 * screenshot of the last one.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.verbose = true;
        host.grantManifestPermissions();
        host.launch();
        // The screenshot path comes from the "screenshot" system property, defaulting to
        // target/screen.png, and is made absolute.
        File shot = host.screenshot(new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile());
        System.out.println("screenshot: " + shot.getPath());
    }
}

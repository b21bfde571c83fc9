/*
 * Runs each test class under Robolectric after starting the backend, and keeps the stub server,
 * Backend and the pitch-tracking package out of the per-test sandbox loader.
 */
package ltd.hyct.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the stand-in backend running: the server and its holder live outside the sandbox, so the
 * app's calls and a test's look at the server reach the same object.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // The constructor runs before any test code, so the URL properties are set before the
        // app's config is first read.
        Backend.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages and classes that are not acquired come from the outer loader rather than being
        // reloaded, so Backend's static field is the one set by this runner.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(Backend.class.getName())
                // one PitchTrackAPI for the app and the server's marking: a native library loads in one class loader only
                .doNotAcquirePackage("ltd.hyct.pichtrack")
                .build();
    }
}

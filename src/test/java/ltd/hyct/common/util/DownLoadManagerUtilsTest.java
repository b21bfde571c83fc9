/*
 * Drives the app-update download in DownLoadManagerUtils against a file the StubServer backend
 * serves. It checks that the whole file lands in FileManager.UPDATEFILE, and that a missing file
 * gives only a failure delivered on the main thread. A Recorder turns each listener call into a
 * string, and waitFor polls until the expected final event appears.
 */
package ltd.hyct.common.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ltd.hyct.common.file.FileManager;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app update's download into FileManager.UPDATEFILE, from a file the
 * stand-in backend serves, and the retry dialog's cue when the file is not there.
 */
@RunWith(HostRunner.class)
public class DownLoadManagerUtilsTest {

    private final AppHost host = new AppHost();
    private final StubServer server = Backend.server();
    /**
     * Synchronized because download callbacks may add events from a worker thread while the test
     * thread reads them.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void theUpdateIsSavedWholeAndAMissingOneAsksForARetryOnTheMainThread() throws Exception {
        String url = server.getBaseUrl() + "files/README.txt";
        DownLoadManagerUtils.getInstance().startDownLoad(url, new Recorder(), host.app);
        waitFor("success");
        // The last event is success, so the one before it must be progress 100.
        assertEquals("progress 100", events.get(events.size() - 2));
        assertArrayEquals(server.getFileBytes(url), Files.readAllBytes(new File(FileManager.UPDATEFILE).toPath()));

        // Cleared so the second download's events are checked alone.
        events.clear();
        DownLoadManagerUtils.getInstance().startDownLoad(server.getBaseUrl() + "files/none/update.apk", new Recorder(), host.app);
        waitFor("failed on main");
        // A missing file gives exactly one event, with no progress, and that event was delivered
        // on the main looper.
        assertEquals(Arrays.asList("failed on main"), events);
    }

    private void waitFor(String last) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds, calling host.settle() each time so events posted
        // to the main thread can arrive.
        long deadline = System.currentTimeMillis() + 20000;
        while (!events.contains(last) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            host.settle();
        }
        // After the wait, the expected event must also be the last one, so nothing may follow it.
        assertEquals(events.toString(), last, events.get(events.size() - 1));
    }

    private final class Recorder implements OnDownLoadTaskListener {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onFailed() {
            // Records which thread the failure came on, so the test can require the main looper.
            events.add(Looper.myLooper() == Looper.getMainLooper() ? "failed on main" : "failed");
        }

        @Override
        public void onPaused() {
            events.add("paused");
        }

        @Override
        public void onCanceled() {
            events.add("canceled");
        }

        @Override
        public void onException() {
            events.add("exception");
        }
    }
}

/*
 * Drives FileManager as the app calls it, against the StubServer backend that Backend.server()
 * provides. Before each test a login request stores a real token in the app's shared preferences,
 * so FileManager's requests are authorised. Each test then records, through a Listener or a
 * BaseCallback, the exact order of events FileManager reports. The test then checks the server's
 * stored bytes, the downloaded file, the cache size and the download directory. Downloads report
 * on a worker thread, so the Listener collects events in a synchronized list and a latch says when
 * the final event has arrived.
 */
package ltd.hyct.common.file;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Files through FileManager as the screens call it, against the running stand-in backend: an
 * answer recording uploaded and a question file downloaded back, the cache the settings screens report
 * and clear, the avatar, and what the listeners hear when it goes wrong.
 */
@RunWith(HostRunner.class)
public class FileManagerTest {

    /** The seeded account of the stand-in (stubs/server/seed.json). */
    private static final String PHONE = "13800138000";

    /**
     * AppHost gives the tests the Application (host.app) and settle(), which the tests call after
     * starting asynchronous work.
     */
    private final AppHost host = new AppHost();
    /**
     * Null when the run did not start the backend; signedIn checks this first so the failure
     * message says why.
     */
    private final StubServer server = Backend.server();

    @Before
    public void signedIn() throws Exception {
        assertNotNull("the run starts the stand-in server", server);
        // A password-grant login, sent with OkHttp directly rather than through the app's client,
        // so the token exists before any FileManager call.
        Request login = new Request.Builder().url(server.getBaseUrl() + "oauth/login")
                .header("Authorization", Credentials.basic("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"))
                .post(new FormBody.Builder().add("grant_type", "password").add("username", PHONE).add("password", "123456").build())
                .build();
        // try-with-resources closes the response body once the token has been read.
        try (Response answer = new OkHttpClient().newCall(login).execute()) {
            // The token is the data field of the login envelope, taken as a plain string.
            String token = new JsonParser().parse(answer.body().string()).getAsJsonObject().get("data").getAsString();
            // commit rather than apply writes the token at once, before the test body runs.
            host.app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE).edit()
                    .putString(SPEnum.AUTHORIZATION.getKey(), token).commit();
        }
    }

    @Test
    public void anUploadedFileDownloadsBackWithTheSameBytesAndTheCacheIsReportedAndCleared() throws Exception {
        // 3000 fixed bytes from a seeded Random, so a failure can be reproduced and the cache size
        // below is predictable.
        byte[] recording = new byte[3000];
        new Random(4).nextBytes(recording);
        // The space in the name checks that the name comes through upload and download unchanged.
        File file = new File(host.app.getCacheDir(), "answer 1.wav");
        Files.write(file.toPath(), recording);

        Listener upload = new Listener();
        FileManager.getInstance().uploadFile(file, "answer", upload);
        host.settle();
        String url = upload.finished();
        // Only progress 100 is recorded, so the expected list does not depend on how many chunks
        // the upload took.
        assertEquals(Arrays.asList("start", "progress 100", "finish " + url), upload.events);
        assertArrayEquals(recording, server.getFileBytes(url));

        // The upload has not put anything into the cache, so the size is measured before the
        // download.
        assertEquals("0B", FileManager.getCacheSize());
        Listener download = new Listener();
        FileManager.getInstance().downloadFileByFileUrl(url, FileManager.PATH_试题, download);
        String path = download.finished();
        // The download is stored under the last part of the URL, which keeps the original file
        // name.
        assertEquals(new File(FileManager.PATH_试题, "answer 1.wav").getPath(), path);
        assertArrayEquals(recording, Files.readAllBytes(new File(path).toPath()));
        // The last event is the finish, so the one before it must be the full progress report.
        assertEquals("progress 100", download.events.get(download.events.size() - 2));
        // the screens cut the file name with path.indexOf(".")
        assertTrue(path.indexOf('.') > path.lastIndexOf('/'));

        // 3000 bytes / 1024 = 2.9297, which getCacheSize reports as 2.93KB, so the cache counts
        // the downloaded file.
        assertEquals("2.93KB", FileManager.getCacheSize());
        FileManager.clearCache();
        assertEquals("0B", FileManager.getCacheSize());
        // clearCache deletes the file but keeps the directory, so later downloads still have
        // somewhere to go.
        assertFalse(new File(path).exists());
        assertTrue(new File(FileManager.PATH_试题).isDirectory());
    }

    @Test
    public void theAvatarUploadBecomesTheUsersImage() throws Exception {
        // Ten arbitrary bytes are enough, because only a byte-for-byte round trip is checked.
        byte[] photo = new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0};
        File file = new File(host.app.getCacheDir(), "photo.png");
        Files.write(file.toPath(), photo);
        final List<String> answers = new ArrayList<>();
        FileManager.getInstance().uploadFileToSetUserImg(file, new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                answers.add(isError + " " + responseModel);
            }
        });
        host.settle();
        String image = (String) server.getUserDetail(PHONE).get("image");
        // Exactly one call, with isError false and responseModel set to the new image URL encoded
        // as a JSON string, quotes included.
        assertEquals(Collections.singletonList("false " + new Gson().toJson(image)), answers);
        assertArrayEquals(photo, server.getFileBytes(image));
    }

    @Test
    public void failuresReachTheListenersAndLeaveNoFileBehind() throws Exception {
        Listener missing = new Listener();
        FileManager.getInstance().uploadFile(new File(host.app.getCacheDir(), "gone.wav"), "answer", missing);
        // A missing file fails at once, without onStart and without settling, so the check can run
        // straight after the call.
        assertEquals(Collections.singletonList("fail 文件不存在"), missing.events);

        File empty = new File(host.app.getCacheDir(), "empty.wav");
        Files.write(empty.toPath(), new byte[0]);
        Listener refused = new Listener();
        FileManager.getInstance().uploadFile(empty, "answer", refused);
        host.settle();
        // An empty file does reach the server, so onStart comes first; the server's message then
        // reaches onFail unchanged.
        assertEquals(Arrays.asList("start", "fail 上传的文件是空的"), refused.events);

        Listener noUrl = new Listener();
        FileManager.getInstance().downloadFileByFileUrl("", FileManager.PATH_试题, noUrl);
        // An empty URL is rejected before any request, again with no onStart.
        assertEquals(Collections.singletonList("fail 文件地址为空"), noUrl.events);

        Listener notThere = new Listener();
        FileManager.getInstance().downloadFileByFileUrl(server.getBaseUrl() + "files/none/score.xml", FileManager.PATH_试题, notThere);
        // This failure arrives on the download thread, so the test waits on the latch instead of
        // settling.
        notThere.await();
        assertEquals("start", notThere.events.get(0));
        assertTrue(notThere.events.toString(), notThere.events.get(1).startsWith("fail 下载失败"));
        // Exactly start and fail, with no progress, for a URL the server does not have.
        assertEquals(2, notThere.events.size());
        // No partial file is left in the download directory after the failed download.
        assertEquals(Collections.emptyList(), Arrays.asList(new File(FileManager.PATH_试题).list()));
    }

    /** What a listener heard, in order; downloads report on their own thread. */
    private static final class Listener implements FileUploadListener, FileDownloanListener {
        /**
         * Synchronized because download callbacks add to it from another thread while the test
         * thread reads it.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Released once, by either onFinish or onFail, whichever ends the operation.
         */
        private final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(int progress) {
            // Progress below 100 is dropped so the event lists stay the same however the transfer
            // is split.
            if (progress == 100) {
                events.add("progress 100");
            }
        }

        @Override
        public void onFinish(String path) {
            events.add("finish " + path);
            done.countDown();
        }

        @Override
        public void onFail(String message) {
            events.add("fail " + message);
            done.countDown();
        }

        void await() throws InterruptedException {
            // Waits up to 20 seconds; a timeout fails the test rather than hanging it.
            assertTrue("the listener was told the end", done.await(20, TimeUnit.SECONDS));
        }

        String finished() throws InterruptedException {
            await();
            // The last event must be a finish, and the text after "finish " is the URL or path
            // that was reported.
            String last = events.get(events.size() - 1);
            assertTrue(events.toString(), last.startsWith("finish "));
            return last.substring("finish ".length());
        }
    }
}

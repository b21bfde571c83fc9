/*
 * Plays the Android system around the app under Robolectric. start and settle form the core loop:
 * settle idles the main looper, turns every intent the app starts into a new activity via start,
 * delivers results, ends finished activities and answers permission prompts, and it jumps the
 * clock to near timers until nothing is left but the user. The list of controllers is the activity
 * stack, and it shares state with stopped, startedForResult and resultTo, which start and
 * endFinished keep in step. The tap, scan and text helpers act on the screen that current()
 * reports and call settle afterwards.
 */
package ltd.hyct.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureFragment;

import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.net.HttpRequestUtilWithoutToken;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host under Robolectric, doing what Android does for it: starts the launcher activity and each
 * activity the app asks for (plain intents and ARouter alike), stops the screen a new one covers and ends a
 * finished one (the screen under it starts and resumes again), answers permission requests as the user
 * would, stands in for the gallery, the crop, the microphone and the speaker, and runs the main looper and the clock while the app waits
 * on its own timers or on the network.
 */
public class AppHost {

    /**
     * The application Robolectric created for this test.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /** What the user answers when the app asks for permissions. */
    public boolean userGrants = true;
    /** The picture the user picks in the gallery; null: a plain picture the host draws. */
    public File galleryPicture;
    /** Printed screens, for the start command. */
    public boolean verbose;
    /**
     * Every activity started, in start order; entries are never removed, so topController scans
     * backwards past finished or destroyed ones.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The started activities another one covers. */
    private final Set<Activity> stopped = new HashSet<>();
    /** The activities started for a result: the screen that asked and the intent it asked with. */
    private final Map<Activity, Object[]> startedForResult = new HashMap<>();
    /** The screen and intent the activity starting now answers to, when it was started for a result. */
    private Object[] resultTo;
    /**
     * How many of the shown toasts have been passed already; it advances whether or not verbose is
     * set.
     */
    private int toastsSeen;

    /**
     * The speaker: each sound the app plays (a file, a raw resource) lasts a second. Without it Robolectric
     * knows no sound, and MediaPlayer.create answers null where a device plays.
     */
    public AppHost() {
        speaker(1000);
    }
    /**
     * The request answered last; it is compared by identity, because getLastRequestedPermission
     * keeps returning the same request on every later pass of settle.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;

    /**
     * The microphone: what AudioRecord hears from now on, as 16-bit little-endian mono PCM at the rate it
     * records. Each recording hears the sound from its start as fast as it reads, then silence at the pace
     * a microphone gives it (until the app stops recording).
     */
    public void microphone(final byte[] pcm) {
        // Robolectric asks the provider for the source at every read: each recording keeps its own place
        final Map<AudioRecord, int[]> heard = new WeakHashMap<>();
        // A weak map drops the positions of recordings that are gone, and the lock guards against
        // reads from the app's recording thread.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int[] at;
                synchronized (heard) {
                    // A one-element array is a mutable position shared across reads of the same
                    // recording.
                    at = heard.computeIfAbsent(audioRecord, r -> new int[1]);
                }
                // For example, 10000 bytes of PCM read in 4096-byte chunks gives 4096, 4096, 1808,
                // and then silence.
                int n = Math.min(sizeInBytes, pcm.length - at[0]);
                if (n > 0) {
                    System.arraycopy(pcm, at[0], audioData, offsetInBytes, n);
                    at[0] += n;
                    return n;
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
                try {
                    // Silence is paced at two bytes per sample; 4096 bytes at 16000 Hz sleeps 128
                    // ms, and at least 1 ms, so a tiny read still takes time.
                    Thread.sleep(Math.max(1, sizeInBytes * 1000L / (2 * audioRecord.getSampleRate())));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The full size is reported, so the app sees an unbroken stream rather than an end
                // of input.
                return sizeInBytes;
            }
        });
    }

    /** The speaker, from now on: MediaPlayer plays every sound for that many milliseconds of the app's clock. */
    public void speaker(int millis) {
        // Every data source gets the same duration, whatever it is.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The permissions the manifest asks for. */
    public String[] manifestPermissions() throws PackageManager.NameNotFoundException {
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // The package info holds null when the manifest requests no permissions.
        return requested == null ? new String[0] : requested;
    }

    /** As the user does on the first start: grants every permission the manifest asks for. */
    public void grantManifestPermissions() throws PackageManager.NameNotFoundException {
        shadowOf(app).grantPermissions(manifestPermissions());
    }

    /** Starts the launcher activity and runs until the app waits for the user. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Pauses the screen on top, builds the new activity and runs it through resume, then stops the
     * covered one, as Android orders these steps, and finally settles. Only explicit intents work,
     * because the class is loaded from the component name.
     */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = topController();
            if (below != null) {
                below.pause();
            }
            // resultTo is consumed here, so it applies to this start alone.
            Object[] caller = resultTo;
            resultTo = null;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            if (caller != null) {
                startedForResult.put(controller.get(), caller);
            }
            if (below != null) {
                // as Android does: the screen underneath is stopped once the new one shows
                below.stop();
                stopped.add(below.get());
            }
            if (verbose) {
                System.out.println("== " + type.getName());
                printScreen();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // settle can start further activities itself, so the returned screen may be a later one
        // than this.
        return settle();
    }

    /** The activity on top: the last started one that is not finishing. */
    public Activity current() {
        ActivityController<? extends Activity> top = topController();
        return top == null ? null : top.get();
    }

    private ActivityController<? extends Activity> topController() {
        // The scan goes newest first, so a finished top reveals the one it covered.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return controllers.get(i);
            }
        }
        return null;
    }

    /**
     * Ends the activities that finished, as Android does: each is paused, stopped and destroyed, its
     * result goes to the screen that started it for one, and the one now on top, if it was stopped, is
     * started and resumed again. True when any ended.
     */
    private boolean endFinished() {
        boolean ended = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            Activity activity = controller.get();
            // Only activities that are finishing but not yet destroyed are ended, which is why a
            // second pass skips ones it already handled.
            if (!activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            // A covered activity was already stopped and only needs destroying; a shown one is
            // paused and stopped first.
            if (!stopped.remove(activity)) {
                controller.pause().stop();
            }
            controller.destroy();
            Object[] caller = startedForResult.remove(activity);
            if (caller != null) {
                // as Android does: what the finished screen set goes back to the one that asked for it
                shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            ended = true;
        }
        ActivityController<? extends Activity> top = topController();
        // The revealed screen goes through restart and resume only if it had been stopped, that
        // is, only if something had covered it.
        if (ended && top != null && stopped.remove(top.get())) {
            top.restart().resume();
        }
        return ended;
    }

    /**
     * Runs the main looper and clock, starting the activities the app asks for and answering permission
     * requests, until the app waits for the user: nothing due, no timer of its own within five seconds, no
     * network call running and nothing coming back from a worker thread for half a second and 25 checks in a
     * row. A timer that keeps ticking (a countdown, a blinking cursor) is followed for at most 90 seconds of the
     * app's time.
     */
    public Activity settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Wall-clock time and the check count together decide when the app has gone quiet.
        long quietSince = System.currentTimeMillis();
        // quiet checks in a row: a pause of the whole JVM (a collection, a busy machine) counts as one
        int quietChecks = 0;
        // The limit is on the app's uptime clock, not on wall-clock time.
        long clockLimit = SystemClock.uptimeMillis() + 90_000;
        while (true) {
            if (!looper.isIdle()) {
                quietSince = System.currentTimeMillis();
                quietChecks = 0;
            }
            looper.idle();
            printToasts();
            // Each call pops one intent the app started.
            Intent next = shadowOf(app).getNextStartedActivity();
            Activity top = current();
            // An explicit intent is started at once; start's own settle finishes the job, so this
            // one returns.
            if (next != null && next.getComponent() != null) {
                // The new screen answers the top one only if the top one used this very intent for
                // a result.
                resultTo = top == null || !startedForResult(top, next) ? null : new Object[]{top, next};
                return start(next);
            }
            // Java precedence groups this as (a picture answer) || endFinished(), so endFinished
            // only runs when no picture was answered, and an intent without a component that is no
            // picture request is consumed and ignored.
            if (next != null && top != null && answerWithPicture(top, next) || endFinished()) {
                quietSince = System.currentTimeMillis();
                quietChecks = 0;
                continue;
            }
            if (top != null && answerPermissionRequest(top)) {
                quietSince = System.currentTimeMillis();
                quietChecks = 0;
                continue;
            }
            if (!looper.isIdle()) {
                quietSince = System.currentTimeMillis();
                quietChecks = 0;
                continue;
            }
            Duration due = looper.getNextScheduledTaskTime();
            long wait = due.toMillis() - SystemClock.uptimeMillis();
            // A task within five seconds is run by moving the clock forward; a countdown ticking
            // every 1000 ms is followed tick by tick until the 90-second limit.
            if (due.toMillis() > 0 && wait <= 5000 && due.toMillis() <= clockLimit) {
                // An overdue task gives a negative wait, clamped to zero.
                looper.idleFor(Duration.ofMillis(Math.max(wait, 0)));
                quietSince = System.currentTimeMillis();
                quietChecks = 0;
                continue;
            }
            if (networkCallRunning()) {
                quietSince = System.currentTimeMillis();
                quietChecks = 0;
            } else if (++quietChecks >= 25 && System.currentTimeMillis() - quietSince > 500) {
                break;
            }
            try {
                // The sleep gives worker threads real time to finish before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (verbose) {
            System.out.println("-- waiting for the user");
            printScreen();
        }
        return current();
    }

    /** Whether the screen started that intent for a result (what it started for one before is passed over). */
    private static boolean startedForResult(Activity screen, Intent intent) {
        // Entries are consumed up to and including the match, so earlier for-result starts are
        // passed over for good.
        ShadowActivity shadow = shadowOf(screen);
        for (ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult(); asked != null;
             asked = shadow.peekNextStartedActivityForResult()) {
            shadow.getNextStartedActivityForResult();
            // The intents are compared by identity, not by equals.
            if (asked.intent == intent) {
                return true;
            }
        }
        return false;
    }

    /**
     * The gallery and the system crop, as the user picks a picture and accepts the crop: a pick
     * (ACTION_PICK / ACTION_GET_CONTENT of images) is answered with {@link #galleryPicture} (a plain
     * 300x200 picture the host draws when none is given), a crop ("com.android.camera.action.CROP")
     * with the middle square of its picture scaled to outputX x outputY and written to its
     * EXTRA_OUTPUT (or to a file of the host when it names none). False for any other intent.
     */
    private boolean answerWithPicture(Activity activity, Intent request) {
        Intent result = new Intent();
        try {
            if (Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction())) {
                File picture = galleryPicture;
                if (picture == null) {
                    // When no picture is set, a file in the cache directory is redrawn and
                    // overwritten on every pick.
                    picture = new File(app.getCacheDir(), "gallery.png");
                    Bitmap drawn = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
                    drawn.eraseColor(Color.rgb(0x26, 0xA6, 0x9A));
                    write(drawn, picture);
                }
                result.setData(Uri.fromFile(picture));
            } else if ("com.android.camera.action.CROP".equals(request.getAction())) {
                Bitmap source;
                try (InputStream in = app.getContentResolver().openInputStream(request.getData())) {
                    source = BitmapFactory.decodeStream(in);
                }
                // For a 300x200 picture, side is 200 and the square starts at x 50, y 0.
                int side = Math.min(source.getWidth(), source.getHeight());
                Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
                // A missing outputX or outputY keeps the square's own side.
                Bitmap cropped = Bitmap.createScaledBitmap(square, request.getIntExtra("outputX", side), request.getIntExtra("outputY", side), true);
                Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // Only a file URI is written directly; a content URI, or none, falls back to
                // cropped.png in the cache.
                File file = output != null && "file".equals(output.getScheme()) ? new File(output.getPath()) : new File(app.getCacheDir(), "cropped.png");
                write(cropped, file);
                result.setData(Uri.fromFile(file));
            } else {
                return false;
            }
        } catch (IOException e) {
            throw new IllegalStateException("the host could not answer " + request, e);
        }
        // receiveResult finds the request code the activity used for this intent and calls its
        // onActivityResult with RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        return true;
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        // The parent directory is created first, so a cache path that is not there yet still
        // works.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A call of the app's two API clients counts from its enqueue until its callback was handed to the main
     * looper (their dispatchers count it). Other OkHttp calls: OkHttp names the thread that runs a call after
     * the call's URL while it runs; a dispatcher thread that is not parked waiting for work has just been
     * handed a call it has not named itself for yet.
     */
    private static boolean networkCallRunning() {
        // Queued and running calls both count, so a call waiting for a free dispatcher slot still
        // keeps settle looping.
        for (Object api : new Object[]{HttpRequestUtil.mRequestInterface, HttpRequestUtilWithoutToken.mRequestInterface}) {
            Dispatcher dispatcher = dispatcherOf(api);
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                return true;
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A dispatcher thread waiting for work with a timeout is in TIMED_WAITING; any other
            // state means it was just handed a call.
            if (thread.getName().startsWith("OkHttp http")
                    || thread.getName().equals("OkHttp Dispatcher") && thread.getState() != Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        return false;
    }

    /** The dispatcher of the OkHttp client behind a Retrofit interface (its proxy's handler holds the Retrofit). */
    private static Dispatcher dispatcherOf(Object api) {
        InvocationHandler handler = Proxy.getInvocationHandler(api);
        // The Retrofit is found by field type, not by name; the cast below throws
        // ClassCastException if its call factory is not an OkHttpClient.
        for (Field field : handler.getClass().getDeclaredFields()) {
            if (field.getType() == Retrofit.class) {
                try {
                    field.setAccessible(true);
                    return ((OkHttpClient) ((Retrofit) field.get(handler)).callFactory()).dispatcher();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no Retrofit behind " + api);
    }

    private boolean answerPermissionRequest(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            return false;
        }
        answeredRequest = request;
        // A new int array is all zeros, which is PERMISSION_GRANTED, so a grant needs no fill.
        int[] results = new int[request.requestedPermissions.length];
        if (userGrants) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            // a plain refusal, not "don't ask again": Android would still explain why it asks
            shadowOf(app).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            for (String permission : request.requestedPermissions) {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        // The result goes straight to the activity, as the system dialog would deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            if (verbose) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** The texts the current screen shows, dialogs on top included. */
    public List<String> screenTexts() {
        // The texts come in order: the activity first, then its dialogs, then a showing popup.
        List<String> texts = new ArrayList<>();
        Activity top = current();
        if (top != null) {
            collectTexts(top.getWindow().getDecorView(), texts);
        }
        // With no top activity, only dialogs without an owner are collected.
        for (Dialog dialog : dialogsOn(top)) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            collectTexts(popup.getContentView(), texts);
        }
        return texts;
    }

    /**
     * The camera shows the scanner on the top screen a picture (a QR code the test drew): its
     * CaptureFragment reads it, as it reads a camera frame; returns the screen on top after.
     */
    public Activity scan(Bitmap picture) {
        // Only fragments added directly to the support manager are searched, and the cast fails if
        // the top screen is not a FragmentActivity.
        for (Fragment fragment : ((FragmentActivity) current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaptureFragment) {
                ((CaptureFragment) fragment).analyze(picture);
                return settle();
            }
        }
        throw new AssertionError("no scanner shows on " + current());
    }

    /** What the popup window showing last holds (the app's popups cover the screen), or null when none shows. */
    public View popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** Taps an enabled view that the screen shows as the user does and runs until the app waits again; returns the screen on top. */
    public Activity tap(View view) {
        press(view);
        return settle();
    }

    /** Taps an enabled view that the screen shows and leaves the app where the tap left it. */
    public void press(View view) {
        // A disabled view fails here, because a user's tap would do nothing.
        if (!view.isEnabled()) {
            throw new AssertionError("tapped a disabled view " + view);
        }
        requireShown(view);
        view.performClick();
    }

    /** Long-presses a view that the screen shows and runs until the app waits again; returns the screen on top. */
    public Activity longPress(View view) {
        requireShown(view);
        view.performLongClick();
        return settle();
    }

    /** Taps the row at that position of a list the screen shows, as a touch on the row does; returns the screen on top. */
    public Activity tapItem(AdapterView<?> list, int position) {
        // The child index is relative to the first visible row, so a row out of sight gives null,
        // and requireShown then fails.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        requireShown(row);
        // The item id is taken from the adapter, as a real touch on the row would pass it.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /**
     * A user touches only what shows: no view that is hidden, outside a shown window, laid out with no width or
     * height or wholly cut off by its parents (a parent with no room). A view the test changed is first laid out,
     * as a device does in its next frame, and one a list or scroll view holds out of sight is scrolled to.
     */
    public void requireShown(View view) {
        // settle lets the looper run the pending layout before the checks below measure the view.
        if (view != null && (view.isLayoutRequested() || !view.isLaidOut())) {
            settle();
        }
        if (view != null && view.isShown() && !view.getGlobalVisibleRect(new Rect())) {
            // the user scrolls it into sight; the frames drawn meanwhile run its parents' scrolls (a pager's, a row's menu)
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            settle();
            // At most 60 frames of 16 ms, about a second of app time, run computeScroll on each
            // ancestor so Scroller-driven scrolls advance.
            for (int frame = 0; frame < 60 && !view.getGlobalVisibleRect(new Rect()); frame++) {
                for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
                    ((View) parent).computeScroll();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
        }
        // A null view fails here too, which is how tapItem reports a row that is out of sight.
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0
                || !view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError("tapped a view that does not show " + view
                    + (view == null ? "" : " (" + view.getWidth() + "x" + view.getHeight() + ")"));
        }
    }

    /** The shown text view with that text under root, scrolling root's lists down to it when needed; null when none. */
    public TextView shownText(View root, String text) {
        TextView found = findText(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(root, lists);
        for (RecyclerView list : lists) {
            // Each position is scrolled to and settled in turn until the text appears; lists found
            // at the start are the only ones searched.
            for (int i = 0; found == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                settle();
                found = findText(root, text);
            }
        }
        return found;
    }

    private static TextView findText(View view, String text) {
        // Hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return null;
        }
        // The match is exact and whole-text, not a substring match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectLists(View view, List<RecyclerView> lists) {
        // A RecyclerView's own children are not searched, so lists nested inside one are not
        // collected.
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** The dialogs showing over an activity. */
    private static List<Dialog> dialogsOn(Activity activity) {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog with no owner counts as showing over any activity.
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity)) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, so blank views add nothing.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public void printScreen() {
        Activity top = current();
        System.out.println("   screen: " + (top == null ? "(none)" : top.getClass().getName()));
        for (String text : screenTexts()) {
            System.out.println("     " + text.replace('\n', ' '));
        }
    }

    /** Saves what the current screen (and a dialog on top of it) shows as a PNG. */
    public File screenshot(File file) throws IOException {
        View view = current().getWindow().getDecorView();
        // At least one pixel each way, because createBitmap rejects a zero width or height before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        for (Dialog dialog : dialogsOn(current())) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // Each dialog is drawn centred on the screen image, as a dialog window is placed by
            // default.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        // The parent directory is created first, so the PNG can be written to a new folder.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Keeps one process-wide list of activities so they can be finished together. The list is static,
 * so every caller shares it. Callers add and remove activities to keep the list current.
 * clearActivitys finishes every listed activity, newest first. exitSystem finishes them all and
 * then ends the whole process.
 */
package ltd.hyct.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {
    private static ActivityUtil instance;
    private static List<Activity> activities = new ArrayList<>();

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each create
     * their own.
     */
    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            ActivityUtil.activities = new ArrayList<>();
            activities.add(activity);
        } else {
            // Appends without checking for duplicates, so an activity added twice stays listed
            // twice.
            activities.add(activity);
        }
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /**
     * 结束所有Activity
     */
    public void clearActivitys() {
        if (activities != null) {
            if (activities.size() != 0) {
                // Walks from the last entry down so the most recently added activity finishes
                // first; the loop removes nothing, so entries stay until removeActivity is called.
                for (int i = activities.size(); i > 0; i--) {
                    activities.get(i - 1).finish();
                }
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void exitSystem() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Killing the process ends the app right after the finish requests, whether or not each
        // activity has completed its own shutdown.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}

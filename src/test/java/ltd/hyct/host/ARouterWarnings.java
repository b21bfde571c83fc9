/*
 * Captures the warning messages ARouter logs into a public list that a test reads after
 * navigating, and drops every other level. Monitor mode is always reported off, and the default
 * tag is fixed.
 */
package ltd.hyct.host;

import com.alibaba.android.arouter.facade.template.ILogger;

import java.util.ArrayList;
import java.util.List;

/** ARouter's logger in a test: keeps its warnings, among them the routes it found no screen for. */
public class ARouterWarnings implements ILogger {
    /**
     * Holds only the message text, in call order, because the tag is dropped. Nothing ever clears
     * it, so a test sees every warning logged since this logger was made.
     */
    public final List<String> messages = new ArrayList<>();

    @Override
    public void showLog(boolean isShowLog) {
    }

    @Override
    public void showStackTrace(boolean isShowStackTrace) {
    }

    @Override
    public void debug(String tag, String message) {
    }

    @Override
    public void info(String tag, String message) {
    }

    @Override
    public void warning(String tag, String message) {
        messages.add(message);
    }

    @Override
    public void error(String tag, String message) {
    }

    @Override
    public void error(String tag, String message, Throwable e) {
    }

    @Override
    public void monitor(String message) {
    }

    @Override
    public boolean isMonitorMode() {
        return false;
    }

    @Override
    public String getDefaultTag() {
        return "ARouter";
    }
}

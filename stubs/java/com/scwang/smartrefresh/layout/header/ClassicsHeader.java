package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for ClassicsHeader of SmartRefreshLayout 1.1 (scwang90; not served by the registry).
 * The header SmartRefreshLayout shows above its content while pulled: a state line and the time of
 * the last refresh, written with the format the caller sets.
 */
public class ClassicsHeader extends LinearLayout {

    private final TextView title;
    private final TextView updateTime;
    private DateFormat timeFormat = new SimpleDateFormat("上次更新 M-d HH:mm");
    private Date lastUpdateTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        title = new TextView(context);
        updateTime = new TextView(context);
        updateTime.setTextSize(12);
        addView(title);
        addView(updateTime);
        // The title stays on this text unless setState is called; the library's header changes it
        // by itself as the pull state changes and also shows an arrow and a progress icon.
        setState("下拉可以刷新");
    }

    /** Shown while pulled / refreshing / done. */
    public void setState(CharSequence state) {
        title.setText(state);
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        showTime();
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        showTime();
        return this;
    }

    private void showTime() {
        updateTime.setText(lastUpdateTime == null || timeFormat == null ? "" : timeFormat.format(lastUpdateTime));
        updateTime.setVisibility(lastUpdateTime == null ? GONE : VISIBLE);
    }
}

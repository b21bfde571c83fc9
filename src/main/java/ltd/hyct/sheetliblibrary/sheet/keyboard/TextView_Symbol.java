/*
 * A platform TextView whose constructors all apply the typeface stored in MyApplication.typeface,
 * so that typeface must be set before any of these views is created. Drawing is left to TextView.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

/**
 * Lint's AppCompat custom-view check is suppressed because this extends the platform TextView
 * directly.
 */
@SuppressLint("AppCompatCustomView")
public class TextView_Symbol extends TextView {
    public TextView_Symbol(Context context) {
        super(context);
        setTypeface(MyApplication.typeface);
    }

    public TextView_Symbol(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(MyApplication.typeface);
    }

    public TextView_Symbol(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApplication.typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only delegates, so drawing matches a plain TextView.
        super.onDraw(canvas);
    }
}

/*
 * An EditText that uses its right compound drawable as a clear button. The drawable comes from the
 * layout, or else from a platform close icon. It is shown only while the field has focus and holds
 * text, and a finger lifted over it empties the field. Both focus changes and the view's own text
 * listener drive the icon through setClearIcon.
 */
package ltd.hyct.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 类描述： 带清除按钮的输入框。获得焦点且有内容时在右侧显示清除图标，点击图标清空内容。
 */
public class ClearEditTextView extends EditText implements TextWatcher {
    private Drawable clearDrawable;
    private boolean hasFocus;

    public ClearEditTextView(Context context) {
        this(context, null);
    }

    public ClearEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of the compound drawables is the right-hand one, so a drawableRight set in XML
        // is kept as the icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // The icon is a square 1.2 times the text size, so 40 px text gives a 48 px icon.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        // The icon starts hidden, and clearDrawable keeps the reference so it can be put back
        // later.
        setClearIcon(false);
        addTextChangedListener(this);
    }

    /**
     * 显示或隐藏清除图标
     */
    public void setClearIcon(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit strip lies between the start of the total right padding and the plain right
            // padding, which is the icon plus its drawable padding.
            boolean touchIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (touchIcon) {
                // Clearing fires onTextChanged, which hides the icon while focused; the event
                // still reaches super, so normal cursor handling runs.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hasFocus = focused;
        setClearIcon(focused && getText() != null && getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the view lacks focus leaves the icon as it is, so a setText from code
        // does not reveal it.
        if (hasFocus) {
            setClearIcon(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

/*
 * Base for custom dialogs that defaults to the dialogTranslucent theme. On creation it sets the
 * subclass layout, stretches the window to full width with content height, and then calls
 * initView, so subclasses find their views already inflated.
 */
package ltd.hyct.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import ltd.hyct.common.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context, R.style.dialogTranslucent);
    }

    public BaseDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContextViewId());
        setShow();
        initView();
    }

    /**
     * Empty default; subclasses override it and can register the dialog itself as the click
     * listener for their views.
     */
    @Override
    public void onClick(View view) {

    }

    private void setShow() {
        //此处可以设置dialog显示的位置
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
        }
    }

    protected abstract int getContextViewId();

    protected abstract void initView();
}

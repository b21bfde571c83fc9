/*
 * Shows a loading dialog that uses the dialog_load layout and the noBgDialog style, and centres
 * its window when one exists.
 */
package ltd.hyct.common.dialog;

import android.content.Context;
import android.view.Gravity;

import ltd.hyct.common.R;
import ltd.hyct.common.base.BaseDialog;

public class LoadDialog extends BaseDialog {
    public LoadDialog(Context context) {
        super(context, R.style.noBgDialog);
    }


    @Override
    protected int getContextViewId() {
        return R.layout.dialog_load;
    }

    @Override
    protected void initView() {
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }

    }

}

/*
 * Callback that receives the clicked view and its index.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.table;

import android.view.View;

public interface ActionListener {
    //这个接口用来获取活动（Activity）传递过来的监听事件
    void Action_Click(View clickitem, int index);
}

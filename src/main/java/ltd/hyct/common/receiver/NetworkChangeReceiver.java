/*
 * Registers as a broadcast receiver but ignores every broadcast, since onReceive is empty.
 */
package ltd.hyct.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

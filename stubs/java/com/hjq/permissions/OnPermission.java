package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermission callback (pre-9.0 API), as the callers override it.
 */
public interface OnPermission {

    /**
     * Some or all of the requested permissions are granted.
     *
     * @param granted the granted permissions
     * @param isAll   true when every requested permission is granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * Some or all of the requested permissions are refused.
     *
     * @param denied the refused permissions
     * @param quick  true when a refusal is permanent ("don't ask again"): the system will not ask
     *               again and only the app's settings page can grant it
     */
    void noPermission(List<String> denied, boolean quick);
}

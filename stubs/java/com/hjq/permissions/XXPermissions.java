package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions (com.hjq.permissions, the pre-9.0 API), as the callers use it:
 * {@code with(activity)[.permission(...)].request(OnPermission)} and
 * {@code gotoPermissionSettings(context)}.
 * <p>
 * With no permission named, every permission the manifest asks for is requested. Permissions
 * already granted are reported at once; the others are asked for through the normal Android
 * flow (a headless support Fragment calls requestPermissions and receives
 * onRequestPermissionsResult). Then hasPermission(granted, isAll) is called when any is granted
 * and noPermission(denied, quick) when any is refused; quick is true when a refusal is permanent
 * (the system would no longer show a rationale).
 */
public final class XXPermissions {

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        // With no permission named and none in the manifest, this reports hasPermission with an
        // empty list; XXPermissions throws instead, as it does for a permission the manifest
        // lacks.
        List<String> asked = permissions.isEmpty() ? getManifestPermissions(activity) : new ArrayList<>(permissions);
        List<String> denied = getDenied(activity, asked);
        if (denied.isEmpty()) {
            callback.hasPermission(asked, true);
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Every permission goes through requestPermissions here; XXPermissions sends special ones,
        // such as SYSTEM_ALERT_WINDOW and REQUEST_INSTALL_PACKAGES, to their own settings pages.
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(PermissionFragment.KEY_ALL, new ArrayList<>(asked));
        args.putStringArrayList(PermissionFragment.KEY_ASK, new ArrayList<>(denied));
        fragment.setArguments(args);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /** Opens this app's page in the system settings, where the user can grant permissions. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static List<String> getManifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return new ArrayList<>(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 23) {
            return denied; // granted at install time
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Headless fragment that asks for the permissions and reports the user's answer. */
    public static final class PermissionFragment extends Fragment {

        static final String KEY_ALL = "all";
        static final String KEY_ASK = "ask";
        private static final int REQUEST_CODE = 0x3A7;

        OnPermission callback;
        private boolean requested;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) { // re-created by the system without its caller
                remove();
                return;
            }
            if (!requested) {
                requested = true;
                List<String> ask = getArguments().getStringArrayList(KEY_ASK);
                requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            OnPermission listener = callback;
            callback = null;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // an empty answer means the request was cancelled: nothing asked was granted
            if (permissions.length == 0) {
                denied.addAll(getArguments().getStringArrayList(KEY_ASK));
            }
            List<String> granted = new ArrayList<>(getArguments().getStringArrayList(KEY_ALL));
            granted.removeAll(denied);
            FragmentActivity activity = getActivity();
            boolean quick = false;
            if (activity != null) {
                for (String permission : denied) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        quick = true;
                        break;
                    }
                }
            }
            remove();
            if (!granted.isEmpty()) {
                listener.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                listener.noPermission(denied, quick);
            }
        }

        private void remove() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

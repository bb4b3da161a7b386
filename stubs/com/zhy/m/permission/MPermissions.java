// Stand-in for the com.zhy.m.permission library: a small working replacement written for this
// app; only the members the app calls.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Requests runtime permissions and hands the outcome to the source's
 * <source class name>$$PermissionProxy: grant when every permission is held, denied otherwise.
 */
public final class MPermissions {
    private static final String PROXY_SUFFIX = "$$PermissionProxy";

    private MPermissions() {
    }

    /**
     * Calls the proxy's grant at once when the activity already holds every permission;
     * otherwise asks the system, whose answer arrives in onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (holdsAll(activity, permissions)) {
            findProxy(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Forwards a system permission answer: grant when every result is PERMISSION_GRANTED,
     * denied otherwise (an empty result, meaning the request was cancelled, counts as denied).
     */
    public static void onRequestPermissionsResult(Object activityOrFragment, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        PermissionProxy<Object> proxy = findProxy(activityOrFragment);
        if (allGranted(grantResults)) {
            proxy.grant(activityOrFragment, requestCode);
        } else {
            proxy.denied(activityOrFragment, requestCode);
        }
    }

    private static boolean holdsAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findProxy(Object source) {
        Class<?> sourceClass = source.getClass();
        String proxyName = sourceClass.getName() + PROXY_SUFFIX;
        try {
            Class<?> proxyClass = Class.forName(proxyName, true, sourceClass.getClassLoader());
            return (PermissionProxy<Object>) proxyClass.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Permission proxy class " + proxyName + " not found for "
                    + sourceClass.getName(), e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create permission proxy " + proxyName, e);
        }
    }
}

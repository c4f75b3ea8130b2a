/*
 * Checks and requests Android runtime permissions for the activity supplied by BaseUtils, and
 * opens the app's system settings page. requestPermission sends the system request with a fixed
 * request code, and the host must forward onRequestPermissionsResult here. The results are then
 * sorted into granted, re-askable and permanently denied groups, joined with "|" and passed to the
 * listener. askForPermission opens the app details screen; when the host forwards onActivityResult
 * with that code, the settings listener is told.
 */
package com.fenrelia.thds;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenrelia.KYPlatform;

public class PermissionUtils extends BaseUtils {

    /**
     * Request code for the settings screen, matched in onActivityResult.
     */
    public static final int MY_PERMISSIONS_EXTERNAL = 160;

    /**
     * onRequestPermissionsResult ignores any result whose request code differs from this one.
     */
    private static int REQUEST_CODE_PERMISSION = 8090;

    public interface OnRequestPermissionsListener {
        void onRequestGranted(String granted);

        void onRequestError(String error);

        void onRequestCancel(String cancel);

        void onResult(String granted, String cancel, String error);
    }

    private OnRequestPermissionsListener onRequestPermissionsListener = null;

    public void setOnRequestPermissionsListener(OnRequestPermissionsListener onRequestPermissionsListener) {
        this.onRequestPermissionsListener = onRequestPermissionsListener;
    }

    public interface OnOpenPermissionsSettingListener{
        void onResult();
    }

    private OnOpenPermissionsSettingListener onOpenPermissionsSettingListener = null;

    public void setOnOpenPermissionsSettingListener(OnOpenPermissionsSettingListener onOpenPermissionsSettingListener) {
        this.onOpenPermissionsSettingListener = onOpenPermissionsSettingListener;
    }

    /**
     * Below API 23 permissions are granted at install, so this returns true. Otherwise it returns
     * false at the first permission not granted, and true when called with no arguments.
     */
    public boolean checkPermission(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void requestPermission(String[] permissions) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // getActivity() is resolved when the callback runs, not when requestPermission is
                // called.
                getActivity().requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                return false;
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without a listener the result is dropped before any sorting, so set the listener before
        // requesting.
        if(null == onRequestPermissionsListener) return;
        if (requestCode == REQUEST_CODE_PERMISSION) {
            String granted = "";     //用户允许了的权限
            String error = "";    //用户拒绝且不再提示的权限
            String cancel = "";   //用户拒绝但仍可再次申请的权限
            // Example: CAMERA granted and LOCATION denied with rationale true gives granted
            // "CAMERA", cancel "LOCATION" and error "", so onRequestCancel("LOCATION") and
            // onResult("CAMERA", "LOCATION", "") are called. An empty permissions array skips the
            // loop, and no callback fires.
            for (int i = 0; i < permissions.length; i++) {
                String p = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意了本次申请
                    granted = granted.length() > 0 ? granted + "|" + p : p;
                } else if(getActivity().shouldShowRequestPermissionRationale(p)){
                    //权限不足，引导用户提升权限
                    cancel = cancel.length() > 0 ? cancel + "|" + p : p;
                } else {
                    //用户拒绝了本次申请，且不再显示申请说明
                    error = error.length() > 0 ? error + "|" + p : p;
                }

                // The callbacks fire once, after the last entry has been sorted.
                if(i == permissions.length - 1) {
                    if(cancel.length() > 0) onRequestPermissionsListener.onRequestCancel(cancel);
                    if(error.length() > 0) onRequestPermissionsListener.onRequestError(error);
                    // onRequestGranted fires only when every requested permission was granted; a
                    // mix of results gets onRequestCancel and/or onRequestError plus onResult,
                    // never onRequestGranted.
                    if(granted.length() > 0 && cancel.length() == 0 && error.length() == 0)
                        onRequestPermissionsListener.onRequestGranted(granted);
                    // onResult always comes last, with an empty string for any group that has no
                    // members.
                    onRequestPermissionsListener.onResult(granted, cancel, error);
                }
            }
        }
    }

    /**
     * The settings screen reports no grant state, so after it returns the caller has to check
     * again with checkPermission.
     */
    public void askForPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", KYPlatform.info().getPackageName(), null);
        intent.setData(uri);
        getActivity().startActivityForResult(intent, MY_PERMISSIONS_EXTERNAL);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MY_PERMISSIONS_EXTERNAL:
                // resultCode and data are ignored; the listener only learns that the settings
                // screen has closed.
                if(null != onOpenPermissionsSettingListener)
                    onOpenPermissionsSettingListener.onResult();
                break;
        }
    }
}

/*
 * Requests runtime permissions for the caller, optionally after an explanation dialog, and on a
 * permission error offers a dialog that leads to the permission settings. tick registers this
 * instance as the permission listener and loads the dialog texts from string resources, which the
 * payload may override. It then answers at once, requests directly, or shows a dialog whose button
 * starts the request. Later outcomes arrive through the listener methods, and each one except the
 * error path sends a callback directly. The texts that tick stores in fields are reused by
 * onRequestError, so tick must run before that method fires.
 */
package com.fenrelia.handlers.sys0100;

import android.content.DialogInterface;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.PermissionUtils;
import com.fenrelia.unitylibs.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPermission_0117 extends H0000
                                    implements PermissionUtils.OnRequestPermissionsListener {

    /**
     * Keyed by the raw "|"-joined permission string and holding the payload it was requested with;
     * a repeated request for the same string overwrites the earlier entry.
     */
    HashMap<String, JSONObject> _pers = new HashMap<String, JSONObject>();

    /**
     * Dialog texts that tick fills and onRequestError shows, so they reflect the most recent tick
     * call.
     */
    private String settingPermission;
    private String messagePermission;
    private String setPermission;
    private String cancelPermission;
    private String sure;

    @Override
    protected String tick(String data) {
        KYPlatform.permission().setOnRequestPermissionsListener(this);

        if(!notNullOrEmpty(data)){
            return error();
        }

        JSONObject json = str2Json(data);
        String permissionStr = getJValue(json, "permission", "");
        String description = getJValue(json, "permissionDescription", "");
        // showTips selects the flow: "0" (the default) requests at once, "1" shows the description
        // first, and any other value returns error.
        String noticeLevel = getJValue(json, "showTips", "0");

        settingPermission = getActivity().getResources()
                                .getString(R.string.ky_setting_permission);
        messagePermission = getActivity().getResources()
                                .getString(R.string.ky_message_permission);
        setPermission = getActivity().getResources()
                                .getString(R.string.ky_set_permission);
        cancelPermission = getActivity().getResources()
                                .getString(R.string.ky_cancel_permission);
        sure = getActivity().getResources()
                                .getString(R.string.ky_sure);

        // The resource strings act as fallbacks for the payload keys title, message, tips1, tips2
        // and sure.
        settingPermission = getJValue(json, "title", settingPermission);
        messagePermission = getJValue(json, "message", messagePermission);
        setPermission = getJValue(json, "tips1", setPermission);
        cancelPermission = getJValue(json, "tips2", cancelPermission);
        sure = getJValue(json, "sure", sure);

        _pers.put(permissionStr, json);

        String[] permissions = permissionStr.split("\\|");

        if(KYPlatform.permission()
                .checkPermission(permissions)){
            // When checkPermission passes, the permission array itself goes to callback, while
            // onRequestGranted sends a string.
            callback(permissions);
            return success();
        }

        if("0".equals(noticeLevel)){
            KYPlatform.permission()
                    .requestPermission(permissions);
        } else if("1".equals(noticeLevel)){
            // The description dialog has no title and one button; the request starts only when
            // that button is clicked, after tick has already returned success.
            KYPlatform.hub().showDialog("",
                    description, new String[]{sure},
                    new DialogInterface.OnClickListener[]{
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    KYPlatform.permission()
                                            .requestPermission(permissions);
                                }
                            }
                    });
        } else {
            return error();
        }
        return success();
    }

    @Override
    public void onRequestGranted(String permissions) {
        print("onRequestGranted:"+permissions);

        callback(permissions);
    }

    @Override
    public void onRequestCancel(String permissions) {
        print("onRequestCancel:"+permissions);
        // A cancel passes the value of error() to callback instead of returning it.
        callback(error());
    }

    @Override
    public void onRequestError(String errorPermissions) {
        print("onRequestError:"+errorPermissions);
        print("onRequestError:"+Thread.currentThread().getName());

        // The same listener serves both buttons and tells them apart by which.
        DialogInterface.OnClickListener listener =
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button other than BUTTON_POSITIVE reports an error; the positive
                        // button opens the permission settings through askForPermission.
                        if(which != DialogInterface.BUTTON_POSITIVE){
                            callback(error());
                            return;
                        }
                        KYPlatform.permission().askForPermission();
                    }
                };

        KYPlatform.hub().showDialog(settingPermission,
                messagePermission, new String[]{setPermission, cancelPermission},
                new DialogInterface.OnClickListener[]{listener, listener});
    }

    @Override
    public void onResult(String grantedPermission,
                          String cancelPermission,
                          String refusedPermission) {
        // Builds the report of granted, cancelled and refused permissions; a put failure is only
        // logged, and callback still runs with the fields added so far.
        JSONObject json = new JSONObject();
        try {
            json.put("grantedPermission", grantedPermission);
            json.put("cancelPermission", cancelPermission);
            json.put("refusedPermission", refusedPermission);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback(json);
    }
}

/*
 * Requests a set of runtime permissions and reports which were granted, cancelled and refused as
 * one JSON object. tick registers this instance as the permission listener and parses the
 * "|"-separated list. It then either answers at once when checkPermission passes, or passes the
 * list to requestPermission. In the second case the report arrives later through onResult, while
 * the per-outcome methods only log.
 */
package com.fenrelia.handlers.sys0100;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPermissionNew_0122 extends H0000
        implements PermissionUtils.OnRequestPermissionsListener  {

    @Override
    protected String tick(String data) {
        // The listener is set before the empty-payload check, so even a call with empty data
        // registers this instance.
        KYPlatform.permission().setOnRequestPermissionsListener(this);

        if(!notNullOrEmpty(data)){
            return error();
        }

        JSONObject json = str2Json(data);
        String permissionStr = getJValue(json, "permission", "");
        // Example: "CAMERA|RECORD_AUDIO" splits into two entries; the pipe is escaped because
        // split takes a regular expression.
        String[] permissions = permissionStr.split("\\|");

        if(KYPlatform.permission()
                .checkPermission(permissions)){
            // The immediate answer uses the same three keys as onResult, with the whole input
            // string as granted and the other two empty.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("grantedPermission", permissionStr);
                jsonObj.put("cancelPermission", "");
                jsonObj.put("refusedPermission", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback(jsonObj);
            return success();
        }

        KYPlatform.permission()
                .requestPermission(permissions);
        return success();
    }

    /**
     * Only logs; the result the caller sees is built in onResult.
     */
    @Override
    public void onRequestGranted(String permissions) {
        print("onRequestGranted:"+permissions);
    }

    @Override
    public void onRequestCancel(String permissions) {
        print("onRequestCancel:"+permissions);
    }

    @Override
    public void onRequestError(String errorPermissions) {
        print("onRequestError:"+errorPermissions);
    }

    @Override
    public void onResult(String grantedPermission,
                          String cancelPermission,
                          String refusedPermission) {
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

/*
 * Channel adapter contract. The lifecycle hooks mirror the game activity's callbacks and return
 * Boolean. The interface methods take and return strings for the game's calls. Only the
 * permission-result hook, isSupport and the two helpers have bodies here; every other member must
 * be supplied by a concrete channel. The helpers reach the current activity through the KYPlatform
 * singleton.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import org.json.JSONObject;

/**
 * 渠道适配器：KYPlatform 把游戏 Activity 的生命周期交给这里的钩子，把 sdk 组的调用交给这里的接口方法
 */
public abstract class IFenreliaSDK {

    /*
     * ################# 生命周期 ##################
     * */
    public abstract Boolean onCreate(Bundle savedInstanceState);

    public abstract Boolean onNewIntent(Intent intent);

    public abstract Boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract Boolean onResume();

    public abstract Boolean onDestroy();

    public abstract Boolean onRestart();

    public abstract Boolean onPause();

    public abstract Boolean onStop();

    public abstract Boolean onStart();

    public abstract Boolean onWindowFocusChanged(boolean hasFocus);

    public abstract Boolean onBackPressed();

    public abstract Boolean onConfigurationChanged(Configuration newConfig);

    public abstract Boolean onRestoreInstanceState(Bundle savedInstanceState);

    public abstract Boolean onSaveInstanceState(Bundle outState);

    /**
     * 权限申请结果交给 KYPlatform.permission()
     */
    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The default routes results to the shared PermissionUtils and returns null; KYPlatform
        // discards this return value.
        KYPlatform.permission().onRequestPermissionsResult(requestCode, permissions, grantResults);
        return null;
    }

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    /**
     * 是否由 customMethod 处理该编号；默认都不处理
     */
    public Boolean isSupport(int symbol) {
        // With the default false, KYPlatform.handle answers "false" for any code missing from its
        // handler table, so an adapter that overrides customMethod must also override this.
        return false;
    }

    /*
     * ################# 接口 ##################
     * */
    public abstract String callInit(String params);

    public abstract String showLogin(String params);

    public abstract String showPay(String params);

    public abstract String userCenter(String params);

    public abstract String switchAccount(String params);

    public abstract String loginOut(String params);

    public abstract String loginInfo(String params);

    public abstract String sendData(String params);

    public abstract String SetCallback(String typeData);

    public abstract String confirmUserName(String username);

    public abstract Boolean PressBack(String strJson);

    public abstract Boolean exist();

    public abstract String getSDKId();

    public abstract String getSuffix(String channelId);

    /**
     * KYPlatform reaches this only when no handler is registered for the code and isSupport(id)
     * returned Boolean.TRUE.
     */
    public abstract String customMethod(int id, String data);

    /*
     * ################# 工具 ##################
     * */
    protected Activity getActivity() {
        // Returns whatever Activity KYPlatform.init stored last, so it is null before the first
        // init.
        return KYPlatform.getInstance().getActivity();
    }

    /**
     * 字符转Json，格式错误时返回 null
     */
    protected JSONObject str2Json(String str) {
        try {
            // Any parse failure is printed and turns into null, so callers must check for null
            // before reading keys.
            return new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * A stub IFenreliaSDK channel in which most lifecycle hooks and SDK entry points only log their
 * name under TAG and return a fixed value. The channel, game and SDK ids are read lazily from
 * KYPlatform.config() and cached in fields. callInit is the only method that invokes KYPlatform's
 * callback, and it reports code 2000 with "true". sendData parses its JSON and reads role fields
 * through KYPlatform's getJValue. Login data is exposed through loginJson, which nothing in this
 * class fills.
 */
package com.fenrelia;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import org.json.JSONObject;

public class TestFenreliaSDK extends IFenreliaSDK {

    private static final String TAG = "channel_ml_20200622";
    private JSONObject currenyJson;
    private String loginRet;
    /**
     * The cached ids start empty. Each getter below refills its field from KYPlatform.config()
     * whenever the field is null or empty, so if config gives back an empty value, it is asked for
     * again on every call.
     */
    private String sdkchannelId = "";
    private String sdkgameId = "";
    private String sdkidConfig = "";
    /**
     * For example, the first call with sdkchannelId "" stores config().channelId(), and later
     * calls return that stored value without touching config again.
     */
    private String getSdkChannelId() {
        if (sdkchannelId==null||"".equals(sdkchannelId)) {
            sdkchannelId = KYPlatform.config().channelId();
        }
        return sdkchannelId;
    }
    /**
     * The same lazy lookup as getSdkChannelId, using config().gameId().
     */
    private String getSdkGameId() {
        if (sdkgameId==null||"".equals(sdkgameId)) {
            sdkgameId = KYPlatform.config().gameId();
        }
        return sdkgameId;
    }
    /**
     * The same lazy lookup, using config().sdkId(); getSDKId reaches KYPlatform only through this
     * getter.
     */
    private String getSdkIdConfig() {
        if (sdkidConfig==null||"".equals(sdkidConfig)) {
            sdkidConfig = KYPlatform.config().sdkId();
        }
        return sdkidConfig;
    }
    /**
     * Starts as an empty object, and no method here adds keys to it, so loginInfo serializes it as
     * {}.
     */
    private JSONObject loginJson=new JSONObject();

    @Override
    public Boolean onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        return null;
    }

    @Override
    public Boolean onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        return null;
    }

    @Override
    public Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        return null;
    }

    @Override
    public Boolean onResume() {
        Log.i(TAG, "onResume");
        return null;
    }

    @Override
    public Boolean onDestroy() {
        Log.i(TAG, "onDestroy");
        return null;
    }

    @Override
    public Boolean onRestart() {
        Log.i(TAG, "onRestart");
        return null;
    }

    @Override
    public Boolean onPause() {
        Log.i(TAG, "onPause");
        return null;
    }

    @Override
    public Boolean onStop() {
        Log.i(TAG, "onStop");
        return null;
    }

    @Override
    public Boolean onStart() {
        Log.i(TAG, "onStart");
        return null;
    }

    @Override
    public Boolean onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged");
        return null;
    }

    @Override
    public Boolean onBackPressed() {
        Log.i(TAG, "onBackPressed");
        return null;
    }

    @Override
    public Boolean onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        return null;
    }

    @Override
    public Boolean onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
        return null;
    }

    @Override
    public Boolean onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        return null;
    }

    @Override
    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Boolean isSupport(int symbol) {
        return super.isSupport(symbol);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent");
        return false;
    }

    @Override
    public String callInit(String params) {
        Log.i(TAG, "callInit");
        KYPlatform.getInstance().callback(2000,"true");
        return "true";
    }

    @Override
    public String showLogin(String params) {
        Log.i(TAG, "showLogin");
        return "true";
    }

    @Override
    public String showPay(String params) {
        Log.i(TAG, "showPay");
        return "true";
    }

    @Override
    public String userCenter(String params) {
        Log.i(TAG, "userCenter");

        return "true";
    }

    @Override
    public String switchAccount(String params) {
        Log.i(TAG, "switchAccount");
        return "true";
    }

    @Override
    public String loginOut(String params) {
        return "true";
    }

    @Override
    public String sendData(String params) {
        Log.i(TAG, "sendData");
        JSONObject object = str2Json(params);
        KYPlatform.getInstance().getJValue(object, "cmd", "");
        KYPlatform.getInstance().getJValue(object, "serverId", "");
        KYPlatform.getInstance().getJValue(object, "roleId", "");
        KYPlatform.getInstance().getJValue(object, "account", "");
        KYPlatform.getInstance().getJValue(object, "nick", "");
        KYPlatform.getInstance().getJValue(object, "level", "");
        KYPlatform.getInstance().getJValue(object, "vipLevel", "");
        KYPlatform.getInstance().getJValue(object, "yb", "");
        KYPlatform.getInstance().getJValue(object, "clubName", "");
        KYPlatform.getInstance().getJValue(object, "serverName", "");
        KYPlatform.getInstance().getJValue(object, "createRoleTime", "");
        KYPlatform.getInstance().getJValue(object, "levelUpTime", "");
        KYPlatform.getInstance().getJValue(object, "allChongZhi", "-1");
        KYPlatform.getInstance().getJValue(object, "allXiaoFei", "");
        return null;
    }

    //additional interface
    @Override
    public String SetCallback(String typeData) {
        return null;
    }

    @Override
    public String confirmUserName(String username) {


        // Gives back the given name unchanged.
        return username;
    }

    @Override
    public Boolean PressBack(String strJson) {
        return false;
    }

    @Override
    public Boolean exist() {
        return null;
    }

    @Override
    public String getSDKId () {
        return getSdkIdConfig();
    }

    @Override
    public String loginInfo(String channelId) {
        return loginJson.toString();
    }

    @Override
    public String getSuffix(String channelId) {
        // Ignores channelId; the suffix is read from config on every call, with no caching.
        return KYPlatform.config().loginSuffix();
    }

    @Override
    public String customMethod(int id, String data) {
        // No custom method id is handled, so every id gets an empty string.
        return "";
    }
}

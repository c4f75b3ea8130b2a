/*
 * Singleton that routes every game call by number. handle looks the code up in the handler table
 * first, then asks the adapter's isSupport/customMethod, and otherwise answers "false". Each
 * lifecycle method calls the adapter's hook first and then dispatches its event code through
 * handle, so handlers see events after the adapter. callback wraps a code and data as JSON and
 * sends it through UnityPlayer to the object and method stored by setCallback. init must run
 * before handle or any lifecycle method, because the handler table and adapter stay null until
 * then.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.fenrelia.crop.ImageCropper;
import com.fenrelia.handlers.FenreliaChannelFactory;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.ConfigUtils;
import com.fenrelia.thds.HubUtils;
import com.fenrelia.thds.InfoUtils;
import com.fenrelia.thds.ObtainPictureUtils;
import com.fenrelia.thds.PermissionUtils;
import com.fenrelia.thds.StreamUtils;
import com.fenrelia.thds.display.DisplayDirection;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏与 SDK 之间的桥：游戏以 handle(编号, 数据) 调用处理器，处理器与渠道适配器经 callback 回调游戏
 * （UnityPlayer.UnitySendMessage(对象, 方法, {"code":编号,"data":数据})）。
 * 游戏 Activity 在 onCreate 中调用 init(this)，并把生命周期转给同名方法。
 */
public class KYPlatform {

    private static final String TAG = "KYPlatform";
    /** 渠道配置中渠道SDK工厂类名的键 */
    public static final String PROXY_FACTORY = "proxyFactory";

    private static KYPlatform instance;

    /**
     * These utility objects are static, so every caller shares one instance of each, and they
     * exist from class load, before init.
     */
    private static final InfoUtils INFO = new InfoUtils();
    private static final ConfigUtils CONFIG = new ConfigUtils();
    private static final StreamUtils STREAM = new StreamUtils();
    private static final PermissionUtils PERMISSION = new PermissionUtils();
    private static final HubUtils HUB = new HubUtils();
    private static final ObtainPictureUtils OBTAIN_PICTURE = new ObtainPictureUtils();

    private Activity activity;
    /** 处理器表：处理器之间共享状态，整个生命周期只取一次 */
    private HashMap<Integer, H0000> handlers;
    /**
     * Created once and kept across later init calls, so adapter state survives the activity being
     * recreated.
     */
    private IFenreliaSDK sdk;
    /** 回调目标，由 SetCallback_0200 设置 */
    private String callbackObject = "";
    /**
     * Both stay empty strings until setCallback runs, and callback sends with them regardless.
     */
    private String callbackMethod = "";

    public static synchronized KYPlatform getInstance() {
        // The check and the creation happen under the class lock, so concurrent first calls get
        // the same instance.
        if (instance == null) {
            instance = new KYPlatform();
        }
        return instance;
    }

    public static InfoUtils info() {
        return INFO;
    }

    public static ConfigUtils config() {
        return CONFIG;
    }

    public static StreamUtils stream() {
        return STREAM;
    }

    public static PermissionUtils permission() {
        return PERMISSION;
    }

    public static HubUtils hub() {
        return HUB;
    }

    public static ObtainPictureUtils obtainPictureUtils() {
        return OBTAIN_PICTURE;
    }

    public static void print(String str) {
        Log.i(TAG, str);
    }

    /**
     * {a=1, b=2} 转为 a=1&b=2
     */
    public static String mapToUrl(Map<String, String> map) {
        // Keys and values are appended as-is with no percent-encoding, a null value appears as
        // "null", and an empty map gives "". The order follows the map's iteration order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * 游戏 Activity 的 onCreate 中调用：首次调用时建处理器表、创建渠道适配器；之后只换 Activity
     */
    public void init(Activity activity) {
        this.activity = activity;
        // A repeat init only swaps the activity, so handlers keep the state they share.
        if (handlers == null) {
            handlers = FenreliaChannelFactory.providerHandlerMap();
        }
        if (sdk == null) {
            sdk = createSdk();
            print("channel: " + sdk.getClass().getName());
        }
        // The adapter's onCreate receives null rather than the activity's saved state, and does so
        // on every init.
        sdk.onCreate(null);
        // Code 179 then goes through handle like any game call, so its handler runs after the
        // adapter's onCreate.
        handle(179, "");
    }

    /**
     * 按渠道配置中的工厂类创建适配器；没有配置或加载失败时用测试渠道
     */
    private IFenreliaSDK createSdk() {
        try {
            // A missing config value, an unknown class, a class that is not an IProxyPlatform, or
            // a failing constructor all land in the catch; LinkageError also covers class-loading
            // failures such as NoClassDefFoundError.
            return ((IProxyPlatform) Class.forName(config().getString(PROXY_FACTORY))
                    .getDeclaredConstructor().newInstance()).providerProxy();
        } catch (Exception | LinkageError e) {
            print("no channel factory (" + e + "), using TestFenreliaSDK");
            return new TestFenreliaSDK();
        }
    }

    /**
     * 游戏的唯一入口：表中有的编号交给处理器，否则渠道适配器支持时交给其 customMethod，都不是则返回 "false"
     */
    public String handle(int code, String data) {
        // The table wins even when the adapter also supports the same code.
        H0000 handler = handlers.get(code);
        if (handler != null) {
            return handler.handle(data);
        }
        // Boolean.TRUE.equals treats a null answer from the adapter as unsupported.
        if (Boolean.TRUE.equals(sdk.isSupport(code))) {
            return sdk.customMethod(code, data);
        }
        return "false";
    }

    /**
     * 编号是否有处理器或由渠道适配器支持
     */
    public boolean isSupport(int code) {
        // The checks match handle's order, so this is true exactly when handle would not fall
        // through to "false".
        return handlers.containsKey(code) || Boolean.TRUE.equals(sdk.isSupport(code));
    }

    public void setCallback(String object, String method) {
        callbackObject = object;
        callbackMethod = method;
    }

    public void callback(int code, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("code", code);
            // A null data becomes "", so the message always carries a data field.
            message.put("data", data == null ? "" : data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, message.toString());
    }

    public void callback(int code, JSONObject data) {
        // String.valueOf on a null JSONObject yields the text "null", not "".
        callback(code, String.valueOf(data));
    }

    /**
     * 投递到主线程执行
     */
    public void runOnMain(Handler.Callback callback) {
        // A new main-looper Handler runs the callback as message 0. Even when called from the main
        // thread, it runs later rather than inline.
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
    }

    /**
     * 在新线程执行
     */
    public void runOnThread(Runnable runnable) {
        // Each call starts a new thread, and no reference to it is kept.
        new Thread(runnable).start();
    }

    /**
     * 安全获取Json字符串值，规则同 H0000.getJValue
     */
    public String getJValue(JSONObject jObject, String key, String df) {
        // There are three outcomes: a null object or an absent key gives df, a present key gives
        // its string, and a getString failure gives null, not df.
        if (jObject != null && jObject.has(key)) {
            try {
                return jObject.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return df;
        }
        return null;
    }

    public IFenreliaSDK sdk() {
        return sdk;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        // Returns the application context, or null before init.
        return activity == null ? null : activity.getApplicationContext();
    }

    /*
     * ################# 生命周期：先交渠道适配器，再交该事件编号（0170-0185）的处理器，由它通知游戏 ##################
     * */
    public void onStart() {
        // The codes are 170 resume, 171 destroy, 172 pause, 173 start, 174 stop, 175 new intent,
        // 176 activity result, 178 restart, 179 create, 180 and 181 focus, 182 back, 183
        // configuration, 184 permissions and 185 save.
        sdk.onStart();
        handle(173, "");
    }

    public void onRestart() {
        sdk.onRestart();
        handle(178, "");
    }

    public void onResume() {
        sdk.onResume();
        handle(170, "");
    }

    public void onPause() {
        sdk.onPause();
        handle(172, "");
    }

    public void onStop() {
        sdk.onStop();
        handle(174, "");
    }

    public void onDestroy() {
        sdk.onDestroy();
        handle(171, "");
    }

    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
        // The intent is serialized with toUri(0); a null intent sends "".
        handle(175, intent == null ? "" : intent.toUri(0));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
        // The result is fanned out in order to the adapter, permission utils, picture utils and
        // the cropper, then to handler 176. That handler gets only the two codes; for example,
        // request 7 with RESULT_OK gives {"requestCode":7,"resultCode":-1}, and the data intent is
        // not forwarded.
        permission().onActivityResult(requestCode, resultCode, data);
        obtainPictureUtils().onActivityResult(requestCode, resultCode, data);
        ImageCropper.onActivityResult(activity, requestCode, resultCode, data);
        JSONObject json = new JSONObject();
        try {
            json.put("requestCode", requestCode);
            json.put("resultCode", resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handle(176, json.toString());
    }

    /**
     * 0180 告知焦点变化；获得焦点时 0181 重设沉浸式
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
        handle(180, String.valueOf(hasFocus));
        if (hasFocus) {
            // Code 181 is sent only on gaining focus; both codes carry "true" or "false" as text.
            handle(181, String.valueOf(hasFocus));
        }
    }

    public void onBackPressed() {
        sdk.onBackPressed();
        handle(182, "");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
        // DisplayDirection is updated before handler 183, which receives the orientation number as
        // text, for example "2" for landscape.
        DisplayDirection.getInstance().onConfigurationChanged(activity);
        handle(183, String.valueOf(newConfig.orientation));
    }

    /**
     * 适配器基类把结果交给 permission()
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JSONObject json = new JSONObject();
        try {
            json.put("requestCode", requestCode);
            json.put("permissions", new JSONArray(permissions));
            // The arrays become JSON arrays, for example
            // {"requestCode":1,"permissions":["android.permission.CAMERA"],"grantResults":[0]}.
            json.put("grantResults", new JSONArray(grantResults));
        } catch (Exception e) {
            e.printStackTrace();
        }
        handle(184, json.toString());
    }

    public void onSaveInstanceState(Bundle outState) {
        sdk.onSaveInstanceState(outState);
        // Code 185 carries no bundle contents.
        handle(185, "");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Unlike the other hooks, no handler code is dispatched for a restore.
        sdk.onRestoreInstanceState(savedInstanceState);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go only to the adapter, and its answer is returned to the activity unchanged.
        return sdk.dispatchKeyEvent(event);
    }
}

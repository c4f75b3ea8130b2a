/*
 * Bridges a channel game SDK, held in the static MgSDKManager instance MGGAMESDK, to the
 * IFenreliaSDK interface the game calls. Activity lifecycle hooks are forwarded to that SDK, while
 * login, payment, user center and logout requests are posted to the main thread through
 * KYPlatform.runOnMain. Results go back to the game as numeric codes through
 * KYPlatform.getInstance().callback, from the SdkListener held in listener. Initialisation depends
 * on order: onCreate shows a splash and starts SDK init only when it ends, and onInitSuccess and
 * callInit share the isInit and isInitCalled flags so that code 2000 is sent when both have
 * happened, whichever comes second. sendData turns the game's "cmd" events into role reports and
 * tracking events.
 */
package com.fenrelia.mg;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.KYPlatform;
import com.prinoren.core.widget.SplashView;
import com.prinoren.sdk.entrance.MgSDKManager;
import com.prinoren.sdk.entrance.listener.SdkListener;
import com.prinoren.task.bean.PaymentInfo;
import com.prinoren.task.bean.RoleInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FenreliaSDK extends IFenreliaSDK {

    /*
     * 日志TAG
     * */
    private static final String TAG = "channel_mg_230921";

    /*
     * SDK实例对像
     * */
    private static MgSDKManager MGGAMESDK = MgSDKManager.getInstance();
    /*
     * 登录参数
     * */
    private String sdkchannelId = "";
    /**
     * This and sdkidConfig on the next line work like sdkchannelId: an empty string means not
     * loaded yet, and the getters below fill them lazily from KYPlatform.config().
     */
    private String sdkgameId = "";
    private String sdkidConfig = "";

    /*
     * SDK登录成功数据
     * */
    private JSONObject loginJson = new JSONObject();
    /**
     * Holds the string last sent with code 2001 after a successful login; it is overwritten on
     * each success and left as is on failure.
     */
    private String loginRet;
    private JSONObject currenyJson;

    /*
     * SDK初始化状态
     * */
    private boolean isInit = false;

    /*
     * 游戏已请求初始化(callInit)，初始化完成时回调
     * */
    private boolean isInitCalled = false;


    /*
     * SDK回调接口,用于接收SDK回调接口数据
     * */
    private SdkListener listener = new SdkListener() {

        /**
         * SDK初始化成功
         */
        @Override
        public void onInitSuccess() {
            // The flag is set before the check so that a callInit arriving later sees init as
            // finished and sends 2000 itself.
            isInit = true;
            // If the game has not called callInit yet, nothing is sent here; callInit sends 2000
            // once it is called.
            if (isInitCalled) {
                KYPlatform.getInstance().callback(2000, "true");
            }
        }

        /**
         * 去登录回调，成功
         *
         * @param token
         */
        @Override
        public void onLoginSuccess(String token) {

            try {
                // Keeps the token so loginInfo can return it later; a JSONException is only
                // printed, and the login callback still goes out below.
                loginJson.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The parameters reported to the game combine the SDK token with the channel, game and
            // SDK ids from config, and the device IMEI, which is sent under both ky_code and
            // device.
            HashMap<String, String> loginInfo = new HashMap<String, String>();
            loginInfo.put("comsdk_token", token);
            loginInfo.put("game_id", getSdkGameId());
            loginInfo.put("gcid", getSdkChannelId());
            loginInfo.put("sdk_id", getSdkIdConfig());
            loginInfo.put("url_original", "1");
            loginInfo.put("ky_code", KYPlatform.info().getImei());
            loginInfo.put("device", KYPlatform.info().getImei());
            loginInfo.put("package_name", KYPlatform.info().getPackageName());

            // KYPlatform.mapToUrl flattens the map into one string, which is the payload of code
            // 2001.
            loginRet = KYPlatform.mapToUrl(loginInfo);
            KYPlatform.getInstance().callback(2001, loginRet);
        }

        /**
         * 去登录回调，失败
         *
         * @param token
         */
        @Override
        public void onLoginFail(int code, String token) {
            // A failed login also reports code 2001, but with an empty payload, so the game tells
            // failure from success by the empty string; the SDK's error code is dropped.
            KYPlatform.getInstance().callback(2001, "");
        }

        /**
         * 登出回调
         */
        @Override
        public void onLogoutSuccess() {
            // Logout reports code 2006 with an empty payload whether it came from loginOut,
            // switchAccount or the SDK itself.
            KYPlatform.getInstance().callback(2006, "");
        }


        /**
         * 分享回调，成功
         *
         * @param token
         */
        @Override
        public void onShareSuccess(String token) {

        }
        /**
         * 分享回调，失败
         *
         * @param token
         */
        @Override
        public void onShareError(String token) {

        }
        /**
         * 分享回调，取消
         *
         * @param token
         */
        @Override
        public void onShareCancel(String token) {

        }

        /**
         * 关闭游戏回调
         *
         * @param code
         */
        @Override
        public void onExit(int code) {

        }

        /**
         * 支付回调，成功
         */
        @Override
        public void onPaySuccess(String productCode) {

        }


        /**
         * 支付回调，失败
         */
        @Override
        public void onPayFail(String productCode,int code, String msg) {

        }

    };

    /*
     * 获取渠道ID
     * */
    private String getSdkChannelId() {
        // A null or empty value triggers a re-read, so if config returns an empty id it is fetched
        // again on every call.
        if (sdkchannelId == null || "".equals(sdkchannelId)) {
            //获取配置文件中的渠道ID
            sdkchannelId = KYPlatform.config().channelId();
        }
        return sdkchannelId;
    }

    /*
     * 获取渠道游戏ID
     * */
    private String getSdkGameId() {
        if (sdkgameId == null || "".equals(sdkgameId)) {
            sdkgameId = KYPlatform.config().gameId();
        }
        return sdkgameId;
    }

    /*
     * 获取配置中的SDKID
     * */
    private String getSdkIdConfig() {
        if (sdkidConfig == null || "".equals(sdkidConfig)) {
            sdkidConfig = KYPlatform.config().sdkId();
        }
        return sdkidConfig;
    }

    /*
     * ################# 生命周期 functions ##################
     * */

    @Override
    public Boolean isSupport(int methodId) {
        // The three ids accepted here are the same ones customMethod handles; any other id is left
        // to the base class.
        if (methodId == 2003) {
            return true;
        } else if (methodId == 2036) {

            return true;
        } else if (methodId == 2088) {
            return true;

        } else {
            return super.isSupport(methodId);
        }
    }

    @Override
    public Boolean onCreate(Bundle savedInstanceState) {
        // Full screen is requested first, then the splash; SDK init runs only in the splash finish
        // callback, so no listener callback such as onInitSuccess can arrive before the splash
        // ends.
        Log.i(TAG, "onCreate");
        //请求全屏
        MGGAMESDK.requestFullScreen(getActivity());
        //先显示splash，当splash播放结束后初始化SDK
        MGGAMESDK.showSplashView(getActivity(), new SplashView.SplashFinishListener() {
            @Override
            public void onFinish() {
                // Registers listener, which sets isInit and carries the login and logout results
                // back to the game.
                MGGAMESDK.init(getActivity(), listener);
            }
        });
        return null;
    }

    @Override
    public Boolean onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        return null;
    }

    @Override
    public Boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.i(TAG, "onActivityResult");
        // Passes every activity result to the SDK along with the current activity.
        MGGAMESDK.onActivityResult(getActivity(), requestCode, resultCode, data);
        return null;
    }

    @Override
    public Boolean onResume() {
        Log.i(TAG, "onResume");
        // Called on every resume, not only the first one.
        MGGAMESDK.onGameReady();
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
        // The focus change is forwarded with the current activity.
        MGGAMESDK.onWindowFocusChanged(getActivity(), hasFocus);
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
    public Boolean onRequestPermissionsResult(int requestCode,
                                              String[] permissions, int[] grantResults) {
        MGGAMESDK.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        // The SDK sees the permission result first; the base class result is what this method
        // returns.
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent");
        // Always returns false, so key events are never reported as handled here.
        return false;
    }

    /**
     * ################# interface functions ##################
     */
    /*
     * 初始化
     * */
    @Override
    public String callInit(String data) {
        Log.i(TAG, "callInit");
        // If init has not finished yet, 2000 is reported when it does.
        isInitCalled = true;
        // Covers the case where init already finished before the game asked, when onInitSuccess
        // skipped the callback.
        if (isInit) {
            KYPlatform.getInstance().callback(2000, "true");
        }
        // Returns "true" at once whatever the init state; the real outcome only arrives through
        // code 2000.
        return "true";
    }

    /*
     * 登录
     * */
    @Override
    public String showLogin(String data) {
        Log.i(TAG, "showLogin");
        // Login is posted to the main thread and this method returns "true" before it runs; the
        // result comes later through onLoginSuccess or onLoginFail as code 2001.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                MGGAMESDK.login();
                return false;
            }
        });

        return "true";
    }
    @Override
    public String getSuffix(String data) {
        // The login suffix is taken straight from config on every call, with no caching.
        return KYPlatform.config().loginSuffix();
    }
    /*
     * 支付
     * */
    @Override
    public String showPay(final String data) {
        Log.i(TAG, "showPay");
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // The payment JSON is parsed inside the main-thread callback, which is why data is
                // final and captured here.
                JSONObject enterJson = str2Json(data);

                //区服id
                String serverId = KYPlatform.getInstance().getJValue(enterJson, "serverId", "");
                //用户角色id
                String roleId = KYPlatform.getInstance().getJValue(enterJson, "roleId", "");
                //用户id
                String account = KYPlatform.getInstance().getJValue(enterJson, "account", "");
                //用户昵称
                String nick = KYPlatform.getInstance().getJValue(enterJson, "nick", "");
                //用户等级
                String level = KYPlatform.getInstance().getJValue(enterJson, "level", "");
                //用户vip等级
                String vipLevel = KYPlatform.getInstance().getJValue(enterJson, "vipLevel", "");

                //支付金额(分)
                String payNum = KYPlatform.getInstance().getJValue(enterJson, "payNum", "");
                //支付币名称
                String payName = KYPlatform.getInstance().getJValue(enterJson, "payName", "");
                //支付数量
                String payCount = KYPlatform.getInstance().getJValue(enterJson, "payCount", "");
                //订单号
                String orderId = KYPlatform.getInstance().getJValue(enterJson, "billNO", "");
                //支付地址
                String payUrl = KYPlatform.getInstance().getJValue(enterJson, "payUrl", "");
                //元宝
                String YB = KYPlatform.getInstance().getJValue(enterJson, "yb", "");
                //联盟名
                String clubName = KYPlatform.getInstance().getJValue(enterJson, "clubName", "");
                //区服名
                String serverName = KYPlatform.getInstance().getJValue(enterJson, "serverName", "");
                //游戏后台对应商品ID
                String produceId = KYPlatform.getInstance().getJValue(enterJson, "produceId", "");
                String description = KYPlatform.getInstance().getJValue(enterJson, "descript", "");
                String exchange = KYPlatform.getInstance().getJValue(enterJson, "exchange", "");
                // The dollar amount only feeds the log line below: payNum "499" gives 499/100 =
                // "4.99", and a value that fails to parse, such as "", leaves "0".
                String amount = "0";
                try{
                    amount = String.valueOf(Float.parseFloat(payNum)/100);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
                Log.d("FENRELIA","充值金额(美元)-->" + amount);
                // 金额以分为单位传入
                PaymentInfo paymentInfo = new PaymentInfo.Builder()
                        .productCode(produceId)
                        .serverId(serverId)
                        .serverName(serverName)
                        .roleId(roleId)
                        .roleName(nick)
                        .gameOrderId(orderId)
                        .gameExt(orderId)
                        .amount(stringToInt(payNum,1))
                        .currency("USD")
                        .productName(description)
                        .productDesc(description)
                        .build();

                // The builder passes payNum as whole cents through stringToInt with default 1, so
                // "499" becomes 499 while "4.99" or "" becomes 1; the order id is sent both as
                // gameOrderId and gameExt. onPaySuccess and onPayFail send nothing back to the
                // game.
                MGGAMESDK.pay(paymentInfo);
                return false;
            }
        });

        // Returns "true" before the payment has even been posted, so the return value says nothing
        // about the payment's outcome.
        return "true";
    }

    /*
     * 打开个人中心
     * */
    @Override
    public String userCenter(String data) {
        Log.i(TAG, "userCenter");
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Opens the SDK's user center on the main thread; nothing is reported back to the
                // game.
                MGGAMESDK.userCenter();
                return false;
            }
        });

        return "true";
    }

    /*
     * 切换账号
     * */
    @Override
    public String switchAccount(String data) {
        Log.i(TAG, "switchAccount");
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Switching account only logs out here; if the SDK then calls onLogoutSuccess, the
                // game receives 2006 and must start a new login itself.
                MGGAMESDK.logout();
                return false;
            }
        });
        return "true";
    }

    @Override
    public String loginOut(String data) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Same logout call as switchAccount, also posted to the main thread.
                MGGAMESDK.logout();
                return false;
            }
        });

        return "true";
    }

    @Override
    public String loginInfo(String data) {
        // Gives "{}" before any successful login and {"token":...} afterwards; the token is kept
        // after logout or a failed login.
        return loginJson.toString();
    }

    /**
     * Parses a decimal int; anything Integer.parseInt rejects, such as "", "12.5" or a value above
     * 2147483647, is printed and replaced by defaultValue, so "12" gives 12 and "12.5" gives the
     * default.
     */
    private int stringToInt(String value, int defaultValue){
        try{
            return Integer.parseInt(value);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return defaultValue;
    }
    /*
     * 上传数据
     * */
    @Override
    public String sendData(String data) {
        Log.i(TAG, "sendData");
        JSONObject enterJson = str2Json(data);
        // The cmd field picks the branch below; an unknown or missing cmd falls through every
        // branch and does nothing.
        String type = KYPlatform.getInstance().getJValue(enterJson, "cmd", "");
        //区服id
        String serverId = KYPlatform.getInstance().getJValue(enterJson, "serverId", "");
        //用户角色id
        String roleId = KYPlatform.getInstance().getJValue(enterJson, "roleId", "");
        //用户id
        String account = KYPlatform.getInstance().getJValue(enterJson, "account", "");
        //用户昵称
        String nick = KYPlatform.getInstance().getJValue(enterJson, "nick", "");
        //用户等级
        String level = KYPlatform.getInstance().getJValue(enterJson, "level", "0");
        //用户vip等级
        String vipLevel = KYPlatform.getInstance().getJValue(enterJson, "vipLevel", "");
        //元宝
        String YB = KYPlatform.getInstance().getJValue(enterJson, "yb", "");
        //联盟名
        String clubName = KYPlatform.getInstance().getJValue(enterJson, "clubName", "");
        //区服名
        String serverName = KYPlatform.getInstance().getJValue(enterJson, "serverName", "");

        //角色创建时间
        String createRoleTime = KYPlatform.getInstance().getJValue(enterJson, "createRoleTime", "");

        //角色等级变化时间
        String levelUpTime = KYPlatform.getInstance().getJValue(enterJson, "levelUpTime", "");
        //总充值金额-游戏内玩家总充值金额
        String allChongZhi = KYPlatform.getInstance().getJValue(enterJson, "allChongZhi", "-1");
        //累计消费
        String allXiaoFei = KYPlatform.getInstance().getJValue(enterJson, "allXiaoFei", "");

        // Only level and power default to "0", and allChongZhi to "-1"; the other fields default
        // to "", which stringToInt turns into its fallback.
        String power = KYPlatform.getInstance().getJValue(enterJson, "power", "0");

        // A 13-digit milliseconds value is cut back to seconds here; a 10-digit seconds value such
        // as "1700000000" and any other length are passed on unchanged, and an empty field takes
        // the current-time fallback below.
        int timeLength = createRoleTime.length();
        // Without this cut a 13-digit value would overflow int in stringToInt and fall back to the
        // current time; the 10 digits kept, such as 1700000000, fit in an int.
        if (timeLength == 13) {
            //13位毫秒时间戳去掉后三位，转为秒
            createRoleTime = createRoleTime.substring(0, timeLength - 3);
        }
        // The three role branches build the same RoleInfo; they differ only in which SDK report
        // method and tracking event follow.
        if ("enterGameServer".equals(type)) {
            RoleInfo roleInfo = new RoleInfo.Builder().serverId(serverId)
                    .serverName(serverName)
                    .platformUId(account)
                    .roleId(roleId)
                    .roleName(nick)
                    .roleLevel(stringToInt(level, 0))
                    .vipLevel(stringToInt(vipLevel, 0))
                    .battleStrength(stringToInt(power, 0))
                    .roleCTime(stringToInt(createRoleTime, (int) (System.currentTimeMillis() / 1000)))
                    .build();
            // The role is reported before the tracking event; the event name and token are fixed
            // strings.
            MGGAMESDK.onLoginServer(roleInfo);
            MGGAMESDK.trackEvent("login", "hs2msz", null);
        } else if ("createRole".equals(type)) {
            RoleInfo roleInfo = new RoleInfo.Builder().serverId(serverId)
                    .serverName(serverName)
                    .platformUId(account)
                    .roleId(roleId)
                    .roleName(nick)
                    .roleLevel(stringToInt(level, 0))
                    .vipLevel(stringToInt(vipLevel, 0))
                    .battleStrength(stringToInt(power, 0))
                    .roleCTime(stringToInt(createRoleTime, (int) (System.currentTimeMillis() / 1000)))
                    .build();
            MGGAMESDK.onCreateRole(roleInfo);
            MGGAMESDK.trackEvent("create_role", "5c0m42", null);
        } else if ("levelChange".equals(type)) {
            RoleInfo roleInfo = new RoleInfo.Builder().serverId(serverId)
                    .serverName(serverName)
                    .platformUId(account)
                    .roleId(roleId)
                    .roleName(nick)
                    .roleLevel(stringToInt(level, 0))
                    .vipLevel(stringToInt(vipLevel, 0))
                    .battleStrength(stringToInt(power, 0))
                    .roleCTime(stringToInt(createRoleTime, (int) (System.currentTimeMillis() / 1000)))
                    .build();
            MGGAMESDK.updateRoleInfo(roleInfo);
            // Level is compared as an exact string, so only "10" and "20" fire their events; "010"
            // or "10.0" fire nothing, even though stringToInt would read "010" as 10.
            if ("10".equals(level)) {
                MGGAMESDK.trackEvent("valid_user", "9kkh48", null);
            } else if ("20".equals(level)) {
                MGGAMESDK.trackEvent("top_valid_user", "iamqqk", null);
            }
        } else if ("FirstRecharge".equals(type)) {

            // FirstRecharge sends only a tracking event and builds no RoleInfo.
            MGGAMESDK.trackEvent("iap_1st_will", "ebhhhn", null);
        } else if ("googleFiveStar".equals(type)) {
            // googleFiveStar asks the SDK to show its rating prompt; no result is reported.
            MGGAMESDK.rateUs();
        }
        // Returns null for every cmd, including ones that did nothing.
        return null;
    }

    /*
     * 需要打开对应的中心还是自己的
     * */
    @Override
    public Boolean PressBack(String data) {
        // Always returns false, whatever data is passed.
        return false;
    }

    @Override
    public String getSDKId() {
        // The same cached config value that onLoginSuccess sends as sdk_id.
        return getSdkIdConfig();
    }

    @Override
    public String SetCallback(String data) {
        return null;
    }

    /**
     * 确认用户名，原样返回
     * @param data
     * @return
     */
    @Override
    public String confirmUserName(String data) {
        // Returns the input unchanged, including null.
        return data;
    }

    /*
     * 自定义扩展接口
     * */
    @Override
    public String customMethod(int code, String param) {
        // Code 2003 makes no SDK call, 2036 opens param as a URL and 2088 starts a share; every
        // case returns "", and the share result handlers in listener send nothing back.
        switch (code) {
            case 2003: {

                return "";
            }
            case 2036: {
                MGGAMESDK.openUrl(getActivity(),param);
                return "";
            }
            case 2088: {
                MGGAMESDK.share();
                return "";
            }

            default: {
                return "";
            }
        }
    }

    @Override
    public Boolean exist() {
        // Always returns null.
        return null;
    }
}

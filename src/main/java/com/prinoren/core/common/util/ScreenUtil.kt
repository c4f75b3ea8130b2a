/*
 * Keeps a single shared instance that records the screen size once, scales design values drawn
 * against a 1080-pixel short side, and sets the fullscreen, navigation bar and display cutout
 * settings of an activity's window. Notch detection runs in handleNotchInScreen. It keeps its
 * answer in memory and in SharedPreferences under "hasNotchInScreen" and "notchHeight", and
 * isHasCutout, notchHeight and hideNavigationBar read that answer later. isLandscape and the
 * cutout logic depend on the launcher activity's declared orientation, which is cached after the
 * first lookup. requestFullScreen is the usual entry point: it hides the title, sets fullscreen
 * flags, starts notch detection if needed, then hides the navigation bar.
 */
package com.prinoren.core.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 屏幕适配工具类，用于适配分辨率
 */
class ScreenUtil {
    var res: Resources? = null

    /**
     * Evaluated once, on first access, under a lock, so later changes to the resource are not seen
     * while this instance lives.
     */
    private val isUseCutoutValue: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        isUseCutoutInit()
    }


    /**
     * Null means not yet known, so callers fall back to SharedPreferences or detection; true or
     * false is the settled answer.
     */
    private var hasNotchInScreen: Boolean? = null

    /**
     * 屏幕宽度像素：较大值
     */
    var screenWidth = 0
        private set

    /**
     * 屏幕高度像素：较小值
     */
    var screenHeight = 0
        private set

    /**
     * Cached launcher orientation; volatile so a value written by one thread is seen by others.
     */
    @Volatile
    private var screenOrientation: Int? = null

    /**
     * Keyed by activity class name, so a second registration from the same activity class replaces
     * the first rather than adding to it.
     */
    private val onApplyWindowInsetsListeners = mutableMapOf<String, OnApplyWindowInsetsListener>()

    interface SafeInsetListener {
        fun onSafeInsetChange(left: Int, top: Int, right: Int, bottom: Int)
    }

    /** 刘海屏高度 **/
    var notchHeight: Int? = null
        get() {
        // Once any value is set, including 0, it is returned without reading preferences again.
        if (field != null) {
            return field!!
        }
        // Without a cutout the height is 0; with one, the height saved by handleNotchInScreen is
        // used if present.
        field = if (!isHasCutout) 0 else {
            SharedPreferencesUtils.getInteger("notchHeight", null)
        }
        // Fallback when no height was saved: 100 design pixels scaled by the short side, e.g. 1440
        // gives 1440 * 100 / 1080 = 133.
        if (field == null) {
            field = getInstance(ContextUtil.getApplicationContext()).getHorizontalPX(100.0)
        }
        return field!!
    }

    val isUseCutout: Boolean
        get() {
            return isUseCutoutValue
        }

    /**
     * Whether the game draws into the cutout area: the integer resource mgUseCutout set to 1.
     */
    private fun isUseCutoutInit() = ResourceUtil.findIntegerByName(ContextUtil.getApplicationContext(), "mgUseCutout") == 1

    val isHasCutout: Boolean
        get() {
            // On Android 8.0 and later in a portrait game, an unknown answer is loaded from
            // SharedPreferences; in landscape only the in-memory value counts, so the result stays
            // false until requestFullScreen or handleNotchInScreen fills it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!isLandscape(ContextUtil.getApplicationContext()) && hasNotchInScreen == null){
                    hasNotchInScreen = SharedPreferencesUtils.getBoolean("hasNotchInScreen", null)
                }
            }
            if (hasNotchInScreen != null && hasNotchInScreen!!) {
                return true
            }
            return false
        }

    /**
     * Called once from getInstance; the size is read a single time, so later rotation or window
     * resizing does not update screenWidth and screenHeight.
     */
    private fun init(context: Context) {
        hasInited = true
        res = context.resources
        try {
            var widthPx: Int //屏幕的宽
            var heightPx: Int //屏幕的高
            val wm =
                context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val rect: Rect = wm.currentWindowMetrics.bounds
                widthPx = rect.width()
                heightPx = rect.height()
            } else {
                val dm = DisplayMetrics()
                wm.defaultDisplay.getRealMetrics(dm)
                widthPx = dm.widthPixels
                heightPx = dm.heightPixels
            }
            //以较大值为屏幕宽度
            if (widthPx > heightPx) {
                screenWidth = widthPx
                screenHeight = heightPx
            } else {
                screenWidth = heightPx
                screenHeight = widthPx
            }
        } catch (e: Exception) {
            e.printStackTrace()
            screenWidth = 1920
            screenHeight = 1080
        }
    }

    fun getHorizontalPX(valuePX: Double): Int {
        // 水平像素
        return (screenHeight * (valuePX / 1080.0)).toInt()
    }

    /**
     * Scales a value drawn for a 1080-pixel short side, e.g. 36 on a 720-high screen gives 720 *
     * 36 / 1080 = 24; fractions are truncated.
     */
    fun getVerticalPX(valuePX: Double): Int {
        // 垂直像素
        return (screenHeight * (valuePX / 1080.0)).toInt()
    }



    /**
     * A portrait game on a notched screen that does not draw into the cutout leaves fullscreen and
     * hides only the navigation bar. Every other case goes fully immersive, first letting the
     * window extend into the short-edge cutout when the game draws there. Both paths make the bars
     * transparent and keep the screen on.
     */
    fun hideNavigationBar(window: Window?) {
        if (window == null) {
            return
        }
        val decorView = window.decorView ?: return
        val hasCutout = isHasCutout
        var uiOptions = -1
        if (hasCutout && !isUseCutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isLandscape(
                ContextUtil.getApplicationContext()
            )
        ) {
            //刘海屏竖屏游戏退出全屏
            MgLog.d("凹口屏，竖屏游戏启用非全屏模式")
            exitFullScreen(window)
            uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            // The short-edges cutout mode is set only on Android 9 and later, where that layout
            // attribute exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && hasCutout && isUseCutout) {
                setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
            }
            MgLog.d("全屏模式")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE //保持布局状态
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //隐藏导航栏
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //保持全屏
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    or View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) //粘性沉浸模式
        }
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (uiOptions > -1) {
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * 查询apk启动横竖屏
     *
     */
    fun getLauncherOrientation(context: Context): Int {
        // Cached after the first call, so the package manager is queried only once per instance.
        if (screenOrientation != null) {
            return screenOrientation!!
        }
        // The app's own action takes priority; the standard MAIN action is used only when no
        // activity handles it, and SENSOR_LANDSCAPE is the default when neither matches.
        var resolveInfo = getResolveInfo("com.prinoren.action.main", context)
        if (resolveInfo?.activityInfo != null) {
            screenOrientation = resolveInfo.activityInfo.screenOrientation
        } else {
            resolveInfo = getResolveInfo("android.intent.action.MAIN", context)
            screenOrientation = resolveInfo?.activityInfo?.screenOrientation ?: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        if (screenOrientation != null && ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == screenOrientation) {
            // 未指定方向时默认当做横屏
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        return screenOrientation!!
    }

    /**
     * Matches activities only within this app's package and returns the first one found; a null
     * context throws.
     */
    fun getResolveInfo(action: String?, context: Context?): ResolveInfo? {
        val intent = Intent(action, null)
        intent.setPackage(context!!.packageName)
        val list = context.packageManager.queryIntentActivities(intent, 0)
        if (list.isNotEmpty()) {
            return list[0]
        }
        return null
    }

    /**
     * 进行屏幕截图
     *
     * @return 截图文件路径
     */
    fun screenshot(activity: Activity): String? {
        // Captures the root view through the drawing cache and writes it as a PNG to one fixed
        // file in the cache directory, replacing the previous screenshot; an exception during
        // capture returns an empty string.
        try {
            val view = activity.window.decorView.findViewById<View>(android.R.id.content).rootView
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache(true)
            val bitmap = view.getDrawingCache(true)
            var url: String? = null
            try {
                val file = File(
                    activity.cacheDir.absolutePath,
                    "screenshot.png"
                )
                file.createNewFile()
                // The URI is assigned before the PNG is written, so an IOException while writing
                // still returns it; null comes back only when the file cannot be created.
                url = file.toURI().toString()
                FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            view.isDrawingCacheEnabled = false
            bitmap.recycle()
            return url
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 当前游戏能否横屏展示？
     */
    fun isLandscape(context: Context): Boolean {
        // A SENSOR orientation is decided by the display's current rotation. Any other declared
        // orientation counts as landscape unless it is one of the four portrait constants, so
        // values such as USER or FULL_SENSOR return true.
        val orientation = getLauncherOrientation(context)
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            // 获取当前的显示角度，通过角度判断是否可以横屏
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            when (display.rotation) {
                Surface.ROTATION_0, Surface.ROTATION_180 -> return false
                Surface.ROTATION_90, Surface.ROTATION_270 -> return true
                else -> return false
            }
        }
        // 竖屏检测
        return orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                orientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT &&
                orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT &&
                orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
    }

    /**
     * 设置为全屏模式
     */
    fun requestFullScreen(activity: Activity) {
        // Each step has its own try block, so a failure in one does not skip the others;
        // requestWindowFeature only works before content is added, and its exception is absorbed
        // here.
        try {
            ContextUtil.addActivity(activity, false)
            // 设置没有标题栏
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
        try {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // The answer comes from memory first, then SharedPreferences; only a device with no
            // stored answer triggers live detection.
            if (hasNotchInScreen == null) {
                hasNotchInScreen = SharedPreferencesUtils.getBoolean("hasNotchInScreen", null)
            }
            if (hasNotchInScreen == null) {
                //首次无法获取数据则进行预设置,判断是否存在刘海屏
                handleNotchInScreen(activity)
            }
            // On Android 8.1 and later detection finishes in a later insets callback, so this
            // check may not yet see the cutout.
            if (isHasCutout && isUseCutout) {
                // 设置显示在刘海区域内
                setCutoutMode(
                    activity.window,
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                )
            }
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
        try {
            hideNavigationBar(activity.window)
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }

    /**
     * 设置window，使其退出全屏，并显示状态栏以及导航栏
     */
    fun exitFullScreen(window: Window) {
        try {
            // 不在刘海区域内显示
            setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER)
            val lp = window.attributes
            // Clears only the fullscreen bit by AND-ing with its complement, keeping every other
            // window flag.
            lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = lp
        } catch (e: Exception) {
            MgLog.e("exitFullScreen 发生异常: " + e.message)
        }
    }

    /**
     * The dispatcher on this activity's decor view forwards each insets event to every registered
     * listener, including ones from other activity classes, and passes the insets on unchanged.
     */
    fun addOnApplyWindowInsetsListener(activity: Activity, onApplyWindowInsetsListener: OnApplyWindowInsetsListener) {
        onApplyWindowInsetsListeners[activity::class.java.name] = onApplyWindowInsetsListener
        val dispatchingListener = OnApplyWindowInsetsListener { v, insets ->
            onApplyWindowInsetsListeners.forEach { (_, value) ->
                value.onApplyWindowInsets(v, insets)
            }
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            activity.window.decorView,
            dispatchingListener
        )
    }

    /**
     * 处理刘海屏
     */
    fun handleNotchInScreen(activity: Activity) {
        // Detection runs only when neither memory nor SharedPreferences holds an answer.
        hasNotchInScreen = hasNotchInScreen ?: (SharedPreferencesUtils.getBoolean("hasNotchInScreen", null))
        if (hasNotchInScreen != null) {
            return
        }
        // Below 8.0 the result is false; 8.0 asks the vendor checks, 8.1 and later the insets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 8.0以下手机设备没有刘海
            hasNotchInScreen = false
            SharedPreferencesUtils.setBoolean("hasNotchInScreen", false)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // 8.1以上手机
            // 开启安全区域适配,全面屏(刘海屏)
            setCutoutMode(activity.window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
            // The callback acts only while the answer is still null, so the first insets event
            // settles it and later events pass through untouched.
            addOnApplyWindowInsetsListener(activity, OnApplyWindowInsetsListener { _, windowInsetsCompat ->
                if (hasNotchInScreen == null) {
                    val displayCutout =
                        windowInsetsCompat.displayCutout
                    if (displayCutout != null) {
                        // The first non-zero safe inset in the order top, left, right, bottom
                        // becomes the height. For example, top 0 and left 88 gives 88 and a notch;
                        // all zeros give 0, no notch and no saved height.
                        notchHeight = 0
                        if (displayCutout.safeInsetTop > 0) {
                            notchHeight = displayCutout.safeInsetTop
                        } else if (displayCutout.safeInsetLeft > 0) {
                            notchHeight = displayCutout.safeInsetLeft
                        } else if (displayCutout.safeInsetRight > 0) {
                            notchHeight = displayCutout.safeInsetRight
                        } else if (displayCutout.safeInsetBottom > 0) {
                            notchHeight = displayCutout.safeInsetBottom
                        }
                        hasNotchInScreen = notchHeight!! > 0
                        if (hasNotchInScreen!!) {
                            SharedPreferencesUtils.setInt(
                                "notchHeight",
                                notchHeight!!
                            )
                        }
                    } else {
                        // Without cutout data in the insets, the vendor and system feature checks
                        // decide.
                        hasNotchInScreen = hasNotch(activity)
                    }
                    //持久化保存
                    SharedPreferencesUtils.setBoolean(
                        "hasNotchInScreen",
                        hasNotchInScreen!!
                    )
                    // Reapplies the window setup once a notch is confirmed, since
                    // requestFullScreen has already called hideNavigationBar before this callback.
                    if (hasNotchInScreen!!) {
                        hideNavigationBar(activity.window)
                    }
                }
                windowInsetsCompat
            })
        } else {
            //8.1以下通过厂商接口判断是否刘海屏
            hasNotchInScreen = hasNotch(activity)
            SharedPreferencesUtils.setBoolean("hasNotchInScreen", hasNotchInScreen!!)
        }
        // Covers the paths that settle synchronously; on the insets path the answer is usually
        // still null here, so the callback does this instead.
        if (isHasCutout) {
            hideNavigationBar(activity.window)
        }
    }

    /**
     * The modified attributes take effect only when reassigned to the window; the Error catch also
     * covers the attribute being missing on platforms before Android 9.
     */
    private fun setCutoutMode(window: Window, cutoutMode: Int) {
        try {
            //刘海屏
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = cutoutMode
            window.attributes = lp
        } catch (e: java.lang.Exception) {
            Log.e("MgLog", "setCutoutMode Exception:" + e.message)
        } catch (e: java.lang.Error) {
            Log.e("MgLog", "setCutoutMode Error:" + e.message)
        }
    }

    companion object {
        @JvmStatic
        fun countTextSize(context: Context, pxValue: Float): Int {
            // Scales a text size through getVerticalPX, so it follows the short side.
            return getInstance(context).getVerticalPX(pxValue.toDouble())
        }

        @Volatile
        private var screenUtil: ScreenUtil? = null
        @Volatile
        private var hasInited = false

        /**
         * @param context
         * @return ScreenUtil 返回类型
         * @dec 获取该类的实例
         */
        @JvmStatic
        fun getInstance(context: Context): ScreenUtil {
            // The volatile read skips the lock once an instance exists, and the second read inside
            // the lock stops two threads from each creating one; the context is used only at that
            // first creation.
            var util = screenUtil
            if (util === null) {
                synchronized(ScreenUtil::class.java) {
                    util = screenUtil
                    if (util === null) {
                        util = ScreenUtil()
                        screenUtil = util
                        if (!hasInited) {//如果没有被初始化
                            util!!.init(context)
                        }
                    }
                }
            }
            return util!!
        }

        /**
         * Checks run in this order and stop at the first true result.
         */
        private fun hasNotch(context: Context): Boolean {
            return huaweiHasNotch(context) || oppoHasNotch(context) || vivoHasNotch(context) || hardHasNotch(
                context
            )
        }

        /**
         * android原生
         *
         * @param context 上下文
         * @return 是否刘海屏手机
         */
        private fun hardHasNotch(context: Context): Boolean {
            return context.packageManager.hasSystemFeature("android.hardware.notch_support")
        }

        /**
         * oppo
         *
         * @param context 上下文
         * @return 是否刘海屏手机
         */
        private fun oppoHasNotch(context: Context): Boolean {
            return context.packageManager
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        }

        /**
         * 华为
         *
         * @param context 上下文
         * @return 是否刘海屏手机
         */
        private fun huaweiHasNotch(context: Context?): Boolean {
            // Any Exception, including a missing class or method or a null context, yields false.
            var ret = false
            try {
                val loader = context!!.classLoader
                val classHwNotchSizeUtil = loader
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val getMethod =
                    classHwNotchSizeUtil.getMethod("hasNotchInScreen")
                // For a static method the receiver argument of invoke is ignored.
                ret = getMethod.invoke(classHwNotchSizeUtil) as Boolean
            } catch (ignore: Exception) {
            }
            return ret
        }

        /**
         * vivo
         *
         * @param context 上下文
         * @return 是否刘海屏手机
         */
        private fun vivoHasNotch(context: Context?): Boolean {
            var ret = false
            try {
                // Uses the same reflective pattern as huaweiHasNotch; any failure yields false.
                val loader = context!!.classLoader
                val classFtFeature =
                    loader.loadClass("android.util.FtFeature")
                val getMethod = classFtFeature.getMethod(
                    "isFeatureSupport", *arrayOf<Class<*>>(
                        Int::class.javaPrimitiveType!!
                    )
                )
                ret = getMethod.invoke(classFtFeature, 0x00000020) as Boolean
            } catch (ignore: Exception) {
            }
            return ret
        }
    }
}

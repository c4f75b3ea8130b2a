/*
 * Sends system, device-info, UI and permission codes through KYPlatform.handle on a Robolectric
 * game activity. After each call the main looper is idled, so toasts, dialogs and window changes
 * exist before the assertions run. Device values are planted through shadows first. Callbacks are
 * found by searching all captured output, which is never cleared between calls. The permission
 * test replays a denial as the system would report it and then follows the settings dialog.
 */
package com.fenrelia.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowManager;

import com.fenrelia.KYPlatform;
import com.fenrelia.activity.FenreliaWelcomeActivity;
import com.fenrelia.thds.webs.KKWAN_WebviewActivity;
import com.ky.game.MainGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Issue 4's handlers, each sent through KYPlatform's entry; callbacks are read off UnityPlayer's lines. */
@RunWith(RobolectricTestRunner.class)
public class SysHandlersTest {
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ActivityController<MainGameActivity> controller;
    private MainGameActivity activity;
    /**
     * The same application whose system services the shadows below configure.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(MainGameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private String call(int code, String data) {
        // The result is kept before idling, so work posted to the main thread finishes before the
        // caller asserts on it.
        String result = KYPlatform.getInstance().handle(code, data);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private boolean calledBack(int code, String data) {
        // Looks for the exact text {"code":c,"data":"d"}, so data must contain nothing that JSON
        // escapes. The search covers the whole test's output, not only the latest call.
        return out.toString().contains("{\"code\":" + code + ",\"data\":\"" + data + "\"}");
    }

    private void click(int button) {
        // Clicks a button of the latest alert dialog, then idles so the click's posted work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user refuses the last permission request; the result comes back the way the system hands it over. */
    private void deny() {
        String[] names = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Only one result is given, so this assumes a single permission was requested. The names
        // are taken from that last request.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // The result enters through the activity's result dispatch, the path a real permission
        // response takes.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 8090, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void infoHandlersReadTheDevice() {
        // Battery 57, brightness 51 and memory 1000 of 4000 are planted here, then read back by
        // codes 7, 8, 11 and 12.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000;
        memory.totalMem = 4000;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        assertEquals("1", call(1, ""));
        assertEquals("Fenrelia", call(2, ""));
        assertEquals("com.ky.game", call(3, ""));
        assertEquals("1.0", call(4, ""));
        assertEquals("57", call(7, ""));
        assertEquals("51", call(8, ""));
        assertEquals(Build.MODEL, call(9, ""));
        assertEquals("0a:1b:2c:3d:4e:5f", call(10, ""));
        // WiFi: level,rssi,... of the network at each call
        shadowOf(wifi).setRssi(-50);
        // The second comma-separated field is the RSSI. Installing a new WifiInfo changes it on
        // the next call.
        assertEquals("-50", call(13, "").split(",")[1]);
        WifiInfo next = ShadowWifiInfo.newInstance();
        shadowOf(next).setRssi(-80);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(next);
        assertEquals("-80", call(13, "").split(",")[1]);
        assertEquals("1000", call(11, ""));
        assertEquals("4000", call(12, ""));
        assertEquals(Build.VERSION.RELEASE, call(15, ""));
        assertEquals("0.2", call(118, ""));

        // Google Play services: empty while not installed, then its version name
        assertEquals("", call(20, ""));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionName = "24.1.0";
        // Registering the package lets the next 20 lookup find it and return its versionName.
        shadowOf(app.getPackageManager()).installPackage(gms);
        assertEquals("24.1.0", call(20, ""));
    }

    @Test
    public void uiHandlersChangeTheWindowAndShowTips() {
        call(100, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Invalid JSON is refused before any dialog opens.
        assertEquals("false", call(101, "{bad"));
        assertEquals("true", call(101, "{\"title\":\"T\",\"message\":\"M\",\"buttons\":[\"Yes\",\"No\"]}"));
        // The negative button stands for the second entry, "No", and the callback carries 1.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(calledBack(101, "1"));
        // buttons that are not an array: none, as when they are missing
        assertEquals("true", call(101, "{\"title\":\"T\",\"buttons\":\"Yes\"}"));

        call(104, "");
        int flags = activity.getWindow().getAttributes().flags;
        // Code 104 sets the keep-screen-on bit and 105 clears it; the mask checks only that bit.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call(105, "");
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        assertEquals("false", call(106, "bright"));
        // A non-numeric value is refused. 255 reads back as window brightness 1.0, while 119 sets
        // a fraction directly, here 0.25.
        call(106, "255");
        assertEquals("1.0", call(120, ""));
        call(119, "0.25");
        assertEquals("0.25", call(120, ""));

        call(110, "0");
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, activity.getRequestedOrientation());

        call(108, "copied");
        // Text copied with 108 reads back through 109.
        assertEquals("copied", call(109, ""));

        // The key order is fixed: integer width and height, a decimal density, then an integer
        // densityDpi.
        assertTrue(call(107, "").matches("\\{\"width\":\\d+,\"height\":\\d+,\"density\":[\\d.]+,\"densityDpi\":\\d+}"));
    }

    @Test
    public void systemHandlersStartActivitiesAndAskTheChannel() {
        // An empty URL is refused. A given one is opened as an ACTION_VIEW intent.
        assertEquals("false", call(111, ""));
        call(111, "https://example.org/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());

        // Code 123 opens the in-app web activity with the page in the "url" extra.
        call(123, "https://example.org/page");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(KKWAN_WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/page", web.getStringExtra("url"));

        call(124, Settings.ACTION_SETTINGS);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // an action that no activity handles is no crash
        shadowOf(app).checkActivities(true);
        assertNull(call(124, ""));
        shadowOf(app).checkActivities(false);

        // Code 116 reports the current grant without asking for it.
        assertEquals("false", call(116, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", call(116, Manifest.permission.CAMERA));

        // the test channel never consumes the back press
        assertEquals("false", call(103, ""));

        assertEquals("true", call(114, ""));
        // Code 114 starts the welcome activity and finishes the game activity.
        assertEquals(FenreliaWelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void safeAreaMirrorsAOneSidedCutoutAndFollowsRotation() {
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // Insets.of takes left, top, right and bottom, so this cutout sits only at the top and the
        // right. The report mirrors the right inset onto the left: left 80, right 80.
        display.setDisplayCutout(new DisplayCutout(Insets.of(0, 30, 80, 0), null, null, null, null));
        display.setRotation(Surface.ROTATION_0);

        assertEquals("true", call(115, ""));
        String first = out.toString();
        // The safe-area JSON is itself a string inside data, so its quotes appear escaped in the
        // printed line.
        assertTrue(first, first.contains("\\\"top\\\":\\\"30\\\",\\\"bottom\\\":\\\"0\\\",\\\"left\\\":\\\"80\\\",\\\"right\\\":\\\"80\\\""));
        assertTrue(first.contains("\\\"direction\\\":\\\"1\\\""));

        // each rotation that reaches KYPlatform calls back again: 90 degrees is reported as 3
        display.setRotation(Surface.ROTATION_90);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Only output printed after the first report is searched, so the earlier direction 1
        // cannot satisfy this check.
        assertTrue(out.toString().substring(first.length()).contains("\\\"direction\\\":\\\"3\\\""));
    }

    @Test
    public void refusedPermissionOffersSettingsOrReportsFalse() {
        // showTips 1: an explanation first; the request goes out when it is confirmed
        assertEquals("true", call(117, "{\"permission\":\"android.permission.CAMERA\",\"showTips\":\"1\",\"permissionDescription\":\"for photos\",\"title\":\"Need it\"}"));
        // The explanation dialog shows permissionDescription as its message.
        assertEquals("for photos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        // Confirming sends the request for the permission named in the payload.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // refused for good: the dialog's first button opens this app's settings
        deny();
        // After the refusal, a second dialog appears, titled with the payload's title.
        assertEquals("Need it", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        // The settings screen is started for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // the second button reports false
        call(117, "{\"permission\":\"android.permission.CAMERA\"}");
        deny();
        // Without a title in the payload, the dialog falls back to the ky_setting_permission
        // string.
        assertEquals(app.getString(com.fenrelia.unitylibs.R.string.ky_setting_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(calledBack(117, "false"));
    }
}

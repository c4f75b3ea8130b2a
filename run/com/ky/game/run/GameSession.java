package com.ky.game.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenrelia.KYPlatform;
import com.fenrelia.activity.FenreliaWelcomeActivity;
import com.ky.game.MainGameActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program under Robolectric, as the game runs it (not a surefire test; GameRun starts it).
 * It launches FenreliaWelcomeActivity, follows it to MainGameActivity, then reads standard input
 * line by line: `<code> <payload>` calls KYPlatform's entry and prints `<code> -> <answer>`;
 * a line whose first word is a command runs that command on the rest of the line. Callbacks print
 * as they come (UnityPlayer stand-in). At the end of input the activity is paused, stopped and destroyed.
 * To extend: register more commands in commands(), start what the app needs in beforeApp().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSession {

    /** Line commands: first word of the line, and what runs with the rest of it. */
    protected final Map<String, Consumer<String>> commands = new LinkedHashMap<>();
    /**
     * Set in run() once the welcome screen has named it. Commands read it through a supplier,
     * since they are registered before it exists.
     */
    protected ActivityController<MainGameActivity> game;

    /** `wait <ms>`: lets that much time pass, for background threads and on the main looper. */
    protected void commands() {
        commands.put("wait", ms -> {
            long t = Long.parseLong(ms.trim());
            try {
                // Real time passes for background threads first. Then the main looper advances by
                // the same span, so delayed posts due in it run.
                Thread.sleep(t);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t));
        });
        // `press <button>`: presses a button of the dialog on screen (-1 first, -2 second, -3 third)
        commands.put("press", which -> ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Integer.parseInt(which.trim())).performClick());
        // `answer granted|denied`: the user's answer to the last permission request
        commands.put("answer", answer -> {
            // Null when nothing was requested. The resulting exception is printed by the line
            // loop.
            ShadowActivity.PermissionsRequest request = shadowOf(game.get()).getLastRequestedPermission();
            boolean granted = "granted".equals(answer.trim());
            // Only the word "granted" grants. Any other answer counts as denied.
            if (granted) shadowOf(game.get().getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            // Delivers the answer under the framework's key for permission requests, so the
            // activity's onRequestPermissionsResult runs as on a device.
            shadowOf(game.get()).internalCallDispatchActivityResult("@android:requestPermissions:",
                    request.requestCode, Activity.RESULT_OK, data);
        });
        // `return <resultCode>`: the user comes back from the last screen started for a result
        commands.put("return", code -> shadowOf(game.get()).receiveResult(
                shadowOf(game.get()).getNextStartedActivityForResult().intent, Integer.parseInt(code.trim()), null));
        // `media <ms>`: Robolectric's media player plays any sound source for that long
        commands.put("media", ms -> ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(Integer.parseInt(ms.trim()), 0)));
        // ImageCommands must register before ScreenCommands, which wraps the `show` already in the
        // map.
        ImageCommands.register(commands, () -> game.get());
        ChannelCommands.register(commands, () -> game.get());
        ScreenCommands.register(commands, () -> game.get());
    }

    /** Runs before the app starts (e.g. a local server that the app talks to). */
    protected void beforeApp() {
        // The device's storage is target/sdcard, so input lines can name its files.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        // Both directories point at the same folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        // The device has Google Play services, so Google login goes through GoogleSignIn
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    @Test
    public void run() throws Exception {
        // Commands register first because ScreenCommands sets the screen qualifiers, and those
        // must be in place before any activity is built.
        commands();
        beforeApp();
        // setup() runs create, start and resume. The activity the welcome screen started next
        // becomes the game's launch intent.
        FenreliaWelcomeActivity welcome = Robolectric.buildActivity(FenreliaWelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Window focus is given as on a device, so the focus hooks (0180, 0181) run once at start.
        game = Robolectric.buildActivity(MainGameActivity.class, next).setup().windowFocusChanged(true);
        idle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // A null line is the end of input and ends the session.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // At most two parts: the first word, and the rest kept as typed, spaces included.
            String[] word = line.split("\\s+", 2);
            String rest = word.length > 1 ? word[1] : "";
            try {
                Consumer<String> command = commands.get(word[0]);
                if (command != null) {
                    command.accept(rest);
                } else {
                    // A word that is not a command must be an integer code. Otherwise the parse
                    // error is printed and the loop goes on.
                    int code = Integer.parseInt(word[0]);
                    System.out.println(code + " -> " + KYPlatform.getInstance().handle(code, rest));
                }
            } catch (Exception e) {
                // A failing line is printed with its exception and never stops the session.
                System.out.println("! " + line + ": " + e);
            }
            // Runs what the line posted to the main thread, so its callbacks print before the next
            // line is read.
            idle();
        }
        // Teardown in device order: focus lost, then pause, stop, destroy. The last idle lets the
        // 0171-0174 hooks finish.
        game.windowFocusChanged(false).pause().stop().destroy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

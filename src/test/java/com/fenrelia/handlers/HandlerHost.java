/*
 * Base for the handler tests. It redirects System.out before building the game activity, so every
 * callback line printed by KYPlatform is captured. call clears the capture and then invokes the
 * entry, so callback only sees lines produced after the most recent call. path and json build the
 * arguments the handlers expect.
 */
package com.fenrelia.handlers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenrelia.KYPlatform;
import com.ky.game.MainGameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts the game activity, calls KYPlatform's entry and reads the callbacks the Unity stand-in prints. */
public abstract class HandlerHost {
    /**
     * Shared between call, which clears it, and callback, which parses it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected Activity activity;

    @Before
    public void startGame() {
        stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /** Forgets earlier callbacks, then calls the entry. */
    protected String call(int code, String data) {
        // Clearing first means an earlier callback with the same code cannot be mistaken for the
        // one this call produces.
        printed.reset();
        return KYPlatform.getInstance().handle(code, data);
    }

    /** The data of the last callback with this code since the last call, waiting up to 10 s for it. */
    protected String callback(int code) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Each round runs the tasks posted to the main looper, and the sleep gives background
            // work time to finish. When several lines carry the code, the last one wins because
            // found is overwritten. The method returns null once all rounds pass without a match.
            shadowOf(Looper.getMainLooper()).idle();
            String found = null;
            for (String line : printed.toString("UTF-8").split("\n")) {
                if (line.startsWith("UnitySendMessage")) {
                    // The JSON starts at the first brace. A message without code or data makes
                    // getInt or getString throw, which fails the test.
                    JSONObject message = new JSONObject(line.substring(line.indexOf('{')));
                    if (message.getInt("code") == code) found = message.getString("data");
                }
            }
            if (found != null) return found;
            Thread.sleep(20);
        }
        return null;
    }

    protected String path(String name) {
        // Joins the files directory and name with "/", so "a/b" becomes a nested path under that
        // directory.
        return activity.getFilesDir() + "/" + name;
    }

    protected static String json(Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        // Keys sit at even indexes and are cast to String, each followed by its value:
        // json("path", p) gives {"path":p}. An odd count throws on the last key, and no arguments
        // give {}.
        for (int i = 0; i < keyValues.length; i += 2) json.put((String) keyValues[i], keyValues[i + 1]);
        return json.toString();
    }
}

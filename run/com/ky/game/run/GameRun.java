package com.ky.game.run;

import com.prinoren.server.SdkServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's run command: runs GameSession (the app under Robolectric) and exits with its outcome. */
public final class GameRun {
    public static void main(String[] args) {
        // The SDK server stand-in on a free port; Remote Config's setting points the app at it
        // before the app (and its first fetch) starts.
        new SdkServer(SdkServer.LOCAL_KEY).start().publish();
        // Runs GameSession through JUnit, so Robolectric's runner builds the Android environment
        // around it.
        Result result = JUnitCore.runClasses(GameSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println("FAILURE: " + f.getTrace());
        }
        // Exits with 1 if any failure was recorded, for example an exception outside the session's
        // per-line catch.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

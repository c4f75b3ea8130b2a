/*
 * Registers two line commands into the shared command map. `back` sends a back press to the SDK UI
 * activity when one exists and is not finishing, and to the game activity otherwise. `events`
 * prints only the events each analytics library recorded after its previous run, using three
 * static counters as read positions into the three event lists.
 */
package com.ky.game.run;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.ktx.Firebase;
import com.prinoren.ui.SdkUiActivity;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The mg channel's commands: `back` (the back key on the SDK's page in front, else on the game) and
 * `events` (what the Adjust, Firebase and Facebook stand-ins recorded since the last `events`).
 */
final class ChannelCommands {
    /**
     * Each counter holds the list size seen at the end of the last `events` run, so
     * subList(counter, size) yields only new entries; for example, counter 3 and size 5 prints
     * entries 3 and 4, then the counter becomes 5.
     */
    private static int adjust, firebase, facebook;

    static void register(Map<String, Consumer<String>> commands, Supplier<Activity> game) {
        commands.put("back", s -> {
            // A finishing SDK page counts as gone, so the press falls back to game.get().
            Activity sdkUi = SdkUiActivity.getSdkUiActivity();
            (sdkUi != null && !sdkUi.isFinishing() ? sdkUi : game.get()).onBackPressed();
        });
        commands.put("events", s -> {
            for (AdjustEvent e : Adjust.INSTANCE.getTrackedEvents().subList(adjust, Adjust.INSTANCE.getTrackedEvents().size())) {
                System.out.println("event adjust " + e.getEventToken());
            }
            // The counter is updated only after printing, so the next run starts right past what
            // was just shown.
            adjust = Adjust.INSTANCE.getTrackedEvents().size();
            FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
            analytics.getEvents().subList(firebase, analytics.getEvents().size()).forEach(e -> System.out.println("event firebase " + e.getFirst()));
            firebase = analytics.getEvents().size();
            AppEventsLogger.Companion.getEvents().subList(facebook, AppEventsLogger.Companion.getEvents().size())
                    .forEach(e -> System.out.println("event facebook " + e.getFirst()));
            facebook = AppEventsLogger.Companion.getEvents().size();
        });
    }
}

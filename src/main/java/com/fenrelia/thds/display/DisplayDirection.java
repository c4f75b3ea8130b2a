package com.fenrelia.thds.display;

import android.app.Activity;

/**
 * The display's rotation as 0 to 3 (Surface.ROTATION_0 to ROTATION_270), and one listener told of
 * each change of it. KYPlatform feeds it from the activity's configuration changes.
 */
public class DisplayDirection {

    public interface DirectionChangeListener {
        void onDirectionChange(int direction, int oldDirection);
    }

    private static final DisplayDirection instance = new DisplayDirection();

    private DirectionChangeListener directionChangeListener;
    /**
     * -1 before the first read, so the first configuration change always counts as a change when a
     * listener is set.
     */
    private int direction = -1;

    public static DisplayDirection getInstance() {
        return instance;
    }

    public void setDirectionChangeListener(DirectionChangeListener listener) {
        // Only one listener is kept; setting another replaces it, and null stops the notices.
        directionChangeListener = listener;
    }

    public int getCurrentDirection(Activity activity) {
        // Every call also updates the stored value, so calling this outside onConfigurationChanged
        // hides the next change from the listener.
        direction = activity.getWindowManager().getDefaultDisplay().getRotation();
        return direction;
    }

    /**
     * Called on each configuration change; tells the listener when the rotation differs from the
     * last one seen.
     */
    public void onConfigurationChanged(Activity activity) {
        int oldDirection = direction;
        if (getCurrentDirection(activity) != oldDirection && directionChangeListener != null) {
            directionChangeListener.onDirectionChange(direction, oldDirection);
        }
    }
}

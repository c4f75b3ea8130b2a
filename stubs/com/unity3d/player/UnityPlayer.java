// Stand-in for the game (Unity engine): where KYPlatform hands its callbacks. It prints each message on a line of its own.
package com.unity3d.player;

public class UnityPlayer {

    /**
     * Unity calls the method on the named GameObject; this stub doesn't.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + "." + method + " " + message);
    }
}

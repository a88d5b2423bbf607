/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (Unity's engine, which this game doesn't
 * carry). UnitySendMessage prints what the Java side sends to the Unity object.
 */
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}

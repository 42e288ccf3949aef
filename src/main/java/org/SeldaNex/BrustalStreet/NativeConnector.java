/*
 * Declares static methods whose bodies live in native code loaded through JNI, so Java code such
 * as FyberHandler can call into the game's native layer.
 */
package org.SeldaNex.BrustalStreet;

public class NativeConnector {

    public static native void popLayer();

    public static native void initSDK();

    public static native void callLogin(String title, String message, String gravity);

    public static native void closeLoginUi(String title, String message, String gravity);

    public static native void exeCallback(String title, String message, String gravity);

    public static native void logout();

    public static native int getChannel();

    public static native void currencyFunc(String title, String message, String gravity);

    /**
     * Takes an event name and a JSON message string, in the form built by FyberHandler's
     * callbacks.
     */
    public static native void dispatchEvent(String event, String message);
}

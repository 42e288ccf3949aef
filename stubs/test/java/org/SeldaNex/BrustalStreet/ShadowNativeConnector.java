// Stand-in for the cocos2d-x engine's native library, as a Robolectric shadow of NativeConnector:
// each call is printed and kept, in order, for tests to read.
package org.SeldaNex.BrustalStreet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns each native call into a line such as callLogin(a, b, c), printed and appended to the
 * static calls list, which persists across tests until reset empties it.
 */
@Implements(NativeConnector.class)
public class ShadowNativeConnector {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void call(String method, String... args) {
		String line = method + "(" + String.join(", ", args) + ")";
		System.out.println("NativeConnector." + line);
		calls.add(line);
	}

	public static void reset() {
		calls.clear();
	}

	@Implementation
	public static void popLayer() {
		call("popLayer");
	}

	@Implementation
	public static void initSDK() {
		call("initSDK");
	}

	@Implementation
	public static void callLogin(String title, String message, String gravity) {
		call("callLogin", title, message, gravity);
	}

	@Implementation
	public static void closeLoginUi(String title, String message, String gravity) {
		call("closeLoginUi", title, message, gravity);
	}

	@Implementation
	public static void exeCallback(String title, String message, String gravity) {
		call("exeCallback", title, message, gravity);
	}

	@Implementation
	public static void logout() {
		call("logout");
	}

	// the engine's default channel
	@Implementation
	public static int getChannel() {
		call("getChannel");
		return 0;
	}

	@Implementation
	public static void currencyFunc(String title, String message, String gravity) {
		call("currencyFunc", title, message, gravity);
	}

	@Implementation
	public static void dispatchEvent(String event, String message) {
		call("dispatchEvent", event, message);
	}
}

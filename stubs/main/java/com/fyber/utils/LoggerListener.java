// Stand-in for the Fyber SDK: receives the SDK's log lines.
package com.fyber.utils;

public interface LoggerListener {
	void log(FyberLogger.Level level, String extra, String message, Exception exception);
}

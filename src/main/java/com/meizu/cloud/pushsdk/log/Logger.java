/*
 * The logger contract of the push SDK. LogFacade speaks it with the log* names and FileLogger
 * with the short names (debug, info, warn, error); each name falls back on its twin, so either
 * side only writes one set and a LogFacade call reaches the FileLogger behind it.
 */
package com.meizu.cloud.pushsdk.log;

public interface Logger {

    void setLogPath(String path);

    default void debug(String tag, String message) {
        logDebug(tag, message);
    }

    default void logDebug(String tag, String message) {
        debug(tag, message);
    }

    /** Verbose lines go to the debug level. */
    default void logVerbose(String tag, String message) {
        logDebug(tag, message);
    }

    default void info(String tag, String message) {
        logInfo(tag, message);
    }

    default void logInfo(String tag, String message) {
        info(tag, message);
    }

    default void warn(String tag, String message) {
        logWarn(tag, message);
    }

    default void logWarn(String tag, String message) {
        warn(tag, message);
    }

    default void error(String tag, String message) {
        error(tag, message, null);
    }

    default void error(String tag, String message, Throwable t) {
        logError(tag, message, t);
    }

    default void logError(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    default void setDebugEnabled(boolean enable) {
        setDebug(enable);
    }

    default void setDebug(boolean enable) {
        setDebugEnabled(enable);
    }

    default boolean isDebugEnabled() {
        return isDebug();
    }

    default boolean isDebug() {
        return isDebugEnabled();
    }

    /** Writes what is pending; a logger that keeps nothing has nothing to do. */
    default void flush(boolean async) {
    }

    /** Whether lines are written to the log file; a logger that always writes ignores it. */
    default void setWriteToFile(boolean write) {
    }
}

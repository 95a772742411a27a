/*
 * Reporting entry point whose one method discards its event and parameter.
 */
package com.calderel.eyeprotection;

public abstract class StubReporter {

    public static void report(String event, String param) {
        // Do nothing.
    }
}

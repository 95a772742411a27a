/*
 * Empty abstract class with no members; it cannot be instantiated.
 */
package com.calderel.eyeprotection;

public abstract class TimerBase {
}

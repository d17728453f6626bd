/*
 * Listener interface with a single callback, onTimer, that takes no arguments and returns nothing.
 */
package com.qualeza.latte.util.timer;

public interface ITimerListener {
    void onTimer();
}

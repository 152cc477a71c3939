/*
 * Single-method callback that hands the implementer an int result.
 */
package com.belvetec.engine;

public interface SetReminderSoundCallBack {
    void setReminderSoundCallBack(int result);
}

/*
 * Callback contract reporting either completion or failure with an error message.
 */
package com.syvivan.syvivan.test;

public interface ServiceFinishListener {
    public void onFinish();
    public void onFail(String errorMsg);
}

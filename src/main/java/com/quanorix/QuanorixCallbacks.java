package com.quanorix;

/**
 * The app's callbacks, told when an ad has finished.
 */
public interface QuanorixCallbacks
{
    void onAdComplete(boolean success, QuanorixCallbackData data);
}

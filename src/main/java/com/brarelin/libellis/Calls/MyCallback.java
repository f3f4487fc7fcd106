package com.brarelin.libellis.Calls;

/**
 * Receives the outcome of a call on the UI thread.
 */
public interface MyCallback {
    void onResult(boolean result);
}

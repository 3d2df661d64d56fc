package com.king.zxing;

/**
 * Stand-in for the QR scanner library's result callback: receives the decoded text.
 */
public interface OnCaptureCallback {
    boolean onResultCallback(String result);
}

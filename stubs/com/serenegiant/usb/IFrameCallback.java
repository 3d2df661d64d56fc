// Stand-in for the UVC camera library's IFrameCallback: receives preview frames (the stand-in camera sends none).
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}

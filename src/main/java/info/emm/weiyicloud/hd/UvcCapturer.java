/*
 * Feeds frames from a USB camera into a WebRTC capture pipeline. initialize stores the observer
 * and wraps the helper's SurfaceTexture in a Surface. onConnect opens the camera from a USB
 * control block, sets the preview to the size given at construction, registers this object for
 * frame callbacks and starts the preview. Each frame then arrives in onFrame and goes to the
 * observer, so initialize must run before frames flow. lock guards replacing and tearing down
 * uvcCamera.
 */
package info.emm.weiyicloud.hd;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;
import android.view.Surface;

import com.serenegiant.usb.UVCCamera;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.USBMonitor;

import rtc.media.Media;
import rtc.media.CaptureSource;

import org.webrtc.CapturerObserver;
import org.webrtc.NV12Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;

import java.nio.ByteBuffer;

public class UvcCapturer implements CaptureSource, IFrameCallback {
    private static final String TAG = "UvcCapturer";
    /**
     * Null until onConnect succeeds, and again after dispose.
     */
    UVCCamera uvcCamera;
    private int height;
    private final Object lock = new Object();
    private Surface surface;
    private int width;
    private int fps;
    private CapturerObserver capturerObserver;

    /**
     * Size and fps are fixed here; they set both the camera preview size and the dimensions of
     * every wrapped frame.
     */
    public UvcCapturer(int width, final int height, final int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override
    public Media.Video.SourceType getSourceType() {
        return Media.Video.SourceType.CAMERA;
    }

    public void onConnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock ctrlBlock) {
        Log.d(TAG, "onConnect");
        synchronized (this.lock) {
            // Destroying any previous camera first means a reconnect replaces it instead of
            // leaving two open.
            if (this.uvcCamera != null) {
                this.uvcCamera.destroy();
                this.uvcCamera = null;
            }
        }
        UVCCamera camera = new UVCCamera();
        // If open throws, the method returns with uvcCamera still null, so no frames are
        // delivered.
        try {
            camera.open(ctrlBlock);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            return;
        }
        // Tries frame format 1 first and falls back to 0, which the log lines call MJPEG and YUYV.
        // If both reject the size, the camera is destroyed and left unset.
        try {
            camera.setPreviewSize(this.width, this.height, 1);
            Log.d(TAG, "onConnect_MJPEG");
        } catch (IllegalArgumentException mjpegError) {
            try {
                camera.setPreviewSize(this.width, this.height, 0);
                Log.d(TAG, "onConnect_YUYV");
            } catch (IllegalArgumentException yuyvError) {
                Log.w(TAG, "unsupport frameformat");
                camera.destroy();
                return;
            }
        }
        // Registering before startPreview lets the very first preview frame reach onFrame.
        camera.setFrameCallback(this, 4);
        camera.startPreview();
        // The camera is published under lock only after it is configured and started, so dispose
        // never sees a half-set-up camera.
        synchronized (this.lock) {
            this.uvcCamera = camera;
        }
    }

    @Override
    public int getFps() {
        return this.fps;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        Log.d(TAG, "changeCaptureFormat");
        synchronized (this.lock) {
            startCapture(width, height, framerate);
        }
    }

    @Override
    public void dispose() {
        Log.d(TAG, "dispose");
        synchronized (this.lock) {
            // A second dispose does nothing because uvcCamera is then null; the preview is stopped
            // before the camera is destroyed.
            if (this.uvcCamera != null) {
                this.surface.release();
                this.surface = null;
                this.uvcCamera.stopPreview();
                this.uvcCamera.destroy();
                this.uvcCamera = null;
            }
        }
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        Log.d(TAG, "initialize");
        this.surface = new Surface(surfaceTextureHelper.getSurfaceTexture());
        this.capturerObserver = capturerObserver;
    }

    /**
     * A preview frame from the camera (format 4, YUV420SP) goes to the observer as an NV12 frame.
     */
    @Override
    public void onFrame(ByteBuffer frame) {
        // Width and height also serve as stride and slice height, so rows are packed with no
        // padding. For example, 640x480 gives a 640-byte Y stride and 480 Y rows before the
        // interleaved UV plane. Rotation is 0, the timestamp comes from System.nanoTime, and there
        // is no release callback.
        VideoFrame videoFrame = new VideoFrame(new NV12Buffer(width, height, width, height, frame, null), 0, System.nanoTime());
        capturerObserver.onFrameCaptured(videoFrame);
        // This drops our reference right after delivery; the observer must retain the frame itself
        // to use it past the call.
        videoFrame.release();
    }

    @Override
    public boolean isScreencast() {
        Log.d(TAG, "isScreencast");
        // Matches the CAMERA source type reported by getSourceType.
        return false;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Log.d(TAG, "startCapture: ");
    }

    @Override
    public void stopCapture() {
    }
}

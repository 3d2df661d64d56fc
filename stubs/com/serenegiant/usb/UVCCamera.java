// Stand-in for the UVC camera library's UVCCamera (a device): opens, takes its settings, and delivers no frames.
package com.serenegiant.usb;

public class UVCCamera {
    private USBMonitor.UsbControlBlock ctrlBlock;

    public void open(USBMonitor.UsbControlBlock ctrlBlock) {
        if (ctrlBlock == null) {
            throw new UnsupportedOperationException("no device");
        }
        this.ctrlBlock = ctrlBlock;
    }

    public void setPreviewSize(int width, int height, int frameFormat) {
        // Any positive size passes here; the library also rejects sizes the camera does not offer.
        if (ctrlBlock == null || width <= 0 || height <= 0) {
            throw new IllegalArgumentException("unsupported preview size");
        }
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void destroy() {
        stopPreview();
        ctrlBlock = null;
    }
}

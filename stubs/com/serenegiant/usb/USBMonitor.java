// Stand-in for the UVC camera library's USBMonitor (a device): reports the devices UsbManager lists and opens those it may use.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class USBMonitor {
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDetach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** An opened device. */
    public static final class UsbControlBlock {
        UsbControlBlock(UsbDevice device) {
        }
    }

    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private boolean registered;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
    }

    /** Starts monitoring: each device already plugged in is reported as attached. */
    public void register() {
        registered = true;
        // Only devices present now are reported; the library also reports later attach and detach.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            listener.onAttach(device);
        }
    }

    /** Connects the device when the app holds the permission for it, else reports it cancelled. */
    public void requestPermission(UsbDevice device) {
        if (!registered) {
            return;
        }
        if (usbManager.hasPermission(device)) {
            listener.onConnect(device, new UsbControlBlock(device), true);
        } else {
            // The library asks the user through UsbManager.requestPermission; this stub never asks
            // and cancels.
            listener.onCancel(device);
        }
    }

    public void destroy() {
        registered = false;
    }
}

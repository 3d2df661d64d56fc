package info.emm.weiyicloud.meeting.listener;

import android.hardware.usb.UsbDevice;

/**
 * 插拔 usb 回调
 */
public interface UsbDeviceListener {
    /**
     * USB插入
     * @param device
     */
    void onUsbAttached(UsbDevice device);

    /**
     * USB拔出
     * @param device
     */
    void onUsbDetached(UsbDevice device);
}

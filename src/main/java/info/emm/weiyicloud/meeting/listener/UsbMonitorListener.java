package info.emm.weiyicloud.meeting.listener;

/**
 * USB 监听
 */
public interface UsbMonitorListener extends com.serenegiant.usb.USBMonitor.OnDeviceConnectListener {
}

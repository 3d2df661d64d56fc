/*
 * Wraps an Android UsbDevice together with selection flags and an index string. Equality and
 * hashing depend only on the wrapped device, so two beans around the same device are equal
 * whatever their flags or index.
 */
package info.emm.weiyicloud.model;

import android.hardware.usb.UsbDevice;

import info.emm.weiyicloud.meeting.MeetingManager;

import java.util.Objects;

/**
 * represent a USB device
 */
public class UsbDeviceBean {

    /**
     * Being private, this constructor leaves the device-taking constructor as the only way to
     * create a bean from outside.
     */
    private UsbDeviceBean() {

    }

    private UsbDevice device;
    private String index;
    private boolean isSelected;
    private boolean isChecked;
    private String videoName;

    public UsbDeviceBean(UsbDevice device) {
        this.device = device;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (obj.getClass() != UsbDeviceBean.class)) return false;
        UsbDeviceBean temp = (UsbDeviceBean) obj;
        return Objects.equals(device, temp.device);
    }

    public UsbDevice getDevice() {
        return device;
    }

    public String getDeviceName() {
        // Prefers the product name and falls back to the system device name when the product name
        // is null.
        return device.getProductName() == null ? device.getDeviceName() : device.getProductName();
    }

    public String getIndex() {
        return index;
    }

    public String getVideoName() {
        // Joins the local nickname and index with "_"; an index that was never set prints as
        // "null".
        return MeetingManager.getInstance().getNickName() + "_" + index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(device);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDevice(UsbDevice device) {
        this.device = device;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * Stores the value in index, the value that getIndex returns and getVideoName appends.
     */
    public void setVideoIndex(String name) {
        this.index = name;
    }
}

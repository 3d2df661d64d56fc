/*
 * Keeps the local user's identity, role and selected camera list, and turns USB devices into
 * per-user device keys. MediaPublisher uses getDeviceKey to key its camera streams.
 * updateSelectedDevices, fed from MediaPublisher's device list, rebuilds the user's camera list
 * and stops capture on USB devices that were deselected. createLocalUser must run before every
 * method here except getInstance and getMainDeviceId, since the others read localUser without a
 * null check.
 */
package info.emm.weiyicloud.meeting;

import android.hardware.usb.UsbDevice;

import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.model.UsbDeviceBean;
import info.emm.weiyicloud.user.LocalUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store all user and device relation information
 */

class UserSession {

    /**
     * Created by createLocalUser and replaced on each call.
     */
    private LocalUser localUser;
    private static UserSession instance;


    /**
     * USB devices selected at the last updateSelectedDevices. They are compared against the next
     * selection and used by isOwnDevice.
     */
    private List<UsbDeviceBean> usbDevices = new ArrayList<>();

    static UserSession getInstance() {
        synchronized (UserSession.class) {
            if (instance == null)
                instance = new UserSession();
        }
        return instance;
    }

    /**
     * The key is the user id plus the serial number, or plus the device name when no serial is
     * reported. Example: user "u1" with serial "A7" gives "u1A7". The same camera under another
     * user id therefore gets a different key.
     */
    public String getDeviceKey(UsbDevice device) {
        String deviceKey;
        if (device.getSerialNumber() != null) {
            deviceKey = localUser.getUserId() + device.getSerialNumber();
        } else {
            deviceKey = localUser.getUserId() + device.getDeviceName();
        }
        return deviceKey;
    }

    /***
     * 刷新用户信息
     *
     * @param role
     */
    void setRole(String role) {
        // Nothing changes when the role is equal. Requires the current role to be non-null.
        if (localUser.getRole().equals(role))
            return;//角色相同，直接返回
        localUser.setRole(role);
    }


    /**
     * The camera list puts the main camera first, named by nickname, when the user has one, then
     * each checked USB device named by its video name. Each device's selected flag is set from its
     * checked flag. Devices in the old selection but not the new one, compared by UsbDeviceBean
     * equality, get stopUsbCapture. Then the camera list and the stored selection are replaced.
     */
    void updateSelectedDevices(List<UsbDeviceBean> newSelectedDevices) {
        ArrayList<UsbDeviceBean> newSelectedUsbDevices = new ArrayList<>();

        ArrayList<CameraBean> newSelectedCameras = new ArrayList<>();

        if (localUser.hasMainCamera()) {
            CameraBean mainCam = new CameraBean(localUser.getMainDeviceId());
            mainCam.setCameraName(localUser.getNickName());
            newSelectedCameras.add(mainCam);
        }

        for (UsbDeviceBean newSelectedDevice : newSelectedDevices) {

            if (newSelectedDevice.isChecked()) {
                newSelectedDevice.setSelected(true);
                newSelectedUsbDevices.add(newSelectedDevice);
                CameraBean bean = new CameraBean(getDeviceKey(newSelectedDevice.getDevice()));
                bean.setCameraName(newSelectedDevice.getVideoName());
                newSelectedCameras.add(bean);
            } else {
                newSelectedDevice.setSelected(false);
            }
        }


        for (UsbDeviceBean oldSelectedDevice : usbDevices) {
            //停止未被选中的设备
            if (!newSelectedUsbDevices.contains(oldSelectedDevice)) {
                MediaPublisher.getInstance().stopUsbCapture(oldSelectedDevice);
            }
        }
        localUser.setCamerasForName(newSelectedCameras);
        this.usbDevices = newSelectedUsbDevices;
    }


    void setHasCamera(boolean hasCamera) {
        localUser.setHasCamera(hasCamera);
    }

    void createLocalUser(boolean visible, String nickName, String mainDeviceId, String userId, String role, String deviceType) {
        localUser = new LocalUser(mainDeviceId);
        localUser.setUserId(userId);
        localUser.setNickName(nickName);
        localUser.setRole(role);
        localUser.setHasCamera(false);
        localUser.setDeviceType(deviceType);
    }

    /**
     * True for a chairman or a speaker.
     */
    public boolean canPublish() {
        return isChairman() || isSpeaker();
    }

    public void setRaiseHand(boolean raised) {
        localUser.setRaiseHand(raised);
    }

    /**
     * Returns true when the user lacks publish rights, after showing a toast, and false when
     * publishing is allowed.
     */
    public boolean checkPublishPermission() {

        if (!canPublish()) {
            ToastUtil.show(StringIds.pls_apply_for_the_permission_first);
            return true;
        }
        return false;
    }

    public boolean isMainDevice(String deviceKey) {
        return localUser.getMainDeviceId().equals(deviceKey);
    }

    public JSONObject toJsonProperties() {
        return localUser.toJsonProperties();
    }

    public boolean isCurrentUser(String id) {
        return localUser.getUserId().equals(id);
    }

    public String getMainDeviceId() {
        return localUser == null ? null : localUser.getMainDeviceId();
    }

    /**
     * Counts the main device key or the key of any device in the current selection. Devices that
     * are attached but not selected do not count.
     */
    public boolean isOwnDevice(String deviceId) {
        if (isMainDevice(deviceId))
            return true;
        for (UsbDeviceBean usbDevice : usbDevices) {
            if (getDeviceKey(usbDevice.getDevice()).equals(deviceId))
                return true;
        }
        return false;
    }

    /**
     * On a JSONException the stack trace is printed and the object is returned with whatever
     * fields were put before the error.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", localUser.getUserId());
            jsonObject.put("properties", this.toJsonProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected LocalUser getLocalUser() {
        return localUser;
    }

    public String getUserId() {
        return localUser.getUserId();
    }

    public String getNickName() {
        return localUser.getNickName();
    }

    public boolean hasMainCamera() {
        return localUser.hasMainCamera();
    }

    public boolean isChairman() {
        return localUser.isChairman();
    }

    public boolean isHideUser() {
        return localUser.isHideUser();
    }

    public boolean isSpeaker() {
        return localUser.isSpeaker();
    }
}

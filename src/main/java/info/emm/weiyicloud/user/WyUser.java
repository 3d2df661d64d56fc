/*
 * Meeting participant model shared by local and remote users: ids, display name, device type,
 * role, raise-hand flag, camera list and a state code in which 1 or 3 means a microphone, 2 or 3 a
 * camera and 0 neither. Role and device-type strings drive the is checks, and equality and hashing
 * depend only on userId. toJsonProperties writes the name, device type, state, role and cameras
 * under the same keys that updateProperties reads back. A separate audio state code, guarded by
 * its own lock, serves the AudioStates callbacks.
 */
package info.emm.weiyicloud.user;

import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.model.CameraBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WyUser implements AudioStates {

    /**
     * getCamerasForName returns this list itself and setCamerasForName installs the caller's list
     * as is, so both sides share one list.
     */
    protected List<CameraBean> camerasForName = new ArrayList<>();
    public static final String PC = "pc";
    public static final String ANDROID = "Android";
    public static final String IOS = "Ios";
    public static final String TV = "TV";
    private String deviceType;
    /**
     * Role checks below compare exact, case-sensitive strings; device-type checks ignore case.
     */
    private String role = "presenter";
    private int state = 0;
    private String userId;
    private String username;
    private transient int audioState = 0;
    /**
     * Lock held only around audioState reads and writes in this class.
     */
    final transient Object synAudio = new Object();
    private boolean raiseHand = false;

    private static final String TAG = "WyUser";

    @Override
    public boolean checkAudio(int state) {
        synchronized (synAudio) {
            return audioState == state;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WyUser)) {
            return false;
        }

        WyUser that = (WyUser) obj;

        // Only userId counts, so two users with a null id are equal, and hashCode agrees with
        // this.
        return Objects.equals(userId, that.userId);
    }

    public List<CameraBean> getCamerasForName() {
        return camerasForName;
    }

    public String getDeviceId(int index) {
        // Returns null when index is past the end, for example 1 on a one-camera list; the index
        // must not be negative.
        if (camerasForName != null && camerasForName.size() > index) {
            return camerasForName.get(index).getVideoDeviceId();
        }
        return null;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getNickName() {
        return username;
    }

    public String getRole() {
        return role;
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public boolean hasCamera() {
        return (state == 2 || state == 3);
    }

    public boolean hasMicrophone() {
        return (state == 1 || state == 3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }

    public boolean isChairman() {
        return "chairman".equals(role);
    }

    public boolean isHideUser() {
        return "stealth".equals(role);
    }

    public boolean isMobile() {
        return (ANDROID.equalsIgnoreCase(deviceType)
                || IOS.equalsIgnoreCase(deviceType));
    }

    public boolean isRaiseHand() {
        return raiseHand;
    }

    public boolean isSpeaker() {
        return "speaker".equals(role);
    }

    public boolean isTV() {
        return TV.equalsIgnoreCase(deviceType);
    }

    @Override
    public void onAudioState(int state) {
        synchronized (synAudio) {
            audioState = state;
        }
    }

    public void setCamerasForName(List<CameraBean> cameras) {
        this.camerasForName = cameras;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Keeps the microphone bit and sets the camera bit: state 1 with true becomes 3, and state 2
     * with false becomes 0.
     */
    public void setHasCamera(boolean hasCamera) {
        int state;
        if (hasMicrophone()) {
            // 音频
            if (hasCamera) {
                // 音频+视频
                state = 3;
            } else {
                state = 1;
            }
        } else {
            // 无音频
            if (hasCamera) {
                state = 2;
            } else {
                state = 0;
            }
        }
        setState(state);
    }

    public void setNickName(String nickName) {
        this.username = nickName;
    }

    public void setRaiseHand(boolean raiseHand) {
        this.raiseHand = raiseHand;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public JSONObject toJsonProperties() {
        JSONObject json = new JSONObject();

        try {
            // org.json's put with a null value removes the key, so a null username, deviceType or
            // role is left out of the object.
            json.put("username", username);
            json.put("deviceType", deviceType);
            json.put("state", state);
            json.put("role", role);
            JSONArray jsonArray = new JSONArray();
            for (CameraBean camera : camerasForName) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cameraName", camera.getCameraName());
                jsonObject.put("videoDeviceId", camera.getVideoDeviceId());
                jsonArray.put(jsonObject);
            }

            json.put("camerasForName", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.logWarning(TAG, "toJson: " + e.getMessage());
        }

        return json;
    }

    @Override
    public String toString() {
        // The camera list appears through the list's own toString, wrapped in quotes.
        return "{\"userId\":\"" + userId + "\""
                + ",\"username\":\"" + username + "\""
                + ",\"deviceType\":\"" + deviceType + "\""
                + ",\"state\":" + state
                + ",\"role\":\"" + role + "\""
                + ",\"camerasForName\":\"" + camerasForName + "\"}";
    }

    public void updateProperties(JSONObject jsonObject) throws JSONException {
        AppLogger.logInfo(TAG, "updateProperties: " + jsonObject.toString());
        // Each getter throws JSONException on a missing key, and the fields are set in this order,
        // so a missing role still leaves username, deviceType and state updated while the
        // exception reaches the caller and the cameras stay as they were.
        username = jsonObject.getString("username");
        deviceType = jsonObject.getString("deviceType");
        state = jsonObject.getInt("state");
        role = jsonObject.getString("role");
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("camerasForName");
            // The list is cleared only after the array is found, so a missing key keeps the old
            // cameras. An entry without a device id or name is logged and skipped; the others are
            // kept. The list is cleared in place, so a list given to setCamerasForName changes too.
            camerasForName.clear();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An entry that is not an object throws here; the empty catch below then stops
                    // the loop, keeping the cameras added before it.
                    JSONObject camera = jsonArray.getJSONObject(i);
                    if (!camera.has("videoDeviceId") || !camera.has("cameraName")) {
                        AppLogger.logWarning(TAG, "updateProperties: camera skipped: " + camera);
                        continue;
                    }
                    String deviceId = camera.getString("videoDeviceId");
                    String cameraName = camera.getString("cameraName");
                    CameraBean cameraBean = new CameraBean(deviceId);
                    cameraBean.setCameraName(cameraName);
                    camerasForName.add(cameraBean);
                }
            }
        } catch (JSONException je) {
        }
    }
}

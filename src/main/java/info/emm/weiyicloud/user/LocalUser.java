/*
 * The local meeting participant, whose camera flag comes from its camera list instead of the
 * stored state code. The main camera is the list's first entry when its video device id equals
 * this user's deviceId; setHasCamera adds or removes that entry and then rewrites the state, and
 * getState recomputes the state on every call, which toJsonProperties relies on.
 */
package info.emm.weiyicloud.user;

import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.model.CameraBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalUser extends WyUser {
    private String deviceId = "";

    public LocalUser(String deviceId) {
        this.deviceId = deviceId;
        // Starts with microphone and camera set; because hasCamera reads the list, which starts
        // empty, the first getState call turns 3 into 1.
        setState(3);
    }

    public String getMainDeviceId() {
        return deviceId;
    }

    @Override
    public int getState() {
        // 根据摄像头和麦克风来更新状态
        int state;
        // The microphone bit comes from the previous stored state while the camera bit comes from
        // the list, so a stored 2 with an empty list becomes 0.
        if (hasMicrophone()) {
            if (hasCamera()) {
                state = 3;
            } else {
                state = 1;
            }
        } else {
            if (hasCamera()) {
                state = 2;
            } else {
                state = 0;
            }
        }
        setState(state);
        return super.getState();
    }

    @Override
    public boolean hasCamera() {
        return (camerasForName != null && camerasForName.size() > 0);
    }

    public boolean hasMainCamera() {
        return (camerasForName != null
                && camerasForName.size() > 0
                && camerasForName.get(0).getVideoDeviceId().equals(deviceId));
    }

    @Override
    public void setHasCamera(boolean hasCamera) {
        if (hasCamera) {
            // Nothing is added unless the meeting manager reports a camera; the state is still
            // rewritten below.
            if (MeetingManager.getInstance().hasCamera()) {
                if (hasMainCamera()) {
                    return;
                }
                CameraBean camera = new CameraBean(deviceId);
                camera.setCameraName(getNickName());
                // Inserted at index 0, where hasMainCamera looks for it, so a repeat call returns
                // early above.
                camerasForName.add(0, camera);
            }
        } else {
            if (hasMainCamera()) {
                camerasForName.remove(0);
            }
        }

        if (hasMicrophone()) {
            // 音频
            if (hasCamera()) {
                // 音频+视频
                setState(3);
            } else {
                setState(1);
            }
        } else {
            // 无音频
            if (hasCamera()) {
                setState(2);
            } else {
                setState(0);
            }
        }
    }

    public void setMainVideoDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public JSONObject toJsonProperties() {
        JSONObject json = new JSONObject();

        try {
            json.put("username", getNickName());
            json.put("deviceType", getDeviceType());
            json.put("state", getState());
            json.put("role", getRole());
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
        }

        return json;
    }
}

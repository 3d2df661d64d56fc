/*
 * Bundles the chairman's switches, the chairman's user id, the layout and the per-user video list
 * into one object that toJson turns into an org.json JSONObject. Each switch is a plain int meant
 * as 0 or 1, with no range check here.
 */
package info.emm.weiyicloud.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The chairman's control settings as the room keeps them ("chairmanControlStatus"): the 0/1
 * switches, the chairman, the layout and the synchronised videos.
 */
public class ChairmanControlBody {
    private int autoAudio;
    private int autoSpeaker;
    private int autoRaiseHand;
    private int globalSynchronize;
    private int manualSynchronize;
    /**
     * autoRecord has a setter but no getter, so it is only ever written out, never read back here.
     */
    private int autoRecord;
    /**
     * isOpen sits among the switches and, like them, is a plain int with no range check.
     */
    private int isOpen;
    private String chairmanUserId;
    private String layout;
    /**
     * Null until set; Gson then leaves the userVideos key out of the JSON.
     */
    private List<UserVideosBean> userVideos;

    public int getAutoAudio() {
        return autoAudio;
    }

    public void setAutoAudio(int autoAudio) {
        this.autoAudio = autoAudio;
    }

    public int getAutoSpeaker() {
        return autoSpeaker;
    }

    public void setAutoSpeaker(int autoSpeaker) {
        this.autoSpeaker = autoSpeaker;
    }

    public int getAutoRaiseHand() {
        return autoRaiseHand;
    }

    public void setAutoRaiseHand(int autoRaiseHand) {
        this.autoRaiseHand = autoRaiseHand;
    }

    public int getGlobalSynchronize() {
        return globalSynchronize;
    }

    public void setGlobalSynchronize(int globalSynchronize) {
        this.globalSynchronize = globalSynchronize;
    }

    public int getManualSynchronize() {
        return manualSynchronize;
    }

    public void setManualSynchronize(int manualSynchronize) {
        this.manualSynchronize = manualSynchronize;
    }

    public void setAutoRecord(int autoRecord) {
        this.autoRecord = autoRecord;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getChairmanUserId() {
        return chairmanUserId;
    }

    public void setChairmanUserId(String chairmanUserId) {
        this.chairmanUserId = chairmanUserId;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public List<UserVideosBean> getUserVideos() {
        return userVideos;
    }

    public void setUserVideos(List<UserVideosBean> userVideos) {
        this.userVideos = userVideos;
    }

    public JSONObject toJson() {
        try {
            // Gson writes the object to a string and JSONObject parses it back, so the keys are
            // exactly the field names, as in {"autoAudio":1,...}; unset ints appear as 0, while
            // null strings and lists are dropped.
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            // A parse failure would mean Gson produced invalid JSON, so it is rethrown as an
            // unchecked exception and callers need no checked handling.
            throw new IllegalStateException(e);
        }
    }
}

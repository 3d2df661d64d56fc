/*
 * Mirrors the chairman settings as ints and offers two getters for each: the int getter returns
 * the raw value, and the is-getter tests it against 1.
 */
package info.emm.weiyicloud.model;

/**
 * The chairman's meeting settings. Each flag is 1 (on) or 0 (off) on the wire; the is-getters
 * read it as a boolean.
 */
public class ChairmanDataBean {
    private int autoAudio;
    private int autoSpeaker;
    private int autoRaiseHand;
    private int globalSynchronize;
    private int manualSynchronize;
    private int autoRecord;

    public int getAutoAudio() {
        return autoAudio;
    }

    public boolean isAutoAudio() {
        // Only exactly 1 counts as on: 0, 2 or -1 all read false, so autoAudio = 2 gives
        // isAutoAudio() false.
        return autoAudio == 1;
    }

    public void setAutoAudio(int autoAudio) {
        this.autoAudio = autoAudio;
    }

    public int getAutoSpeaker() {
        return autoSpeaker;
    }

    public boolean isAutoSpeaker() {
        return autoSpeaker == 1;
    }

    public void setAutoSpeaker(int autoSpeaker) {
        this.autoSpeaker = autoSpeaker;
    }

    public int getAutoRaiseHand() {
        return autoRaiseHand;
    }

    public boolean isAutoRaiseHand() {
        return autoRaiseHand == 1;
    }

    public void setAutoRaiseHand(int autoRaiseHand) {
        this.autoRaiseHand = autoRaiseHand;
    }

    public int getGlobalSynchronize() {
        return globalSynchronize;
    }

    public boolean isGlobalSynchronize() {
        return globalSynchronize == 1;
    }

    public void setGlobalSynchronize(int globalSynchronize) {
        this.globalSynchronize = globalSynchronize;
    }

    public int getManualSynchronize() {
        return manualSynchronize;
    }

    public boolean isManualSynchronize() {
        return manualSynchronize == 1;
    }

    public void setManualSynchronize(int manualSynchronize) {
        this.manualSynchronize = manualSynchronize;
    }

    public int getAutoRecord() {
        return autoRecord;
    }

    public boolean isAutoRecord() {
        // A flag missing from the answer keeps its default of 0 and so reads as off.
        return autoRecord == 1;
    }

    public void setAutoRecord(int autoRecord) {
        this.autoRecord = autoRecord;
    }
}

package info.emm.weiyicloud.listener;

/**
 * onConfirm carries no text. Any entered value arrives only through onInput.
 */
public interface InputListener {
    void onConfirm();
    void onInput(String message);
}

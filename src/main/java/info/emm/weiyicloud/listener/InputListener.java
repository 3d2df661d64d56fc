package info.emm.weiyicloud.listener;

/**
 * onPageLoaded carries no text. The page's openFile message arrives only through onFileOpened.
 */
public interface InputListener {
    void onPageLoaded();
    void onFileOpened(String message);
}

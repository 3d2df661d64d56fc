/*
 * Declares six display methods with no results; showError and showResult take flags and int codes
 * whose meaning is left to implementers.
 */
package info.emm.commonlib.widget.recycleview;

public interface LoadMoreView {
    void showLoading();
    void showError(boolean tips, int errorCode, int errorMessage);
    void showResult(boolean success, boolean hasMore, int type);
    void hideLoading();
    void showNoMore();
    void onComplete();
}

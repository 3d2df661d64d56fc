/*
 * Declares one method, onRetry, with no arguments and no result.
 */
package info.emm.commonlib.widget.recycleview;

public interface LoadMoreCallback {
    void onRetry();
}

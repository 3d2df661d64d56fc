/*
 * Passes an android View to the implementer through onViewClick.
 */
package info.emm.weiyicloud.listener;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);
}

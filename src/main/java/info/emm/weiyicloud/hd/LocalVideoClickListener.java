package info.emm.weiyicloud.hd;

import android.view.View;
import android.widget.Toast;

import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.StringIds;

/**
 * Video button on the local row. It is blocked with a toast while isChairmanLimited() is true; otherwise it
 * toggles local video without a dialog.
 */
class LocalVideoClickListener implements View.OnClickListener {
    final UserAdapter adapter;

    LocalVideoClickListener(UserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if ( MeetingController.getInstance().isChairmanLimited()) {
            ToastUtil.show(adapter.itemContext.getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
        } else {
            adapter.panel.toggleLocalVideo();
        }
    }
}

/*
 * Reopens the whiteboard at the fragment's saved page and total, with sdkMode taken from the role,
 * then closes the file list.
 */
package info.emm.weiyicloud;

import android.view.View;

class PaidItemClickListener implements View.OnClickListener {
    final FileListDialog dialog;

    PaidItemClickListener(FileListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.fragment.openWhitePaid(dialog.fragment.pageIndex, dialog.fragment.pageTotal, MeetingController.getInstance().isChairmanOrSpeaker());
        dialog.dismiss();
    }
}

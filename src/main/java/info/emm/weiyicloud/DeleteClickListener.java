/*
 * Shows a delete prompt for one file row and passes the prompt's answers to a
 * DeleteConfirmListener. That listener keeps a reference back to this one, so the confirm step can
 * reach both the adapter's fragment and the file.
 */
package info.emm.weiyicloud;

import android.view.View;

import base.common.ui.dialog.CustomDialog;

import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.prefs.CommonUtils;

class DeleteClickListener implements View.OnClickListener {
    final FileAdapter adapter;
    final FileBean file;

    DeleteClickListener(FileAdapter adapter, FileBean file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        CustomDialog dialog = CommonUtils.showPrompt(adapter.dialog.fragment.getActivity(), true,
                adapter.dialog.fragment.getString(StringIds.delete_confirm),
                adapter.dialog.fragment.getString(StringIds.delete), "");
        // The listener is registered after the prompt exists, because the confirm handler needs
        // the dialog in order to dismiss it.
        CommonUtils.setListener(new DeleteConfirmListener(this,dialog));
    }
}

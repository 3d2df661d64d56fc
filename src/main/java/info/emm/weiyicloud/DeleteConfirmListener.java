/*
 * Handles the answer to the delete prompt. Cancel only closes it. Confirm closes it, asks
 * RoomActivity to delete the file, and leaves the open document if that document was the one
 * deleted.
 */
package info.emm.weiyicloud;

import android.view.View;
import android.widget.EditText;

import base.common.ui.dialog.CustomDialog;

import info.emm.weiyicloud.prefs.CommonUtils;

class DeleteConfirmListener implements CommonUtils.DialogListener {
    final DeleteClickListener owner;
    final CustomDialog dialog;

    DeleteConfirmListener(DeleteClickListener owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(View view, EditText editText) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(View view, EditText editText) {
        dialog.dismiss();
        ((RoomActivity)owner.adapter.dialog.fragment.getActivity()).deleteFile(owner.file);
        // fileMode is tested first, so currentFile is read only while a file is open. The call is
        // the same one refreshFile makes when the file on screen is deactivated.
        if(owner.adapter.dialog.fragment.fileMode != 0 && owner.file.getFileid().equals(owner.adapter.dialog.fragment.currentFile.getFileid())) {
            ((RoomActivity) owner.adapter.dialog.fragment.getActivity()).onOpenFile(1, "-2", false, 0, "0", null, "page", null, null);
        }
    }
}

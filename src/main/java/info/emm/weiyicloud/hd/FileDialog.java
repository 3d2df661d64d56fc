/*
 * bindView runs when the dialog is first created and writes searchInput and fileLayout into the
 * manager. Manager code that uses those fields therefore needs this dialog created first. The
 * radio group switches between the file list group and the upload panel. Each upload button starts
 * an outside picker and dismisses the dialog, and the result returns to the activity. The camera
 * button needs activity to be a MeetingActivity.
 */
package info.emm.weiyicloud.hd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;

import info.emm.weiyicloud.R;
import info.emm.weiyicloud.meeting.FileManager;
import info.emm.weiyicloud.prefs.AppUtils;

/**
 * Files dialog of the TV room: the shared-file list (the manager's file adapter) and the uploads
 * from the file picker (requestCode), the gallery (114) or the camera (112), whose results come
 * back to the activity. Binding hands the manager its search input and list group.
 */
class FileDialog extends CustomDialog {
    private final MeetingDialogManager manager;
    private final Activity activity;
    private final int requestCode;

    FileDialog(MeetingDialogManager manager, Context context, int layoutId, Activity activity, int requestCode) {
        super(context, layoutId);
        this.manager = manager;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void bindView(ViewHolder holder) {
        manager.searchInput = (EditText) holder.getView(R.id.hd_dialog_file_search);
        manager.fileLayout = holder.getView(R.id.hd_dialog_file_list_group);
        // Kept local; only the radio listener uses it.
        View uploadLayout = holder.getView(R.id.hd_dialog_file_upload);
        ((RecyclerView) holder.getView(R.id.hd_dialog_file_list)).setAdapter(manager.fileAdapter);
        ((RadioGroup) holder.getView(R.id.hd_dialog_file_radiogroup)).setOnCheckedChangeListener((group, checkedId) -> {
            // Any other checked id shows the upload panel and hides the list.
            boolean list = checkedId == R.id.hd_dilaog_file__button_list;
            manager.fileLayout.setVisibility(list ? View.VISIBLE : View.GONE);
            uploadLayout.setVisibility(list ? View.GONE : View.VISIBLE);
        });
        holder.getView(R.id.hd_dialog_file_backwhite).setOnClickListener(v -> {
            // Makes the video surface visible again, then closes the dialog.
            VideoSurfaceManager.getInstance().setVisible(true);
            dismiss();
        });
        holder.getView(R.id.hd_upload_file).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, requestCode);
            dismiss();
        });
        holder.getView(R.id.hd_upload_photo).setOnClickListener(v -> {
            AppUtils.openImagePicker(activity, 114);
            dismiss();
        });
        holder.getView(R.id.hd_upload_camera).setOnClickListener(v -> {
            ((MeetingActivity) activity).photoUri = FileManager.capturePhoto(activity, 112);
            dismiss();
        });
    }
}

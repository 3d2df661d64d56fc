/*
 * Binds each FileBean's name into a row of the files dialog. A tap on the row hands the file to
 * VideoSurfaceManager, with MeetingController's flag for whether this user is chairman or speaker,
 * then dismisses the manager's file dialog.
 */
package info.emm.weiyicloud.hd;

import android.content.Context;
import android.widget.TextView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.model.FileBean;

/**
 * The meeting's shared files in the files dialog; a tap opens the file on the whiteboard, for all
 * when this user may present, and closes the dialog.
 */
class FileAdapter extends BaseRecyclerAdapter<FileBean> {
    private final MeetingDialogManager manager;

    FileAdapter(MeetingDialogManager manager, Context context, int layoutId, Context itemContext) {
        super(context, layoutId);
        this.manager = manager;
    }

    @Override
    public void convert(CommonViewHolder holder, FileBean file, int position) {
        ((TextView) holder.getView(ViewIds.file_name)).setText(file.getFilename());
        // The listener is set again on every bind, so a recycled row opens the file now bound to
        // it.
        holder.getItemView().setOnClickListener(v -> {
            VideoSurfaceManager.getInstance().showShareFile(file, MeetingController.getInstance().isChairmanOrSpeaker());
            // manager.fileDialog must already exist when a row is tapped; FileDialog is what puts
            // this adapter on screen.
            manager.fileDialog.dismiss();
        });
    }
}

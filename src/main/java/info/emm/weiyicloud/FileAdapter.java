/*
 * Binds FileBean rows in the file list dialog. Each row shows the file name and an icon chosen by
 * the fragment's getFileIcon. Its watch button opens the file on the fragment and moves the pager.
 * Its delete button is shown only to the chairman or speaker.
 */
package info.emm.weiyicloud;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;

import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.model.FileBean;

class FileAdapter extends BaseRecyclerAdapter<FileBean> {
    final FileListDialog dialog;

    FileAdapter(FileListDialog dialog, Context context, int layoutId){
        super(context, layoutId);
        this.dialog = dialog;
    }

    @Override
    public void convert(CommonViewHolder holder, FileBean model, int position) {
        TextView textView = (TextView) holder.getView(ViewIds.file_name);
        ImageView imageView = (ImageView)holder.getView(ViewIds.file_type);
        ZoomButton watch = (ZoomButton) holder.getView(ViewIds.file_watch);
        ZoomButton delete = (ZoomButton) holder.getView(ViewIds.file_delete);
        imageView.setImageResource(dialog.fragment.getFileIcon(model));
        // The role is checked on each bind, so a role change shows up only when the row is bound
        // again.
        delete.setVisibility(MeetingController.getInstance().isChairmanOrSpeaker()? View.VISIBLE :View.GONE);
        textView.setText(model.getFilename());
        // Opens the file with sdkMode taken from the role and step 0, moves the pager to page 1,
        // then closes the list.
        watch.setOnClickListener(v -> {
            dialog.fragment.openFile(model,MeetingController.getInstance().isChairmanOrSpeaker(),0);
                  ((RoomActivity)dialog.fragment.getActivity()).viewPager.setCurrentItem(1,true);
                  dialog.dismiss();
        });
        // A new listener is made on each bind and captures this row's model, so a recycled row
        // deletes the file it now shows.
        delete.setOnClickListener(new DeleteClickListener(this,model));
    }
}

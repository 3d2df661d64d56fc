/*
 * Lists the meeting's files over the whiteboard fragment. Binding the view wires the header's back
 * button to dismiss and hides the whiteboard entry row. It also builds a vertical RecyclerView and
 * stores its adapter on the fragment, so the fragment's JavaScript handler works on the same file
 * data.
 */
package info.emm.weiyicloud;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;

import info.emm.commonlib.widget.ZoomImageButton;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;

class FileListDialog extends CustomDialog {
    final WhitePaidFragment fragment;

    FileListDialog(WhitePaidFragment fragment, Context context, int layoutId) {
        super(context, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void bindView(ViewHolder holder) {
        ImageButton back = (ZoomImageButton) holder.getView(ViewIds.commom_head_left_image);
        TextView title = (TextView) holder.getView(ViewIds.commom_head_title);
        View item_white_paid = holder.getView(ViewIds.item_white_paid);
        item_white_paid.setVisibility(View.GONE);
        // The row is hidden just above but still gets its listener, which reopens the whiteboard
        // and closes this dialog.
        item_white_paid.setOnClickListener(new PaidItemClickListener(this));

        title.setText(StringIds.file_list);

        back.setOnClickListener(v -> dismiss());

        RecyclerView user_rv = (RecyclerView) holder.getView(ViewIds.user_rv);
        // A new adapter replaces fragment.fileAdapter on every bind. Code that reads the adapter
        // through the fragment sees this one.
        fragment.fileAdapter = new FileAdapter(this,fragment.getActivity(), LayoutRes.item_file);
        user_rv.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        user_rv.setAdapter(fragment.fileAdapter);
    }
}

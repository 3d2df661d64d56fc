/*
 * Custom update dialog that fills its title and message from the version-check library's UIData
 * and hides the cancel group when the update is forced.
 */
package info.emm.weiyicloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.builder.UIData;

import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;

import info.emm.weiyicloudnew.R;

class UpdateDialog extends CustomDialog {

    final UIData data;
    final UpdateDialogListener updateDialogListener;

    UpdateDialog(UpdateDialogListener updateDialogListener, Context context, int layout, UIData data) {
        super(context, layout);
        this.updateDialogListener = updateDialogListener;
        this.data = data;
    }

    @Override
    public void bindView(ViewHolder holder) {
        TextView titleTv = (TextView) holder.getView(R.id.dialog_update_title);
        TextView cotentTv = (TextView) holder.getView(R.id.dialog_update_prompt_message);
        ViewGroup cancelOrLaterGp = (ViewGroup) holder.getView(R.id.dialog_simple_prompt_cancle_group);
        titleTv.setText(data.getTitle());
        cotentTv.setText(data.getContent());

        // The update is forced when the server's force version code is above the installed code.
        // Force 12 with installed 10 hides the cancel group, while 10 against 10 keeps it. A
        // non-numeric code makes parseInt throw.
        if(Integer.parseInt(updateDialogListener.response.getForceVersionCode()) > updateDialogListener.currentVersionCode) {
            // 强制更新
            cancelOrLaterGp.setVisibility(View.GONE);
        }
    }
}

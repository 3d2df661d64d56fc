/*
 * Holds the join url and an info TextView. Each click copies the url as plain text to the system
 * clipboard, with the url also as the clip's label, and shows the hd_copied text in the TextView.
 */
package info.emm.weiyicloud.hd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import info.emm.weiyicloud.R;

/**
 * Copy button of the invite dialog: puts the join link on the clipboard and says so beside the
 * button.
 */
class InviteCopyListener implements View.OnClickListener {
    private final Context context;
    private final String url;
    private final TextView info;

    InviteCopyListener(MeetingDialogManager manager, Context context, String url, TextView info) {
        this.context = context;
        this.url = url;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Fetched from the given context on every click. A repeated click copies the url again and
        // rewrites the same text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
        info.setText(R.string.hd_copied);
    }
}

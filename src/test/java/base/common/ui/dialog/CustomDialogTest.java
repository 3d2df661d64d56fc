package base.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.prefs.CommonUtils;

/** The bind hook fills the dialog before it first shows, never in the constructor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDialogTest {
    /** Like UpdateDialog: its field is set after super(...), and the hook reads it. */
    static class TitledDialog extends CustomDialog {
        final String title;

        TitledDialog(Activity activity, String title) {
            super(activity, LayoutRes.dialog_simple_prompt);
            this.title = title;
        }

        @Override
        public void bindView(ViewHolder holder) {
            ((TextView) holder.getView(ViewIds.dialog_simple_prompt_title)).setText(title);
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void innerDialogShownDirectlyIsBoundWithFieldsSetAfterConstructor() {
        TitledDialog dialog = new TitledDialog(activity, "Update");
        dialog.dialog.show();
        TextView title = dialog.dialog.findViewById(ViewIds.dialog_simple_prompt_title);
        assertEquals("Update", title.getText().toString());
    }

    @Test
    public void promptIsBoundAndShowingWhenReturned() {
        CustomDialog prompt = CommonUtils.showPrompt(activity, false, "", "Exit", "");
        assertTrue(prompt.isShowing());
        TextView title = prompt.dialog.findViewById(ViewIds.dialog_simple_prompt_title);
        assertEquals("Exit", title.getText().toString());
    }
}

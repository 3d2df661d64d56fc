/*
 * Compares the hand-written id constants with the build's generated R class, then uses them to
 * look up real resources. A build that renumbers or renames those resources fails here.
 */
package info.emm.weiyicloud.ids;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import info.emm.weiyicloudnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hand-written ids/*.java constants are the ids the build gives those resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinnedIdsTest {
    @Test
    public void handWrittenConstantsResolveToTheirResources() {
        // R comes from info.emm.weiyicloudnew, not from this test's package.
        assertEquals(R.id.audio_button, ViewIds.audio_button);
        assertEquals(R.string.pwd_error, StringIds.pwd_error);
        assertEquals(R.mipmap.user_role_chairman, DrawableIds.user_role_chairman);
        assertEquals(R.array.reply_list, ReplyIds.reply_list);

        Context context = RuntimeEnvironment.getApplication();
        // Resolving through the context proves each number names the right entry, not merely that
        // two constants match.
        assertEquals("audio_button", context.getResources().getResourceEntryName(ViewIds.audio_button));
        assertEquals("%s joined the meeting", context.getString(StringIds.join_the_meeting));
        // The reply_list array must hold exactly four strings.
        assertEquals(4, context.getResources().getStringArray(ReplyIds.reply_list).length);
    }
}

/*
 * Starts ActivityWeb with title and url extras and drives its WebView by calling the WebViewClient
 * recorded by Robolectric's shadow. The first test checks that the header falls back to the page
 * title when the title extra is empty. It also checks that the header's back image goes back
 * through the page history while there is any, and finishes the activity otherwise. The second
 * test checks that links in the app's scheme are handed to Android as ACTION_VIEW, and that a url
 * extra that is not a URL is loaded as page data.
 */
package info.emm.weiyicloud.ui;

import static info.emm.weiyicloud.AppUnderTest.app;
import static info.emm.weiyicloud.AppUnderTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import info.emm.weiyicloudnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser: header title, back through the page's history, links of the app's scheme. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWebTest {
    /**
     * setup() runs create, start and resume, so the page load has been requested by the time this
     * returns.
     */
    private static ActivityWeb open(String title, String url) {
        Intent intent = new Intent(app(), ActivityWeb.class).putExtra("title", title).putExtra("url", url);
        return Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
    }

    @Test
    public void headerTakesThePageTitleWhenNoneIsGivenAndBackWalksThePageHistory() {
        ActivityWeb web = open("", "http://127.0.0.1/help.html");
        WebView view = web.findViewById(R.id.activity_webview);
        ShadowWebView page = shadowOf(view);
        assertEquals("http://127.0.0.1/help.html", page.getLastLoadedUrl());
        // onPageFinished is called by hand because Robolectric loads nothing, and the header title
        // is checked after it.
        page.getWebViewClient().onPageFinished(view, "http://127.0.0.1/help.html");
        // Robolectric's WebView gives its URL as the page title
        assertEquals(view.getTitle(), ((TextView) web.findViewById(R.id.commom_head_title)).getText().toString());

        // With history available, one click must call goBack once and leave the activity open.
        page.setCanGoBack(true);
        web.findViewById(R.id.commom_head_left_image).performClick();
        // Idling runs anything the click posted before goBack calls are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // With no history left, the same click finishes the activity.
        page.setCanGoBack(false);
        web.findViewById(R.id.commom_head_left_image).performClick();
        assertTrue(web.isFinishing());

        // A non-empty title extra is kept over the page title.
        ActivityWeb titled = open("About", "http://127.0.0.1/about.html");
        WebView about = titled.findViewById(R.id.activity_webview);
        shadowOf(about).getWebViewClient().onPageFinished(about, "http://127.0.0.1/about.html");
        assertEquals("About", ((TextView) titled.findViewById(R.id.commom_head_title)).getText().toString());
    }

    @Test
    public void appSchemeLinksGoToAndroidAndOtherTextIsShownAsAPage() {
        ActivityWeb web = open("", "http://127.0.0.1/invite.html");
        WebView view = web.findViewById(R.id.activity_webview);
        String link = app().getString(R.string.scheme) + "://join?serial=123456";
        // Returning true means the WebView does not load the link itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        // nextStarted yields the intent the activity started, which must view the exact link.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());

        // Text that is not a URL is passed to loadData instead of loadUrl.
        ActivityWeb text = open("", "<b>room 42</b>");
        assertEquals("<b>room 42</b>", shadowOf((WebView) text.findViewById(R.id.activity_webview)).getLastLoadData().data);
    }
}

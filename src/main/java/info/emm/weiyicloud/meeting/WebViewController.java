/*
 * Drives the whiteboard page inside a WebView by turning each request into a JavaScript call on
 * the page's GLOBAL.phone object. setWebView must be called first: most methods copy the current
 * view into a local and post the call to it, so a null view fails at post, while a view that is
 * destroyed or replaced later does not affect calls already posted. Caller strings are quoted with
 * toJsString where it is used; other values are spliced into the script as they are.
 */
package info.emm.weiyicloud.meeting;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Locale;

class WebViewController {

    private static final String TAG = "WebViewController";

    private static WebViewController instance;

    private static Object lock = new Object();
    private WebView webView;

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2).append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == '-' || c == '/' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.append('"').toString();
    }

    static WebViewController getInstance() {
        // Guarded by a static lock object, so concurrent first calls create only one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new WebViewController();
            }
        }
        return instance;
    }

    void undo() {
        WebView view = webView;
        // Posting runs loadUrl on the view's UI thread, as WebView requires, whatever thread calls
        // this method.
        view.post(() -> view.loadUrl("javascript:GLOBAL.phone.undo();"));
    }

    void redo() {
        WebView view = webView;
        view.post(() -> view.loadUrl("javascript:GLOBAL.phone.redo();"));
    }

    void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            // The field is cleared so the null check in setModifyEnabled treats the view as gone.
            webView = null;
        }
    }

    void setPaintType(int paintType) {
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:GLOBAL.phone.setPaintType(" + paintType + ");");
            }
        });
    }

    void openWhiteBoard(int action, boolean flag) {
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:GLOBAL.phone.openWhiteBoard(" + action + "," + flag + ");");
            }
        });
    }

    void pageLeft(ValueCallback<String> callback) {
        // canPublish is read on the calling thread before posting; evaluateJavascript hands the
        // page's return value to callback.
        boolean canPublish = UserSession.getInstance().canPublish();
        WebView view = webView;
        view.post(() -> view.evaluateJavascript("javascript:GLOBAL.phone.pageLeft(" + canPublish + ");", callback));
    }

    void setWebView(WebView webView) {
        this.webView = webView;
    }

    void setPaintSize(Integer paintSize) {
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:GLOBAL.phone.setPaintSize(" + String.valueOf(paintSize) + ");");
            }
        });
    }

    void sendDrawData(String json) {
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                // json is inserted without quoting, so it must already be a valid JavaScript
                // expression such as an object literal.
                view.loadUrl("javascript:GLOBAL.phone.draw(" + json + ");");
            }
        });
    }

    void openFile(String uuid, int
            page, boolean canChangePage, int wayOfOpen, String fileName, String fileType, String filePath, String serverFile, String serverHost) {
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                String js;
                // Only media files send the name, type, path, server file and host, each quoted
                // with toJsString; other files send only uuid, page, canChangePage and wayOfOpen.
                // uuid is inserted unquoted and wayOfOpen as a quoted number.
                if ("media".equals(filePath)) {

                    js = "javascript:GLOBAL.phone.openFile(" + uuid + "," + page + "," +
                            canChangePage + ",\"" + wayOfOpen + "\"," + toJsString(fileName) + "," +
                            toJsString(fileType) + "," + toJsString(filePath) + "," + toJsString(serverFile) + "," + toJsString(serverHost) + ");";
                } else {
                    js = "javascript:GLOBAL.phone.openFile(" + uuid + "," + page + "," +
                            canChangePage + ",\"" + wayOfOpen + "\");";
                }

                view.loadUrl(js);
                AppLogger.logInfo(TAG, js);
            }
        });
    }

    void refreshFile(String uuid, boolean canChangePage, boolean
            sender) {
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:GLOBAL.phone.refreshFile(" + uuid + "," + canChangePage + "," + sender + ");");
            }
        });
    }

    void setModifyEnabled(boolean canModify) {
        // A chairman's join can switch the role before the phone room's whiteboard page has made
        // its web view; the page then has nothing to update yet.
        if (webView == null || canModify && UserSession.getInstance().checkPublishPermission()) {
            return;
        }
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:GLOBAL.phone.modifyEnable(" + canModify + ");");
            }
        });
    }

    void clearDraw() {
        if (UserSession.getInstance().checkPublishPermission()) {
            return;
        }
        WebView view = webView;
        view.post(() -> view.loadUrl("javascript:GLOBAL.phone.clearDraw();"));
    }

    void pageRight(ValueCallback<String> callback) {
        boolean canPublish = UserSession.getInstance().canPublish();
        WebView view = webView;
        view.post(() -> view.evaluateJavascript("javascript:GLOBAL.phone.pageRight(" + canPublish + ");", callback));
    }

    void setPaintColor(String paintColor) {
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                // The colour text goes through toJsString, unlike the message in sendWbOperation,
                // which is inserted raw.
                view.loadUrl("javascript:GLOBAL.phone.setPaintColor(" + toJsString(paintColor) + ");");
            }
        });
    }

    void sendWbOperation(String mesg) {
        WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:GLOBAL.phone.wbOperation(" + mesg + ");");
            }
        });
    }
}

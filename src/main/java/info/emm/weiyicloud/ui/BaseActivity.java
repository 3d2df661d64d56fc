/*
 * Base class for the app's screens. Creating one applies the day and night theme styles, pushes
 * the activity onto the ActivityStack and sets up a transparent status bar with content laid out
 * beneath it; destroying one removes it from the stack and dismisses the loading dialog.
 * Subclasses start other screens through the openActivity helpers, which copy an optional bundle
 * into the intent as extras, and show or hide a LoadingDialog around slow work. The static
 * loginCallback is the only state shared between screens.
 */
package info.emm.weiyicloud.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import d.a.a.activity.ActivityStack;
import app.base.core.ui.theme.ThemeUtils;
import info.emm.commonlib.widget.LoadingDialog;
import info.emm.weiyicloudnew.R;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * This class never invokes the callback. It is shared by all screens, so the callback that
     * one screen sets reaches the login screen that reads it.
     */
    public static LoginCallback loginCallback;

    /**
     * 窗口初始化
     */
    private void initWindow() {
        // 设置主题
        applyTheme();

        // 添加到ActivityStack里
        ActivityStack.getInstance().push(this);

        // 状态栏颜色设置
        setTranslucentStatusBar();
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        ThemeUtils.applyTheme(this, R.style.DayTheme, R.style.NightTheme);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void openActivity(Class<?> pClass) {
        // A null bundle means the intent carries no extras.
        openActivityWithBundle(pClass, null);
    }

    public void openActivityForResult(Class<?> pClass, int reqCode) {
        // The request code comes back in onActivityResult of the calling activity.
        openActivityWithBundleForResult(pClass, null, reqCode);
    }

    public void openActivityWithBundle(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    public void openActivityWithBundleForResult(Class<?> pClass, Bundle pBundle, int reqCode) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, reqCode);
    }

    /**
     * Acts only on API 23 and later. Each call replaces all system UI visibility flags: true
     * leaves only the layout-fullscreen flag, so content draws under the status bar; false adds
     * the light-status-bar flag, which draws dark status bar icons.
     */
    protected void setFullScreen(boolean isFull) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFull) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public void showLoading(String message) {
        LoadingDialog.show(this, message, true);
    }

    protected void setTranslucentStatusBar() {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setFullScreen(false);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Cleared because setStatusBarColor only takes effect when the window draws system bar
            // backgrounds and lacks the translucent flag, which was added above on every API from
            // 19 up.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // Runs after initWindow, so on API 23 and later it overwrites the light-status-bar flags
        // set there and leaves only layout-fullscreen.
        setFullScreen(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除ActivityStack里的界面
        ActivityStack.getInstance().finishActivity(this);

        // 清除等待框
        LoadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showLoading() {
        LoadingDialog.show(this);
    }

    public void hideLoading() {
        LoadingDialog.dismiss();
    }
}

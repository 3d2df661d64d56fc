/*
 * Static helpers for prompt dialogs, time formatting, device identity, window flags, fade
 * animation and call throttling. The two prompt builders fill the same layout and send both
 * buttons to one static DialogListener, so setListener must run before a click for any callback to
 * happen, and the latest listener set serves every dialog already open. isThrottled keeps its last
 * accepted time in a static field shared by all callers, with no synchronization.
 */
package info.emm.weiyicloud.prefs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.ViewIds;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class CommonUtils {

    /**
     * Shared by every dialog these helpers build; a click while it is null does nothing, and
     * replacing it redirects clicks of dialogs already showing.
     */
    private static DialogListener listener;
    /**
     * Starts at 0, so the first isThrottled call passes; it moves only when a call is let through.
     */
    private static long lastCheckTime;

    /**
     * 用于显示dialog
     * @param context
     * @param showCancel true 显示取消按钮,false 不显示
     * @param message 信息内容
     * @param title 提示标题
     * @param hint 用户输入信息
     */
    public static CustomDialog showPrompt(Context context, boolean showCancel, String message, String title, String hint){

        // The anonymous subclass wires the layout in bindView, and the same EditText goes to both
        // callbacks so the listener can read typed text on either button.
        CustomDialog dialog = new CustomDialog(context, LayoutRes.dialog_simple_prompt) {
            @Override
            public void bindView(final ViewHolder viewHolder) {
                TextView messageView = (TextView) viewHolder.getView(ViewIds.dialog_simple_prompt_message);
                TextView titleView = (TextView) viewHolder.getView(ViewIds.dialog_simple_prompt_title);
                final EditText editText = (EditText) viewHolder.getView(ViewIds.dialog_simple_prompt_edit);
                // TextUtils.isEmpty treats null and zero-length text alike, so without a hint the
                // input box is GONE and the dialog shows only title and message.
                if(!TextUtils.isEmpty(hint)) {
                    editText.setHint(hint);
                    editText.setVisibility(View.VISIBLE);
                }else
                    editText.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(message))
                    messageView.setVisibility(View.VISIBLE);
                else
                    messageView.setVisibility(View.GONE);
                // The text is set even when the view is hidden, so a null message leaves an empty,
                // GONE view rather than failing.
                messageView.setText(message);
                titleView.setText(title);
                View view = viewHolder.getView(ViewIds.dialog_simple_prompt_cancle_group);

                TextView textView = (TextView) viewHolder.getView(ViewIds.dialog_simple_prompt_cancle);

                // Only the cancel group's visibility follows showCancel; the cancel click handler
                // is attached either way.
                view.setVisibility(showCancel ? View.VISIBLE : View.GONE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onCancel(v, editText);
                    }
                });
                viewHolder.getView(ViewIds.dialog_simple_prompt_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onConfirm(v, editText);
                    }
                });
            }
        };
        dialog.show();
        return dialog;
    }

    /**
     * 用于显示dialog：多个按钮
     * @param context
     * @param showCancel true 显示取消按钮,false 不显示
     * @param message 信息内容
     * @param title 提示标题
     * @param hint 用户输入信息
     * @param sure  确认按钮名称
     * @param cancle 取消按钮名称
     */
    public static CustomDialog showPromptWithButtons(Context context, boolean showCancel, String message, String title, String hint, final String sure, final String cancle){

        // Same binding as showPrompt, plus caller-supplied labels: cancle goes on the cancel text
        // even when its group is hidden, and sure replaces the confirm label.
        CustomDialog dialog = new CustomDialog(context, LayoutRes.dialog_simple_prompt) {
            @Override
            public void bindView(final ViewHolder viewHolder) {
                TextView messageView = (TextView) viewHolder.getView(ViewIds.dialog_simple_prompt_message);
                TextView titleView = (TextView) viewHolder.getView(ViewIds.dialog_simple_prompt_title);
                final EditText editText = (EditText) viewHolder.getView(ViewIds.dialog_simple_prompt_edit);
                if(!TextUtils.isEmpty(hint)) {
                    editText.setHint(hint);
                    editText.setVisibility(View.VISIBLE);
                }else
                    editText.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(message))
                    messageView.setVisibility(View.VISIBLE);
                else
                    messageView.setVisibility(View.GONE);
                messageView.setText(message);
                titleView.setText(title);
                View view = viewHolder.getView(ViewIds.dialog_simple_prompt_cancle_group);

                TextView textView = (TextView) viewHolder.getView(ViewIds.dialog_simple_prompt_cancle);
                textView.setText(cancle);

                view.setVisibility(showCancel ? View.VISIBLE : View.GONE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onCancel(v, editText);
                    }
                });
                TextView sureView = (TextView) viewHolder.getView(ViewIds.dialog_simple_prompt_sure);
                sureView.setText(sure);
                sureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onConfirm(v, editText);
                    }
                });
            }
        };
        dialog.show();
        return dialog;
    }

    public interface DialogListener{
        void onCancel(View view, EditText editText);
        void onConfirm(View view, EditText editText);
    }

    public static void setListener(DialogListener listener){
        CommonUtils.listener = listener;
    }

    /**
     * Uses a 24-hour hour:minute pattern, e.g. a time of 3:05 pm local gives 15:05.
     */
    public static String formatTime(long time){
        return formatTime(time, "HH:mm");
    }

    /**
     * The long is taken as epoch milliseconds in the default time zone; an invalid pattern makes
     * SimpleDateFormat throw, which is printed, and null is returned, so callers must accept null.
     */
    public static String formatTime(long time, String pattern){
        String rtime = null;
        try {
            Format format = new SimpleDateFormat(pattern);
            rtime = format.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtime;
    }

    /**
     * 获取手机的唯一标识
     */
    public static String getAndroidId(Context context){
        // The returned value is the Settings.Secure ANDROID_ID string; a SecurityException from
        // the telephony reads is caught and replaced by empty strings so that lookup still runs.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice, tmSerial, androidId;
        try {
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        }catch (SecurityException e){
            tmDevice = "";
            tmSerial = "";
        }
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID((long)androidId.hashCode(),
                (long)tmDevice.hashCode() << 32 | tmSerial.hashCode());
        return androidId;
    }

    /**
     * Hard-coded to false, so code gated on it, such as the tracking calls in
     * RemoteControlManager, does nothing.
     */
    public static boolean isEnabled(){
        return false;
    }

    /**
     * 全屏显示
     */
    public static void setFullscreen(Dialog dialog, int flag){

        // Sets FLAG_FULLSCREEN as both flag and mask; a null dialog or window raises an exception
        // that is caught and only printed.
        try {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动画的显示/隐藏 View
     * @param view
     * @param h max
     * @param show
     * @param time 动画的时间
     */
    public static void animateVisibility(final ViewGroup view, int h, final boolean show, int time){

        view.getLayoutParams();
        ValueAnimator anim = null;
        // Hiding fades alpha from 1 to 0, and showing makes the view visible and fades it from 0
        // to 1.
        if(!show){
            anim = ValueAnimator.ofInt(h, 0);
            anim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        }else{
            // The view must be VISIBLE before fading in, otherwise the rising alpha would not be
            // seen.
            view.setVisibility(View.VISIBLE);
            anim = ValueAnimator.ofInt(0, h);
            anim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        }
        // The set plays the alpha fade for time milliseconds, and the end listener then applies
        // VISIBLE or GONE, so a view being hidden keeps its layout space until the fade ends.
        AnimatorSet s = new AnimatorSet();
        s.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        s.setDuration(time);
        s.playTogether(anim);
        s.start();
    }

    /**
     * @param check_interval in millisecond
     */
    public static boolean isThrottled(long check_interval){
        // Returns true when the last accepted call was at most check_interval ms ago; e.g. with
        // 500, calls at 1000 and 1400 give false then true, and one at 1600 gives false because
        // throttled calls leave lastCheckTime at 1000. A clock that moves backwards gives a
        // negative gap, which also counts as throttled.
        Calendar calendar = Calendar.getInstance();
        long cur = calendar.getTimeInMillis();

        if ((cur - lastCheckTime) <= check_interval)
            return true;

        lastCheckTime = cur;
        return false;
    }
}

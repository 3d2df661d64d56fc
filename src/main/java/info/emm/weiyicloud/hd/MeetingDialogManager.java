/*
 * Builds and shows the dialogs and popups of a meeting screen from one lazily created singleton,
 * and passes the choices made in them to MeetingController, VideoSurfaceManager and
 * MeetingManager. init must run first. It stores the serial, user id and context, builds the
 * layout and raise-hand dialogs, and registers this object with FileManager, whose file callbacks
 * keep the file adapter current. onChairmanVersionChecked builds the chairman dialog and stores
 * the server response; the toggle methods and that dialog's confirm button then send every
 * chairman switch back as a 1 or 0 flag. Most show methods call dismissAll first so that dialogs
 * do not stack.
 */
package info.emm.weiyicloud.hd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;
import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;
import lib.common.support.util.ToastUtil;

import i.a.RequestError;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.zxing.util.CodeUtils;

import info.emm.weiyicloud.widget.datepicker.DateUtils;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.listener.ResultCallback;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.StyleId;
import info.emm.weiyicloud.meeting.FileManager;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.model.ChaimanVersionUpdateResponse;
import info.emm.weiyicloud.model.ChairmanVersionResponse;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.model.FileBody;
import info.emm.weiyicloud.model.UsbDeviceBean;
import info.emm.weiyicloud.model.WyMeetingBean;
import info.emm.weiyicloud.model.WyNotification;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyUser;

import java.lang.reflect.Type;
import java.util.List;

/**
 * FileManager calls back into this object through onFileAdded, onFileRemoved and onFilesLoaded
 * once init has registered it, and each callback writes straight into fileAdapter.
 */
class MeetingDialogManager implements FileManager.FileChangeListener {

    /**
     * Created by getInstance and cleared by release, so the object built after a release starts
     * with no dialogs or adapters.
     */
    private static MeetingDialogManager instance;
    private static final Object lock = new Object();
    //设置dialog
    private CustomDialog settingDialog;
    /**
     * Besides the layout choice, mainRadio's checked state sets the first argument of
     * updateUserVideos: 0 when it is checked and 1 otherwise.
     */
    private RadioButton mainRadio, averageRadio;
    /**
     * Each button's selected state holds one chairman switch. sendChairmanSettings reads the
     * states as 1 (selected) or 0, so the buttons act as the working copy of the settings between
     * server updates.
     */
    private ImageButton audioBtn, speakerBtn, handBtn, globalSyncBtn, manualSyncBtn, recordBtn;
    /**
     * Only settingDialog, loadingDialog, simpleDialog, layoutDialog, fileDialog and chairmanDialog
     * are closed by dismissAll, so handsDialog and meetingInfoDialog can stay open under a newly
     * shown dialog.
     */
    private Dialog layoutDialog, handsDialog, simpleDialog, loadingDialog, chairmanDialog, meetingInfoDialog;
    View fileLayout;
    private ImageView qrImage;
    /**
     * Stored by init and passed to updateChairmanVersion, so chairman settings are sent with the
     * context given to init rather than with the one that built the dialog.
     */
    private Context appContext;
    private PopupWindow layoutPopup;
    private BaseRecyclerAdapter<WyUser> raiseHandAdapter;
    private BaseRecyclerAdapter<UsbDeviceBean> usbAdapter;
    BaseRecyclerAdapter<FileBean> fileAdapter;
    EditText searchInput;
    private PopupWindow popupWindow;
    private TextView noUserText;
    /**
     * Every dialog built here uses this background dim, on a scale from 0 (no dimming) to 1 (fully
     * dark).
     */
    private float dimAmount = 0.6f;
    CustomDialog fileDialog;
    /**
     * Bound to the main looper, so work passed to post runs on the UI thread whatever thread
     * queued it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both are set by init and sent with each chairman update. The serial in the chairman QR code
     * comes from onChairmanVersionChecked's own parameter instead.
     */
    private String userId, serial;
    /**
     * Holds the last chairman data and version from the server. onSuccess overwrites it after each
     * accepted update, so the next update sends the newer version.
     */
    private ChairmanVersionResponse chairmanResponse;

    /**
     * The null check and the creation run under lock, so two threads calling this at once still
     * get the same instance.
     */
    public static MeetingDialogManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new MeetingDialogManager();
            }
        }
        return instance;
    }

    /**
     * Each dialog is dismissed only if it exists and is showing, so this can be called before any
     * dialog has been built.
     */
    private void dismissAll() {
        if (null != settingDialog) {
            if (settingDialog.isShowing()) {
                settingDialog.dismiss();
            }
        }
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        if (null != simpleDialog) {
            if (simpleDialog.isShowing()) {
                simpleDialog.dismiss();
            }
        }
        if (null != layoutDialog) {
            if (layoutDialog.isShowing()) {
                layoutDialog.dismiss();
            }
        }

        if (null != fileDialog) {
            if (fileDialog.isShowing()) {
                fileDialog.dismiss();
            }
        }

        if (null != chairmanDialog) {
            if (chairmanDialog.isShowing()) {
                chairmanDialog.dismiss();
            }
        }

    }

    /**
     * Returns without effect when the response or its chairman data is null. The dialog is built
     * only on the first call, so the QR code keeps the serial given on that call. Every call then
     * copies the response into the buttons and pushes it to MeetingController. mainRadio is set by
     * init, so init must have run before this.
     */
    public void onChairmanVersionChecked(Context activity, ChairmanVersionResponse response, String serial) {
        if (null == response || null == response.getChairmanData()) return;
        if (null == chairmanDialog) {
            View dialogView = LayoutInflater.from(activity).inflate(LayoutRes.hd_dialog_chairman, null);
            audioBtn = (ImageButton) dialogView.findViewById(ViewIds.hd_dialog_chairman_audio);
            speakerBtn = (ImageButton) dialogView.findViewById(ViewIds.hd_dialog_chairman_speaker);
            handBtn = (ImageButton) dialogView.findViewById(ViewIds.hd_dialog_chairman_hand);
            globalSyncBtn = (ImageButton) dialogView.findViewById(ViewIds.hd_dialog_chairman_globalsyn);
            manualSyncBtn = (ImageButton) dialogView.findViewById(ViewIds.hd_dialog_chairman_manualsyn);
            recordBtn = (ImageButton) dialogView.findViewById(ViewIds.hd_dialog_chairman_record);
            qrImage = (ImageView) dialogView.findViewById(ViewIds.huikong_qr);
            // The QR code encodes the server URL with a fixed page path and the serial appended,
            // is drawn 600 pixels square, and has the theme resource image decoded as its logo.
            qrImage.setImageBitmap(CodeUtils.createQRCode(MeetingController.getInstance().getServerUrl() + "/h5/huikong/index.html?serial=".concat(serial), 600,
                    BitmapFactory.decodeResource(activity.getResources(), MeetingController.getInstance().getThemeResId())));
            TextView cancle = dialogView.findViewById(ViewIds.dialog_simple_cancle);
            TextView sure = dialogView.findViewById(ViewIds.dialog_simple_sure);
            audioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioBtn.setSelected(!audioBtn.isSelected());
                }
            });
            speakerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speakerBtn.setSelected(!speakerBtn.isSelected());
                }
            });
            handBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handBtn.setSelected(!handBtn.isSelected());
                }
            });
            globalSyncBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalSyncBtn.setSelected(!globalSyncBtn.isSelected());
                    // Global and manual sync are kept exclusive: selecting one clears the other if
                    // it was on, while both may be off at once.
                    if (globalSyncBtn.isSelected() && manualSyncBtn.isSelected()) {
                        manualSyncBtn.setSelected(false);
                    }
                }
            });
            manualSyncBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manualSyncBtn.setSelected(!manualSyncBtn.isSelected());
                    // Mirrors the global sync handler, so whichever of the two was clicked last
                    // stays on.
                    if (globalSyncBtn.isSelected() && manualSyncBtn.isSelected()) {
                        globalSyncBtn.setSelected(false);
                    }
                }
            });
            recordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordBtn.setSelected(!recordBtn.isSelected());
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chairmanDialog.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm sends the switch states that are now on screen. Cancel only
                    // dismisses, so any switches changed before cancel stay as they are and go out
                    // with the next send.
                    chairmanDialog.dismiss();
                    sendChairmanSettings();
                }
            });

            chairmanDialog = new Dialog(activity, StyleId.CustomProgressDialog);
            chairmanDialog.setCancelable(true);
            chairmanDialog.setCanceledOnTouchOutside(true);

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            Window dialogWindow = chairmanDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = dimAmount;
            // Sized from the screen: height is half and width three fifths, e.g. 1920 by 1080
            // pixels gives a 1152 by 540 dialog.
            lp.height = dm.heightPixels * 2 / 4;
            lp.width = dm.widthPixels * 3 / 5;
            chairmanDialog.setContentView(dialogView, new ViewGroup.LayoutParams(lp.width, lp.height));
            chairmanDialog.getWindow().setAttributes(lp);
        }

        // Stored before applyChairmanData so that a send started from the buttons afterwards has a
        // response and version to work from.
        this.chairmanResponse = response;
        applyChairmanData(response);
        MeetingController.getInstance().updateChairmanData(chairmanResponse.getChairmanData());
        // After pushing the chairman data, the user video list is rebuilt and sent with the
        // current layout flag.
        MeetingController.getInstance().updateUserVideos(!mainRadio.isChecked() ? 1 : 0, VideoSurfaceManager.getInstance().buildUserVideos());
    }

    /**
     * Overwrites every switch with the server's values. The sync exclusivity enforced by the click
     * handlers is not checked here.
     */
    private void applyChairmanData(ChairmanVersionResponse response) {
        audioBtn.setSelected(response.getChairmanData().isAutoAudio());
        speakerBtn.setSelected(response.getChairmanData().isAutoSpeaker());
        handBtn.setSelected(response.getChairmanData().isAutoRaiseHand());
        globalSyncBtn.setSelected(response.getChairmanData().isGlobalSynchronize());
        manualSyncBtn.setSelected(response.getChairmanData().isManualSynchronize());
        recordBtn.setSelected(response.getChairmanData().isAutoRecord());
    }

    /**
     * Sends all six switches together, never just the one that changed, each as 1 when selected
     * and 0 otherwise. The flags are final locals so the callback writes back exactly the values
     * that were sent.
     */
    private void sendChairmanSettings() {
        // Nothing to send until onChairmanVersionChecked has built the buttons and stored the response.
        if (chairmanResponse == null) return;
        final int autoAudio = audioBtn.isSelected() ? 1 : 0;
        final int autoSpeaker = speakerBtn.isSelected() ? 1 : 0;
        final int autoHand = handBtn.isSelected() ? 1 : 0;
        final int globalSync = globalSyncBtn.isSelected() ? 1 : 0;
        final int manualSync = manualSyncBtn.isSelected() ? 1 : 0;
        final int autoRecord = recordBtn.isSelected() ? 1 : 0;

        MeetingController.getInstance().updateChairmanVersion(appContext, chairmanResponse.getChairmanVersion(), serial, autoAudio, autoSpeaker, autoHand, globalSync, manualSync, autoRecord, userId,
                new ResultListener<ChaimanVersionUpdateResponse>() {
                    @Override
                    public void onFailure(RequestError error) {
                        // On failure only a toast is shown. The buttons keep their new states
                        // while chairmanResponse keeps the old values and version.
                        ToastUtil.show(error.message);
                    }

                    @Override
                    public void onSuccess(ChaimanVersionUpdateResponse response) {
                        // The returned version is stored so the next update builds on it, and the
                        // data is updated to the values just sent before being pushed to
                        // MeetingController.
                        chairmanResponse.setChairmanVersion(response.getChairmanVersion());
                        chairmanResponse.getChairmanData().setAutoAudio(autoAudio);
                        chairmanResponse.getChairmanData().setAutoSpeaker(autoSpeaker);
                        chairmanResponse.getChairmanData().setAutoRaiseHand(autoHand);
                        chairmanResponse.getChairmanData().setGlobalSynchronize(globalSync);
                        chairmanResponse.getChairmanData().setManualSynchronize(manualSync);
                        chairmanResponse.getChairmanData().setAutoRecord(autoRecord);
                        MeetingController.getInstance().updateChairmanData(chairmanResponse.getChairmanData());
                        // Runs the same refresh as onChairmanVersionChecked, with the layout flag
                        // taken from mainRadio when the response arrives.
                        MeetingController.getInstance().updateUserVideos(!mainRadio.isChecked() ? 1 : 0, VideoSurfaceManager.getInstance().buildUserVideos());
                    }
                });
    }

    /**
     * performClick runs the button's own listener, flipping its state, and then the whole set is
     * sent. Before the chairman dialog exists the button is null and sendChairmanSettings returns
     * early, so nothing happens.
     */
    public void toggleAudio() {
        if (audioBtn != null)
            audioBtn.performClick();
        sendChairmanSettings();
    }


    /**
     * Queues the runnable on the main-looper handler instead of running it now.
     */
    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Flips the speaker switch through its click listener and sends all switches, or does nothing
     * before the chairman dialog exists.
     */
    public void toggleSpeaker() {
        if (speakerBtn != null)
            speakerBtn.performClick();
        sendChairmanSettings();
    }

    /**
     * Flips the raise-hand switch and sends all switches, with the same early return before the
     * chairman dialog exists.
     */
    public void toggleHandRaise() {
        if (handBtn != null)
            handBtn.performClick();
        sendChairmanSettings();
    }

    /**
     * performClick goes through the listener, so turning global sync on also turns manual sync off
     * before the send.
     */
    public void toggleGlobalSync() {
        if (globalSyncBtn != null)
            globalSyncBtn.performClick();
        sendChairmanSettings();
    }

    /**
     * Turning manual sync on through its listener also turns global sync off before the send.
     */
    public void toggleManualSync() {
        if (manualSyncBtn != null)
            manualSyncBtn.performClick();
        sendChairmanSettings();
    }

    /**
     * Flips the record switch and sends all switches, or does nothing before the chairman dialog
     * exists.
     */
    public void toggleRecord() {
        if (recordBtn != null)
            recordBtn.performClick();
        sendChairmanSettings();
    }

    /**
     * Other managed dialogs are closed first. cancelable controls only the back key; touching
     * outside never cancels.
     */
    void showLoading(Activity mActivity, String text, boolean cancelable) {
        // A new loading dialog is built on every call. dismissAll closes the previous one if it is
        // still showing before the field is replaced.
        dismissAll();
        View v = LayoutInflater.from(mActivity).inflate(LayoutRes.meeting_dialog_loading, null);
        TextView loadingText = (TextView) v.findViewById(ViewIds.loading_dialog_text);
        loadingText.setText(text);
        loadingDialog = new Dialog(mActivity, StyleId.CustomProgressDialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    /**
     * The FileDialog is built once, with the activity and request code of the first call. Later calls
     * reuse it and only change dim, visibility and size.
     */
    void showFileChooser(Activity activity, boolean isDoc, int requestCode) {
        // The dialog is built from the first activity, so a later call from another activity
        // reuses a dialog tied to the first one.
        if (fileDialog == null)
            fileDialog = new FileDialog(this, activity, LayoutRes.hd_dialog_file, activity, requestCode);
        fileDialog.setDimAmount(dimAmount);
        searchInput.clearFocus();
        // The file list area is shown for documents and removed from the layout otherwise.
        fileLayout.setVisibility(isDoc ? View.VISIBLE : View.GONE);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Half the screen each way, e.g. 1920 by 1080 pixels gives 960 by 540. The 1 * factor does
        // not change the value.
        fileDialog.setSize(1 * dm.widthPixels / 2, 1 * dm.heightPixels / 2);
        fileDialog.show();
    }


    /**
     * The work is posted to the main looper so this can be called from any thread. The USB camera
     * selection is applied before the device list is reloaded.
     */
    public void refreshUsbDevices() {
        // Does nothing until showSettings has created the USB adapter.
        if (this.usbAdapter != null) {
            this.post(() -> {
                this.usbAdapter.disableAnimation();
                // The selection is applied before setItems, so the reloaded list reflects the
                // devices after that selection has taken effect.
                MeetingManager.getInstance().applyUsbCameraSelection();
                this.usbAdapter.setItems(MeetingManager.getInstance().getUsbDevices());
            });
        }

    }


    void showSettings(Context context) {
        dismissAll();
        // The dialog and its adapter are built together when either one is missing, and are reused
        // by later calls.
        if (null == usbAdapter || null == settingDialog) {
            settingDialog = new CustomDialog(context, LayoutRes.hd_dialog_setting) {
                @Override
                public void bindView(ViewHolder holder) {
                    RecyclerView recyclerView = (RecyclerView) holder.getView(ViewIds.hd_dialog_setting_recycelview);
                    TextView cancle = (TextView) holder.getView(ViewIds.dialog_simple_cancle);
                    TextView sure = (TextView) holder.getView(ViewIds.dialog_simple_sure);
                    usbAdapter = new BaseRecyclerAdapter<UsbDeviceBean>(context, LayoutRes.hd_item_capture) {
                        @Override
                        public void convert(CommonViewHolder holder, UsbDeviceBean item, int position) {
                            ImageView select = (ImageView) holder.getView(ViewIds.hd_item_setting_select);
                            TextView deviceName = (TextView) holder.getView(ViewIds.hd_item_setting_device_name);
                            TextView videoName = (TextView) holder.getView(ViewIds.hd_item_setting_video_name);
                            // A tap flips the icon and writes the new state to the item through
                            // setChecked. Nothing is applied until confirm calls
                            // refreshUsbDevices.
                            select.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    select.setSelected(!select.isSelected());
                                    item.setChecked(select.isSelected());
                                }
                            });
                            deviceName.setText(item.getDeviceName());
                            videoName.setText(item.getVideoName());
                            select.clearAnimation();
                            // The icon shows item.isSelected() on each bind, so recycled rows take
                            // their state from the item and not from an earlier row.
                            select.setSelected(item.isSelected());
                        }
                    };
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm applies the USB selection and reloads the list before
                            // closing. Cancel only closes.
                            refreshUsbDevices();
                            dismiss();
                        }
                    });
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(usbAdapter);
                    usbAdapter.setItems(MeetingManager.getInstance().getUsbDevices());
                }
            };
        }
        settingDialog.setDimAmount(dimAmount);
        // The device list is reloaded on every show, so devices that appeared or left since the
        // last show are listed.
        usbAdapter.setItems(MeetingManager.getInstance().getUsbDevices());

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        settingDialog.setSize(1 * dm.widthPixels / 2, 1 * dm.heightPixels / 2);
        settingDialog.show();
    }

    /**
     * handsDialog is built only by init, so init must have run before this. dismissAll does not
     * close handsDialog, so a raise-hand list that is already showing stays open.
     */
    public void showRaiseHandList() {
        dismissAll();
        handsDialog.show();
    }


    /**
     * The dialog is built from the bean given on the first call. Later calls show that same
     * content whatever bean they pass.
     */
    public void showMeetingInfo(Context context, WyMeetingBean wyMeetingBean) {
        dismissAll();
        if (meetingInfoDialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(LayoutRes.hd_dialog_meeting_info, null);
            ImageView qr = dialogView.findViewById(ViewIds.hd_invite_image);
            TextView serial = dialogView.findViewById(ViewIds.hd_invite_num);
            TextView url = dialogView.findViewById(ViewIds.hd_invite_url);
            TextView time = dialogView.findViewById(ViewIds.hd_invite_date);
            TextView copy = dialogView.findViewById(ViewIds.hd_invite_copy);
            TextView title = dialogView.findViewById(ViewIds.hd_invite_title);
            TextView copyspan = dialogView.findViewById(ViewIds.hd_invite_copy_info);
            // The join link is the server URL followed by the meeting serial and signature, each
            // after a slash. It is used for the copy action, the visible link and the QR code.
            String joinUrl = MeetingController.getInstance().getServerUrl() + "/" + wyMeetingBean.getSerial() + "/" + wyMeetingBean.getSig();
            copy.setOnClickListener(new InviteCopyListener(this,context, joinUrl, copyspan));
            serial.setText(wyMeetingBean.getSerial());
            url.setText(joinUrl);
            title.setText(context.getString(StringIds.invite_title, wyMeetingBean.getSerial()));
            // The start time is divided by 1000 before formatting, with integer division, so e.g.
            // 90500 becomes 90.
            time.setText(DateUtils.formatTime(wyMeetingBean.getStarttime() / 1000L));

            qr.setImageBitmap(CodeUtils.createQRCode(joinUrl, 600,
                    BitmapFactory.decodeResource(context.getResources(), MeetingController.getInstance().getThemeResId())));
            TextView cancle = dialogView.findViewById(ViewIds.dialog_simple_cancle);
            TextView sure = dialogView.findViewById(ViewIds.dialog_simple_sure);

            meetingInfoDialog = new Dialog(context, StyleId.CustomProgressDialog);
            meetingInfoDialog.setCancelable(true);
            meetingInfoDialog.setCanceledOnTouchOutside(true);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Window dialogWindow = meetingInfoDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = dimAmount;
            // Only the width is set, to half the screen. The content view wraps its content, so
            // the height follows the layout.
            lp.width = dm.widthPixels * 1 / 2;
            meetingInfoDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            meetingInfoDialog.getWindow().setAttributes(lp);
        }
        meetingInfoDialog.show();

    }

    /**
     * Must run before the other methods. It stores the values used for chairman updates, creates
     * the file adapter, builds the layout and raise-hand dialogs, and sets mainRadio, which later
     * calls read. Calling it again replaces the adapters and dialogs.
     */
    public void init(Context context, final String serial, final String userId) {
        this.serial = serial;
        this.userId = userId;
        this.appContext = context;
        // The file adapter is created before this object registers with FileManager and starts a
        // load, because the load callbacks write into fileAdapter.
        fileAdapter = new FileAdapter(this, context, LayoutRes.hd_item_file, context);
        FileManager.getInstance().setListener(MeetingDialogManager.this);
        FileManager.getInstance().loadFiles(null, null);
        //初始化分屏模式dialog
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.hd_dialog_layout, null);
        mainRadio = dialogView.findViewById(ViewIds.hd_layout_main);
        averageRadio = dialogView.findViewById(ViewIds.hd_layout_average);
        TextView cancle = dialogView.findViewById(ViewIds.dialog_simple_cancle);
        TextView sure = dialogView.findViewById(ViewIds.dialog_simple_sure);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Main maps to layout mode 0 and average to 1. If neither radio is checked,
                // confirm only closes the dialog.
                if (mainRadio.isChecked()) {
                    VideoSurfaceManager.getInstance().setLayoutMode(0);
                } else if (averageRadio.isChecked()) {
                    VideoSurfaceManager.getInstance().setLayoutMode(1);
                }
                layoutDialog.dismiss();
            }
        });
        layoutDialog = new Dialog(context, StyleId.CustomProgressDialog);
        layoutDialog.setCancelable(true);
        layoutDialog.setCanceledOnTouchOutside(true);
        layoutDialog.setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Window dialogWindow = layoutDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = dimAmount;
        // Half the screen in each dimension, e.g. 1920 by 1080 pixels gives 960 by 540.
        lp.height = dm.heightPixels / 2;
        lp.width = dm.widthPixels / 2;
        layoutDialog.getWindow().setAttributes(lp);
        //举手dialog
        View handView = LayoutInflater.from(context).inflate(LayoutRes.hd_dialog_hands, null);
        RecyclerView recyclerView = handView.findViewById(ViewIds.hd_raise_hand_list);
        noUserText = handView.findViewById(ViewIds.hd_raise_hand_no_user);
        raiseHandAdapter = new BaseRecyclerAdapter<WyUser>(context, LayoutRes.hd_item_raise_hand) {
            @Override
            public void convert(CommonViewHolder holder, WyUser item, int position) {
                TextView name = (TextView) holder.getView(ViewIds.hd_raise_hand_name);
                ImageView onDesk = (ImageView) holder.getView(ViewIds.hd_raise_hand_ondesk);
                ImageView speak = (ImageView) holder.getView(ViewIds.hd_raise_hand_speakaudio);
                ImageView audio = (ImageView) holder.getView(ViewIds.hd_raise_hand_audio);
                ImageView ignore = (ImageView) holder.getView(ViewIds.hd_raise_hand_ignore);
                name.setText(item.getNickName());
                // The on-desk icon is shown only for users with at least one named camera. The
                // click handler reads the first camera in that list.
                onDesk.setVisibility(item.getCamerasForName() != null && item.getCamerasForName().size() > 0 ? View.VISIBLE : View.INVISIBLE);
                onDesk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(item);
                        // The user's first camera is marked off only when VideoSurfaceManager
                        // lists no on-desk device ids for that user after the entry is removed.
                        if (VideoSurfaceManager.getInstance().getOnDeskDeviceIds(item.getUserId()).size() <= 0) {
                            UserListPanel.getInstance().setCameraState(item.getUserId(), item.getCamerasForName().get(0).getVideoDeviceId(), false);
                        }
                        MeetingController.getInstance().removeRaisedHand(item.getUserId());
                        // getDataSize here belongs to the adapter itself, so the empty label
                        // follows the list after the removal.
                        noUserText.setVisibility(getDataSize() == 0 ? View.VISIBLE : View.GONE);

                    }
                });

                speak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each action removes the row locally and then clears the raised hand
                        // through MeetingController, so the row does not wait for a later
                        // removeRaiseHand call.
                        removeItem(item);
                        // Speak grants the speaker role and audio. The audio button below grants only audio.
                        MeetingController.getInstance().setUserSpeaker(true, item.getUserId());
                        MeetingController.getInstance().setUserAudio(true, item.getUserId());
                        MeetingController.getInstance().removeRaisedHand(item.getUserId());
                        noUserText.setVisibility(getDataSize() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
                // The audio action is offered only to users who have a microphone.
                audio.setVisibility(item.hasMicrophone() ? View.VISIBLE : View.INVISIBLE);
                audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(item);
                        MeetingController.getInstance().setUserAudio(true, item.getUserId());
                        MeetingController.getInstance().removeRaisedHand(item.getUserId());
                        noUserText.setVisibility(getDataSize() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
                ignore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignore only drops the request and grants nothing.
                        removeItem(item);
                        MeetingController.getInstance().removeRaisedHand(item.getUserId());
                        noUserText.setVisibility(getDataSize() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };

        // The list is empty right after building, so the empty label starts out visible.
        noUserText.setVisibility(raiseHandAdapter.getDataSize() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(raiseHandAdapter);
        handsDialog = new Dialog(context, StyleId.CustomProgressDialog);
        handsDialog.setCancelable(true);
        handsDialog.setCanceledOnTouchOutside(true);
        DisplayMetrics rm = context.getResources().getDisplayMetrics();
        Window rdialogWindow = handsDialog.getWindow();
        WindowManager.LayoutParams rlp = rdialogWindow.getAttributes();
        rlp.dimAmount = dimAmount;
        rlp.height = rm.heightPixels * 1 / 2;
        // Three fifths of the width and half the height, e.g. 1920 by 1080 pixels gives 1152 by
        // 540.
        rlp.width = rm.widthPixels * 3 / 5;
        handsDialog.setContentView(handView, new ViewGroup.LayoutParams(rlp.width, rlp.height));
        handsDialog.getWindow().setAttributes(rlp);
    }

    /**
     * Closes the other managed dialogs first, the same as passing dismissOthers as true.
     */
    void showSimpleDialog(Context context, boolean isCancle, String tip, String title, String hint, ResultCallback<Dialog, EditText> callback) {
        showSimpleDialog(context, isCancle, tip, title, hint, callback, true);
    }

    void showSimpleDialog(Context context, boolean isCancle, String tip, String title, String hint, ResultCallback<Dialog, EditText> callback, boolean dismissOthers) {
        // With dismissOthers false, the other managed dialogs stay open beneath this one.
        if (dismissOthers) {
            dismissAll();
        }
        // A new simple dialog is built on every call, and the field then points to the newest one.
        if (simpleDialog != null) {
            simpleDialog = null;
        }
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.hd_dialog_simple, null);
        simpleDialog = new Dialog(context, StyleId.CustomProgressDialog);
        TextView tipTv = dialogView.findViewById(ViewIds.dialog_simple_message);
        TextView titleTv = dialogView.findViewById(ViewIds.dialog_simple_title);
        EditText editText = dialogView.findViewById(ViewIds.dialog_simple_edit);
        // The input field appears only when a non-empty hint is given, so the callback's EditText
        // is hidden otherwise.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tip)) {
            tipTv.setVisibility(View.VISIBLE);
        } else {
            tipTv.setVisibility(View.GONE);
        }
        tipTv.setText(tip);
        titleTv.setText(title);
        TextView cancle = dialogView.findViewById(ViewIds.dialog_simple_cancle);
        // isCancle decides whether the cancel button is shown and whether the back key and outside
        // touches can cancel. Cancelling that way does not call onFailure; only the button does.
        cancle.setVisibility(isCancle ? View.VISIBLE : View.GONE);
        TextView sure = dialogView.findViewById(ViewIds.dialog_simple_sure);
        // Cancel reports a RequestError to the callback's onFailure and then always dismisses.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onFailure(new RequestError("取消"));
                }
                simpleDialog.dismiss();
            }
        });
        // Confirm does not dismiss. The callback gets the dialog and the input field, so it can
        // check the input and close the dialog itself.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onSuccess(simpleDialog, editText);
                }
            }
        });
        simpleDialog.setCancelable(isCancle);
        simpleDialog.setCanceledOnTouchOutside(isCancle);
        simpleDialog.setContentView(dialogView);
        Window rdialogWindow = simpleDialog.getWindow();
        WindowManager.LayoutParams rlp = rdialogWindow.getAttributes();
        rlp.dimAmount = dimAmount;
        simpleDialog.getWindow().setAttributes(rlp);
        simpleDialog.show();
    }

    /**
     * This matches showSimpleDialog with dismissOthers true, but uses the white layout.
     */
    void showSimpleWhiteDialog(Context context, boolean isCancle, String tip, String title, String hint, ResultCallback<Dialog, EditText> callback) {
        // Unlike showSimpleDialog, this always closes the other managed dialogs first.
        dismissAll();
        if (simpleDialog != null) {
            simpleDialog = null;
        }
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.hd_dialog_simple_white, null);
        simpleDialog = new Dialog(context, StyleId.CustomProgressDialog);
        TextView tipTv = dialogView.findViewById(ViewIds.dialog_simple_message);
        TextView titleTv = dialogView.findViewById(ViewIds.dialog_simple_title);
        EditText editText = dialogView.findViewById(ViewIds.dialog_simple_edit);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tip)) {
            tipTv.setVisibility(View.VISIBLE);
        } else {
            tipTv.setVisibility(View.GONE);
        }
        tipTv.setText(tip);
        titleTv.setText(title);
        TextView cancle = dialogView.findViewById(ViewIds.dialog_simple_cancle);
        cancle.setVisibility(isCancle ? View.VISIBLE : View.GONE);
        // As in showSimpleDialog, isCancle also hides the cancel button and turns off back-key and
        // outside-touch cancelling.
        TextView sure = dialogView.findViewById(ViewIds.dialog_simple_sure);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onFailure(new RequestError("取消"));
                }
                simpleDialog.dismiss();
            }
        });
        // Confirm leaves dismissal to the callback, which receives the dialog and the input field.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onSuccess(simpleDialog, editText);
                }
            }
        });
        simpleDialog.setCancelable(isCancle);
        simpleDialog.setCanceledOnTouchOutside(isCancle);
        simpleDialog.setContentView(dialogView);
        Window rdialogWindow = simpleDialog.getWindow();
        WindowManager.LayoutParams rlp = rdialogWindow.getAttributes();
        rlp.dimAmount = dimAmount;
        simpleDialog.getWindow().setAttributes(rlp);
        simpleDialog.show();
    }

    /**
     * The popup is rebuilt on every call, and the previous one is closed first. It is focusable
     * and outside touches dismiss it.
     */
    void showLayoutMenu(View anchor) {
        dismissAll();
        if (null != layoutPopup) {
            layoutPopup.dismiss();
            layoutPopup = null;
        }
        View popupView = View.inflate(anchor.getContext(), LayoutRes.hd_pop_layout, null);

        layoutPopup = new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        layoutPopup.setOutsideTouchable(true);
        layoutPopup.setAnimationStyle(StyleId.AnimationPopup);
        TextView levelAvarageView = popupView.findViewById(ViewIds.hd_layout_average);
        TextView levelMainView = popupView.findViewById(ViewIds.hd_layout_main);
        levelAvarageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Average maps to layout mode 1 and main to 0, the same values the layout dialog
                // in init uses.
                VideoSurfaceManager.getInstance().setLayoutMode(1);
                layoutPopup.dismiss();
            }
        });
        levelMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSurfaceManager.getInstance().setLayoutMode(0);
                layoutPopup.dismiss();
            }
        });
        // Shown to the left of the anchor and above it by twice its height plus 40 pixels, e.g. a
        // 100 by 60 anchor gives offsets of -100 and -160.
        layoutPopup.showAsDropDown(anchor, -anchor.getWidth(), -2 * anchor.getHeight() - 40, Gravity.TOP | Gravity.LEFT);
    }

    /**
     * New files go to the top of the list.
     */
    @Override
    public void onFileAdded(FileBean file) {
        fileAdapter.insertItem(0, file);
    }

    /**
     * Ignored when the user cannot be found or init has not built the adapter. The empty label is
     * updated after the add.
     */
    public void onRaiseHand(String userId) {
        RemoteUser user = UserListPanel.getInstance().findUser(userId);
        if (user != null && raiseHandAdapter != null) {
            raiseHandAdapter.addItem(user);
            noUserText.setVisibility(raiseHandAdapter.getDataSize() == 0 ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * A lowered hand leaves the list when the user is found and init has built the adapter.
     */
    public void removeRaiseHand(String userId) {
        RemoteUser user = UserListPanel.getInstance().findUser(userId);
        if (user != null && raiseHandAdapter != null) {
            raiseHandAdapter.removeItem(user);
            noUserText.setVisibility(raiseHandAdapter.getDataSize() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Carries each file's temp index over from an equal bean already in the adapter before the
     * list is replaced, so loaded beans keep indexes set by parseFileNotification. A file whose id
     * matches openedFileId is shown as shared. Each file's id must be non-null.
     */
    @Override
    public void onFilesLoaded(String openedFileId, boolean isFileClosed, List<FileBean> files) {
        for (FileBean oldBean : files) {
            if (fileAdapter.getData().contains(oldBean)) {
                oldBean.setTempIndex(fileAdapter.getData().get(fileAdapter.getData().indexOf(oldBean)).getTempIndex());
            }
            if (oldBean.getFileid().equals(openedFileId)) {
                VideoSurfaceManager.getInstance().showShareFile(oldBean, false);
            }
        }
        // A closed file is reported through a bean that carries only the opened file id.
        if (isFileClosed) {
            FileBean closedFile = new FileBean();
            closedFile.setFileid(openedFileId);
            VideoSurfaceManager.getInstance().showFileWithState(closedFile, false, false);
        }
        fileAdapter.setItems(files);
    }

    /**
     * Returns the count as text only when it is above zero, e.g. 3 gives "3". It returns an empty
     * string when the list is empty or init has not run.
     */
    public String getRaiseHandCount() {
        return raiseHandAdapter == null ? "" : raiseHandAdapter.getDataSize() > 0 ? raiseHandAdapter.getDataSize() + "" : "";
    }

    /**
     * False before the popup is first built and after it has been dismissed.
     */
    public boolean isLayoutPopupShowing() {
        return layoutPopup != null && layoutPopup.isShowing();
    }

    /**
     * Shows nothing until onChairmanVersionChecked has built the dialog.
     */
    void showChairmanMenu() {
        // Other managed dialogs are closed first even when there is no chairman dialog to show.
        dismissAll();
        if (chairmanDialog != null)
            chairmanDialog.show();
    }


    /**
     * Safe to call before showLayoutMenu, which is what creates the popup.
     */
    void dismissLayoutPopup() {
        if (layoutPopup != null)
            layoutPopup.dismiss();
    }

    /**
     * After the file leaves the list, the share view is reset: the share URL is cleared, the file
     * is shown in its removed state, sharing restarts and the layout returns to mode 0.
     */
    @Override
    public void onFileRemoved(FileBean file) {
        fileAdapter.removeItem(file);
        VideoSurfaceManager.getInstance().loadShareUrl("", "", 1);
        VideoSurfaceManager.getInstance().showFileWithState(file, false, true);
        VideoSurfaceManager.getInstance().startShare();
        VideoSurfaceManager.getInstance().setLayoutMode(0);
    }

    /**
     * Redraws the rows without changing the data, for example after temp indexes are changed in
     * place.
     */
    void refreshFiles() {
        if (fileAdapter != null)
            fileAdapter.notifyDataSetChanged();
    }


    /**
     * "mainSub" maps to mode 0 and any other value to 1. layoutMode must be non-null. The radios
     * are then set from the mode read back from VideoSurfaceManager, and they exist only after
     * init.
     */
    public void applyLayoutMode(final String layoutMode) {
        VideoSurfaceManager.getInstance().setLayoutMode(!layoutMode.equals("mainSub") ? 1 : 0);
        mainRadio.setChecked(VideoSurfaceManager.getInstance().getLayoutMode() == 0);
        averageRadio.setChecked(VideoSurfaceManager.getInstance().getLayoutMode() == 1);
    }

    /**
     * Parses the JSON into a notification wrapping a file body, then stores its index on the first
     * listed bean with the same file id. The list is not redrawn, and nothing changes when no bean
     * matches.
     */
    void parseFileNotification(String json) {
        Type type = new TypeToken<WyNotification<FileBody>>() {
        }.getType();
        WyNotification<FileBody> body = new Gson().fromJson(json, type);
        for (FileBean bean : fileAdapter.getData()) {
            if (body.getBody().getFileid().equals(bean.getFileid())) {
                bean.setTempIndex(body.getBody().getIndex());
                break;
            }
        }
    }

    void dismissLoading() {
        if (null != loadingDialog) {
            // cancel is used instead of dismiss, and the field is cleared so a later call does
            // nothing until showLoading runs again.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Only clears the singleton under the same lock as getInstance. Dialogs and registrations of
     * the old instance are left as they are.
     */
    void release() {
        synchronized (lock) {
            if (instance != null) {
                instance = null;
            }
        }

    }
}

/*
 * Keeps the call audio route in step with attached devices. init stores the context, fetches the
 * AudioManager and registers a HeadsetEventReceiver for wired headset, outgoing call, Bluetooth
 * headset and USB attach or detach broadcasts. useSpeaker and useEarpiece record the wanted output
 * in speakerPreferred and call refreshAudioRoute. The receiver calls reapplyAudioRoute, so each
 * device change re-runs the same routing with the last recorded choice. init must run first: until
 * then audioManager is null, and routing requests and resetAudioMode do nothing.
 */
package info.emm.weiyicloud.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.meeting.LooperThread;

/**
 * 管理音频路由，在拔插耳机和蓝牙设备时手动更新AudioManager使用模式
 */
public class AudioRouteManager {

    private static AudioRouteManager instance;
    /**
     * Static, so every instance shares it; each routing request from refreshAudioRoute is posted
     * here.
     */
    private static volatile LooperThread executor = new LooperThread("AUDIO");
    private AudioManager audioManager;
    private Context context;
    private HeadsetEventReceiver headsetReceiver;
    /**
     * Last choice made through useSpeaker or useEarpiece, which reapplyAudioRoute reuses when a
     * device broadcast arrives. It starts as false, so device changes before any choice keep the
     * speaker off.
     */
    private boolean speakerPreferred = false;
    private String logTag = AudioRouteManager.class.getSimpleName();

    public static AudioRouteManager getInstance() {
        if (instance == null) {
            synchronized (AudioRouteManager.class) {
                instance = new AudioRouteManager();
            }
        }
        return instance;
    }

    private void registerHeadsetReceiver() {
        // Sets audioManager, the field that refreshAudioRoute and resetAudioMode check for null,
        // so nothing is routed before this runs.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        headsetReceiver = new HeadsetEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED");
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(headsetReceiver, intentFilter);
    }

    public void resetAudioMode() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public void init(Context context) {
        this.context = context;
        registerHeadsetReceiver();
    }

    public void useEarpiece() {
        speakerPreferred = false;
        refreshAudioRoute(false);
    }

    /**
     * Bluetooth takes priority. When the adapter is on and a headset profile is connected, the
     * mode becomes MODE_IN_CALL and SCO is started, and preferSpeaker is ignored. Otherwise the
     * speaker follows preferSpeaker unless a wired headset is in.
     */
    public void refreshAudioRoute(final boolean preferSpeaker) {
        executor.postDelayed(() -> {
            if (audioManager == null) {
                return;
            }
            try {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                boolean bluetoothReady = false;
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    bluetoothReady = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED;
                }
                if (bluetoothReady) {
                    // Here and in the branches below, setMode is called only when the current mode
                    // differs from the target.
                    if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    }
                    audioManager.setBluetoothScoOn(true);
                    audioManager.startBluetoothSco();
                    AppLogger.logInfo(logTag, "isBluetoothScoOn: " + audioManager.isBluetoothScoOn());
                    AppLogger.logInfo(logTag, "startBluetoothSco ok");
                } else {
                    AppLogger.logWarning(logTag, "Bluetooth off mode=" + audioManager.getMode());
                    // A wired headset overrides the request: preferSpeaker true with a headset
                    // plugged in still turns the speaker off.
                    boolean enableSpeaker = !audioManager.isWiredHeadsetOn() && preferSpeaker;
                    audioManager.setSpeakerphoneOn(enableSpeaker);
                    // && binds tighter than ||, so MODE_IN_COMMUNICATION is chosen when the
                    // speaker is wanted or when the device is none of the four listed brands. Only
                    // a listed brand with preferSpeaker false gets MODE_IN_CALL. Example: a
                    // samsung phone on the earpiece ends in MODE_IN_CALL, and the same phone on
                    // speaker ends in MODE_IN_COMMUNICATION.
                    if (!Build.BRAND.equalsIgnoreCase("google")
                            && !Build.MANUFACTURER.equalsIgnoreCase("huawei")
                            && !Build.MANUFACTURER.equalsIgnoreCase("samsung")
                            && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi")
                            || preferSpeaker) {
                        if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }
                    } else if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    }
                }
            } catch (Exception ex) {
                // Any exception from the Bluetooth or audio calls is logged and this refresh is
                // dropped; each later request starts over on its own.
                ex.printStackTrace();
                Log.e(logTag, "refreshAudioRouteException: " + ex.getMessage());
            }
        }, 0);
    }

    public void useSpeaker() {
        speakerPreferred = true;
        refreshAudioRoute(true);
    }

    public void reapplyAudioRoute() {
        // Called for every broadcast the receiver gets, whatever its action, and replays the
        // recorded preference.
        refreshAudioRoute(speakerPreferred);
    }
}

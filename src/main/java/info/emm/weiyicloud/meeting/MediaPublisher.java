/*
 * Holds the process-wide media state for the local participant: one VideoStream per device key for
 * the built-in and USB cameras, one audio publication and track, and one screen-share publication
 * and track. USB events from the monitor that init registers are handled on a private
 * single-thread executor. That executor tracks attached devices and their display indexes and
 * opens a UVC capturer for each connected video device. Publish and stop requests for audio, video
 * and screen run on the shared WorkExecutor thread, and callbacks hand the resulting tracks back
 * here. Audio progress is a state number (0 idle, 1 publishing, 2 published) guarded by audioLock,
 * and camera map writes are guarded by cameraLock. init must run before USB events arrive and
 * before requestOverlayPermission uses the stored context.
 */
package info.emm.weiyicloud.meeting;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.Build;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import lib.common.support.util.ToastUtil;

import i.a.VideoCodecParameters;
import i.a.VideoEncodingParameters;
import i.a.RequestError;
import i.a.RequestCallback;
import i.a.AudioEncodingParameters;
import i.a.Publication;
import i.a.AudioCodec;
import i.a.VideoCodec;
import i.a.AudioConstraints;
import i.b.PublishedTrack;
import i.b.CodecSettings;
import app.capture.ScreenCapturer;
import app.capture.CameraCapturer;

import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.hd.UvcCapturer;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.meeting.listener.UsbDeviceListener;
import info.emm.weiyicloud.meeting.listener.UsbMonitorListener;
import info.emm.weiyicloud.model.UsbDeviceBean;
import info.emm.weiyicloud.user.AudioStates;
import info.emm.weiyicloud.widget.WySurface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;

/**
 * Manage all the media related works
 * 1. capture and publish server
 * 2. check capture and publish status
 * 3. create track
 */
class MediaPublisher implements UsbMonitorListener, AudioStates {

    /**
     * Log tag, also used by VideoPublishCallback for its messages.
     */
    final static String TAG = "MediaPublisher";

    /**
     * Default UVC capture format, 1280x720 at 30 fps, used by openCamera until init replaces it
     * with the caller's values.
     */
    private int videoWidth = 1280;
    private int videoHeight = 720;
    private int videoFps = 30;

    /**
     * Maps a device key to its stream. USB keys come from UserSession.getDeviceKey; the built-in
     * camera uses the caller's key. Puts, removes and clears are done under cameraLock.
     */
    private ArrayMap<String, VideoStream> cameras = new ArrayMap<>();
    private ScreenCapturer screenCapturer;

    // single thread for USB device handling
    private Executor executor = Executors.newSingleThreadExecutor();

    /*
     *Single instance of media publisher
     */
    private static MediaPublisher instance;
    /**
     * Receives audio publish and stop outcomes: true after a successful publish, false after a
     * successful stop, or a RequestError. When it is null, results are dropped.
     */
    ResultListener<Boolean> publishCallback;

    /*
     * define sync lock objections
     */
    private Object cameraLock = new Object();
    // 0: idle, 1: publishing, 2: published
    private int audioState = 0;
    /**
     * Guards audioState in checkAudio and onAudioState.
     */
    private Object audioLock = new Object();
    /**
     * Set by init. It is told when a USB camera stream has been opened, when a device is detached,
     * and when a device's capture is stopped.
     */
    private UsbDeviceListener deviceListener;

    /**
     * Screen-share objects are created by startScreenCapture and publishScreen and torn down
     * together by releaseScreen.
     */
    private Publication screenPublication;
    private PublishedTrack screenTrack;
    /**
     * Set only by a successful publish. Together with audioPublication it decides
     * isAudioPublished.
     */
    private PublishedTrack audioTrack;
    private Publication audioPublication;

    /**
     * Stored by init; requestOverlayPermission needs it.
     */
    private Context context;
    /**
     * Non-null from init until releaseUsb. While it is set, init does nothing.
     */
    private com.serenegiant.usb.USBMonitor usbMonitor;

    /**
     * Attached USB video devices in connect order, each with an allocated video index. Entries are
     * added and removed only in tasks on the USB executor.
     */
    List<UsbDeviceBean> deviceList = new ArrayList<>();


    MediaPublisher() {
        new SparseArray<>();
        // Starts empty. Entries are "1", "2", ... strings added by allocateVideoIndex and removed
        // when their device reconnects or disconnects.
        allocatedIndexes = new ArrayList<>();
    }

    /**
     * Called from the onConnect task on the USB executor. Any stream already under this device's
     * key is released first, so the old stream stops before a new one takes its key. The new
     * UvcCapturer uses the width, height and fps set by init. If capturer setup throws, the
     * message is logged, no new stream is stored and the listener is not told.
     */
    private void openCamera(UsbDevice device, com.serenegiant.usb.USBMonitor.UsbControlBlock callback) {
        AppLogger.logInfo(TAG, "onConnect");
        VideoStream vs = cameras.get(UserSession.getInstance().getDeviceKey(device));
        if (vs != null) {
            vs.release();
        }
        try {
            UvcCapturer uvcCapturer = new UvcCapturer(videoWidth, videoHeight, videoFps);
            uvcCapturer.onConnect(device, callback);
            String deviceKey = UserSession.getInstance().getDeviceKey(device);
            String userId = UserSession.getInstance().getUserId();
            vs = new VideoStream(uvcCapturer, userId, deviceKey);
            synchronized (cameraLock) {
                cameras.put(UserSession.getInstance().getDeviceKey(device), vs);
            }
            // The listener hears of the device only after its stream is in the map, so it can look
            // the stream up by key.
            if (deviceListener != null) {
                deviceListener.onUsbAttached(device);
            }

        } catch (Exception e) {
            AppLogger.logWarning(TAG, e.getMessage());
        }
    }

    /**
     * Lazily creates the single shared instance under the class lock. AudioPublishCallback and the
     * publish tasks reach the publisher through here.
     */
    public static MediaPublisher getInstance() {
        synchronized (MediaPublisher.class) {
            if (instance == null)
                instance = new MediaPublisher();
        }

        return instance;
    }

    /**
     * Releases every camera stream and empties the map, disposes the audio publication, stops the
     * track, resets audio to idle and releases screen sharing. USB teardown is only queued, so
     * deviceList and the monitor are cleared later on the USB executor, after any pending USB
     * tasks.
     */
    public void release() {
        synchronized (cameraLock) {
            for (String key : cameras.keySet()) {
                VideoStream stream = cameras.get(key);
                if (stream != null)
                    stream.release();
            }
            cameras.clear();
        }
        if (audioPublication != null) {
            audioPublication.dispose();
            audioPublication = null;
        }
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack = null;
        }
        audioState = 0;

        releaseScreen();
        releaseUsb();
    }


    /**
     * Only the main device's stream is changed; USB camera streams keep their format.
     */
    public void applyCameraSettings(int w, int h, int fps) {
        VideoStream stream = cameras.get(UserSession.getInstance().getMainDeviceId());
        if (stream != null)
            stream.changeFormat(w, h, fps);
    }

    /**
     * Setup runs on the USB executor, so it is ordered before any USB task queued after it. Only
     * the first call takes effect. Later calls are ignored, including their size and listener,
     * until releaseUsb has destroyed the monitor.
     */
    public void init(final Context context, final UsbDeviceListener listener, final int w, final int h, final int fps) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == usbMonitor) {
                    MediaPublisher.this.context = context;
                    MediaPublisher.this.deviceListener = listener;
                    videoWidth = w;
                    videoHeight = h;
                    videoFps = fps;
                    deviceList = new ArrayList<>();
                    usbMonitor = new com.serenegiant.usb.USBMonitor(context, MediaPublisher.this);
                    // From registration on, the monitor reports USB events through the
                    // UsbMonitorListener methods of this object.
                    usbMonitor.register();
                }
            }
        });


    }

    /**
     * Only builds the capturer and a publication tagged type=screen with the user id. Publishing
     * happens in publishScreen.
     */
    public void startScreenCapture(Intent mediaProjectionPermissionResultData, int w, int h) {
        screenCapturer = new ScreenCapturer(mediaProjectionPermissionResultData, w, h);
        screenPublication = new Publication(screenCapturer);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("type", "screen");
        attributes.put("userId", UserSession.getInstance().getUserId());

        screenPublication.setAttributes(attributes);
    }

    @Override
    public void onDetach(UsbDevice device) {
        AppLogger.logInfo(TAG, "onDettach");
    }

    /**
     * Runs on the USB executor. A device not in deviceList is ignored. Otherwise its index is
     * freed, its bean removed, its stream released and dropped from the map, and the listener told
     * of the detach.
     */
    @Override
    public void onDisconnect(final UsbDevice device, com.serenegiant.usb.USBMonitor.UsbControlBlock check) {
        AppLogger.logInfo(TAG, "onDisconnect" + device.getProductName());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                UsbDeviceBean usbDeviceBean = new UsbDeviceBean(device);
                if (!deviceList.contains(usbDeviceBean)) {
                    return;
                }

                UsbDeviceBean existBean = deviceList.get(deviceList.indexOf(usbDeviceBean));
                // Freeing the index lets allocateVideoIndex give it to the next device.
                allocatedIndexes.remove(existBean.getIndex());
                deviceList.remove(existBean);

                String key = UserSession.getInstance().getDeviceKey(device);
                VideoStream vs = cameras.get(key);
                if (vs != null)
                    vs.release();

                synchronized (cameraLock) {
                    cameras.remove(UserSession.getInstance().getDeviceKey(device));
                }

                if (deviceListener != null) {
                    Log.e(TAG, "run: onDisconnect");
                    deviceListener.onUsbDetached(device);
                }
            }
        });

    }

    /**
     * Queued on the same executor as disconnects, so events for one device are handled in arrival
     * order. A bean equal to an existing one replaces it, and the old bean's index is freed first,
     * so the reconnected device can get a low index again.
     */
    @Override
    public void onConnect(final UsbDevice device, com.serenegiant.usb.USBMonitor.UsbControlBlock check, boolean createNew) {

        AppLogger.logInfo(TAG, "onConnect" + device.getProductName());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                UsbDeviceBean usbDeviceBean = new UsbDeviceBean(device);

                if (deviceList.contains(usbDeviceBean)) {
                    UsbDeviceBean existBean = deviceList.get(deviceList.indexOf(usbDeviceBean));
                    allocatedIndexes.remove(existBean.getIndex());
                    deviceList.remove(existBean);
                }
                // The device is added before the index is allocated, so deviceList.size() in
                // allocateVideoIndex counts it.
                deviceList.add(usbDeviceBean);
                usbDeviceBean.setVideoIndex(allocateVideoIndex());
                openCamera(device, check);

            }
        });


    }


    /**
     * Also drives the audio state: null sets it to 0 (idle) and a track sets it to 2 (published).
     * AudioPublishCallback calls this on both outcomes.
     */
    public void setAudioTrack(PublishedTrack audioTrack) {
        this.audioTrack = audioTrack;
        onAudioState(audioTrack == null ? 0 : 2);
    }

    public void setPublishCallback(ResultListener<Boolean> publishCallback) {
        this.publishCallback = publishCallback;
    }

    /**
     * Queued on the USB executor. It stops the stream's published track and capture and disables
     * the stream, but leaves it in the map, unlike onDisconnect. The listener is then told through
     * onUsbDetached.
     */
    public void stopUsbCapture(final UsbDeviceBean device) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String key = UserSession.getInstance().getDeviceKey(device.getDevice());
                VideoStream vs = cameras.get(key);
                if (vs != null) {
                    vs.stopVideoCall();
                    vs.stopCapture();
                    vs.setEnabled(false);

                }
                if (deviceListener != null) {
                    AppLogger.logWarning(TAG, "stopUsbCapture: ");
                    deviceListener.onUsbDetached(device.getDevice());

                }

            }
        });

    }

    /**
     * Stops only rendering; capture and any published track are untouched.
     */
    public void stopCamera(String deviceKey) {
        VideoStream vs = cameras.get(deviceKey);
        if (vs != null) {
            vs.stopRendering();
        }
    }

    public void setPreviewSurface(String deviceKey, WySurface localRenderer) {
        VideoStream vs = cameras.get(deviceKey);
        if (vs != null) {
            vs.attachTo(localRenderer);
        }
    }

    public void setVideoEnabled(String deviceKey, boolean enabled) {
        VideoStream stream = cameras.get(deviceKey);
        if (stream != null) {
            stream.setRendering(enabled);
        }
    }

    /**
     * VideoPublishCallback calls this with the published track, or with null on failure. It does
     * nothing when no stream exists for the key.
     */
    void setVideoTrack(String deviceKey, PublishedTrack videoTrack) {
        VideoStream stream = cameras.get(deviceKey);
        if (stream != null) {
            stream.setVideoCall(videoTrack);
        }
    }

    /**
     * Switches only the main device's stream, and does nothing when that stream is missing.
     */
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        VideoStream stream = cameras.get(UserSession.getInstance().getMainDeviceId());
        if (stream != null) {
            stream.switchCamera(handler);
        }
    }


    /**
     * Returns false when no stream exists for the key, whatever the state.
     */
    public boolean checkVideoState(String deviceKey, int state) {
        VideoStream stream = cameras.get(deviceKey);
        return stream != null && stream.checkVideo(state);
    }

    /**
     * Replaces any stream under deviceKey with one on the built-in camera. An
     * ArrayIndexOutOfBoundsException from capturer creation is logged as a missing camera, and a
     * NullPointerException with the generic message. Neither is rethrown, and no new stream is
     * stored.
     */
    public void startCamera(final String deviceKey, int w, int h, int fps) {
        VideoStream vs = cameras.get(deviceKey);
        if (vs != null)
            vs.release();
        String errorMsg = "Creat video stream fail";
        try {
            CameraCapturer capturer = CameraCapturer.create(w, h, fps, true, true);
            String userId = UserSession.getInstance().getUserId();
            vs = new VideoStream(capturer, userId, deviceKey);
            synchronized (cameraLock) {
                cameras.put(deviceKey, vs);
            }
            // Returning here means the log below is reached only through the two catch paths.
            return;
        } catch (ArrayIndexOutOfBoundsException e) {
            errorMsg = "Camera not found ";
        } catch (NullPointerException e) {

        }
        AppLogger.logWarning("wy", errorMsg);
    }


    /**
     * Null when no stream exists for key.
     */
    public Publication getPublication(String key) {
        synchronized (cameraLock) {
            VideoStream stream = cameras.get(key);
            return stream == null ? null : stream.getStream();
        }
    }

    /**
     * Runs on the work thread. It returns early only when audio is not idle and a publication
     * already exists. In every other case it builds a new publication with echo cancellation, auto
     * gain and noise suppression off, tagged type=audio with the user id.
     */
    public void startAudio() {
        WorkExecutor.getInstance().execute(() -> {
            if (!checkAudio(0) && audioPublication != null) {
                return;
            }
            AudioConstraints constraints = new AudioConstraints();
            constraints.echoCancellation = false;
            constraints.autoGainControl = false;
            constraints.noiseSuppression = false;
            audioPublication = new Publication(constraints);
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("type", "audio");
            attributes.put("userId", UserSession.getInstance().getUserId());
            audioPublication.setAttributes(attributes);
        });
    }

    /**
     * Capture and publication are created on the caller's thread before the publish task is
     * queued, so getScreenPublication inside the task sees them.
     */
    public void publishScreen(Intent mediaProjectionPermissionResultData, int w, int h) {
        getInstance().startScreenCapture(mediaProjectionPermissionResultData, w, h);
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                VideoEncodingParameters h264Codec = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.H264));
                new VideoEncodingParameters(VideoCodec.H265);
                VideoEncodingParameters vp8Codec = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.VP8));
                new VideoEncodingParameters(VideoCodec.VP9);
                new AudioEncodingParameters(AudioCodec.OPUS);
                new AudioEncodingParameters(AudioCodec.PCMU);
                new AudioEncodingParameters(AudioCodec.AAC);
                // Offers VP8 first, then H264.
                CodecSettings.Builder builder = CodecSettings.builder();
                builder.add(vp8Codec);
                builder.add(h264Codec);
                CodecSettings codecSettingsList = builder.build();
                PublishManager.getInstance().publish(getInstance().getScreenPublication(), codecSettingsList, new RequestCallback<PublishedTrack>() {
                    @Override
                    public void onFailure(RequestError error) {
                        // A failed publish tears down the capturer and publication through
                        // releaseScreen; success keeps them and stores the track.
                        getInstance().releaseScreen();
                    }

                    @Override
                    public void onSuccess(PublishedTrack track) {
                        getInstance().setScreenTrack(track);
                    }
                });
            }
        });
    }

    @Override
    public void onCancel(UsbDevice device) {
        AppLogger.logInfo(TAG, "onCancel");
    }


    /**
     * Requires a stream for deviceKey. publishVideo calls it only after checkVideoState has found
     * one in state 0.
     */
    public void setVideoState(String deviceKey, int state) {
        cameras.get(deviceKey).onVideoState(state);
    }


    public void setScreenTrack(PublishedTrack build) {
        screenTrack = build;
    }


    public Publication getAudioPublication() {
        return audioPublication;
    }

    public VideoStream getCamera(String deciveKey) {
        synchronized (cameraLock) {
            return cameras.get(deciveKey);
        }
    }


    /**
     * Video index strings in use by devices in deviceList.
     */
    ArrayList<String> allocatedIndexes;

    /**
     * Runs on the USB executor. Permission is requested only for devices exposing a UVC
     * video-control interface (video class, subclass 1), and only while a monitor exists. Other
     * devices are only logged.
     */
    @Override
    public void onAttach(UsbDevice device) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isVideo = false;
                if (device.getInterfaceCount() > 0) {
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        UsbInterface intf = device.getInterface(i);
                        // UVC video control interface
                        if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO
                                && intf.getInterfaceSubclass() == 1) {
                            isVideo = true;
                            break;
                        }

                    }

                }

                if (null != usbMonitor && isVideo)
                    usbMonitor.requestPermission(device);

                AppLogger.logInfo(TAG, "onAttach_device: " + device.getProductName() + "_isVideo: " + isVideo);
            }
        });

    }


    /**
     * Compares under audioLock. States are 0 idle, 1 publishing and 2 published.
     */
    @Override
    public boolean checkAudio(int expectedState) {
        synchronized (audioLock) {
            return audioState == expectedState;
        }

    }

    public PublishedTrack getVideoTrack(String key) {
        VideoStream stream = cameras.get(key);
        if (stream != null) {
            return stream.getVideoCall();
        }
        return null;
    }

    /**
     * Returns the lowest index from 1 to deviceList.size() that is not yet taken, and records it.
     * Example: with three devices and "1" and "3" taken, it returns "2". If every index in that
     * range is taken, it returns "1" without recording it.
     */
    public String allocateVideoIndex() {
        for (int i = 1; i < deviceList.size() + 1; i++) {
            if (!allocatedIndexes.contains(i + "")) {
                allocatedIndexes.add(i + "");
                return i + "";
            }
        }
        return "1";
    }


    public Publication getScreenPublication() {
        return screenPublication;
    }


    /**
     * "Published" here means the stream is rendering, not that a track exists. isVideoReady checks
     * for the track.
     */
    public boolean isVideoPublished(String type) {
        VideoStream stream = cameras.get(type);
        return stream != null && stream.isRendering();
    }


    public synchronized List<UsbDeviceBean> getDeviceList() {
        return deviceList;
    }


    /**
     * True once a published track is stored for the stream.
     */
    public boolean isVideoReady(String deviceKey) {
        VideoStream stream = cameras.get(deviceKey);
        return stream != null && stream.hasVideoCall();
    }

    public boolean isAudioPublished() {
        return audioPublication != null && audioTrack != null;
    }

    /**
     * Runs on the work thread. It skips keys whose stream is already rendering or is not in state
     * 0, then marks state 1, so a second call queued behind this one stops at the state check. It
     * offers H264 then VP8, and the callback stores the resulting track, or null, under the key.
     */
    void publishVideo(String key) {
        WorkExecutor.getInstance().execute(() -> {
            if (getInstance().isVideoPublished(key)) {

                return;
            }
            if (!getInstance().checkVideoState(key, 0)) {
                return;
            }
            getInstance().setVideoState(key, 1);

            VideoEncodingParameters h264Codec = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.H264));
            VideoEncodingParameters h265Codec = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.H265));
            VideoEncodingParameters vp8Codec = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.VP8));

            CodecSettings.Builder builder = CodecSettings.builder();

            builder.add(h264Codec);
            builder.add(vp8Codec);

            CodecSettings codecSettingsList = builder.build();

            VideoPublishCallback callback = new VideoPublishCallback(MediaPublisher.this, key);
            PublishManager.getInstance().publish(getInstance().getPublication(key), codecSettingsList, callback);

        });
    }


    /**
     * Counts the cameras visible through the Camera1 API.
     */
    public boolean hasCamera() {

        CameraEnumerator cameraEnumerator = new Camera1Enumerator(true);
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        return cameraEnumerator.getDeviceNames().length > 0;
    }


    /**
     * Releases the stream but leaves it in the map.
     */
    public void stopVideo(String key) {
        VideoStream stream = cameras.get(key);
        if (stream != null)
            stream.release();
    }


    public boolean hasScreenTrack() {
        return screenTrack != null;
    }

    /**
     * Stops only the published track; capture and rendering continue.
     */
    void releaseCamera(String key) {
        VideoStream video = cameras.get(key);
        if (video != null) {
            video.stopVideoCall();
        }
    }

    /**
     * startAudio and this check are both queued on the single work thread, so any publication
     * startAudio builds exists before the check runs. Unless audio is idle and not yet published,
     * it fails through publishCallback. Otherwise it sets state 1, so a repeated call is refused
     * as not ready, and offers AAC, Opus and PCMU in that order. AudioPublishCallback then moves
     * the state to 2, or back to 0.
     */
    void publishAudio() {
        this.startAudio();
        WorkExecutor.getInstance().execute(() -> {

            if (!MediaPublisher.getInstance().checkAudio(0)) {
                if (publishCallback != null)
                    publishCallback.onFailure(new RequestError("audio not READY"));
                return;
            }
            if (MediaPublisher.getInstance().isAudioPublished()) {
                if (publishCallback != null)
                    publishCallback.onFailure(new RequestError("audio already published"));
                return;
            }

            onAudioState(1);
            AudioEncodingParameters opusCodec = new AudioEncodingParameters(AudioCodec.OPUS);
            AudioEncodingParameters g711UCodec = new AudioEncodingParameters(AudioCodec.PCMU);
            AudioEncodingParameters aac = new AudioEncodingParameters(AudioCodec.AAC);


            CodecSettings.Builder builder = CodecSettings.builder();
            builder.add(aac);
            builder.add(opusCodec);
            builder.add(g711UCodec);
            CodecSettings codecSettingsList = builder.build();
            AudioPublishCallback callback = new AudioPublishCallback(MediaPublisher.this);
            PublishManager.getInstance().publish(MediaPublisher.this.getAudioPublication(), codecSettingsList, callback);

        });

    }

    /**
     * Only on API 23 and above, and only when overlays are not allowed, a toast asks the user for
     * the permission. Needs the context stored by init.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            ToastUtil.show(context.getString(StringIds.pls_apply_window_premission));
        }
    }

    /**
     * Runs on the work thread. Unless audio is published, it reports failure and returns, but only
     * when a callback is set; with no callback it goes on. Stopping the track, disposing the
     * publication and resetting to idle happen only if a track exists, and success is then
     * reported as false, meaning audio is now off.
     */
    public void stopAudio() {
        WorkExecutor.getInstance().execute(() -> {
            if (!checkAudio(2)) {
                if (publishCallback != null) {
                    publishCallback.onFailure(new RequestError("audio not SUCCESSED"));
                    return;
                }
            }
            if (null != audioTrack) {
                audioTrack.stop();
                audioTrack = null;
                if (audioPublication != null) {
                    audioPublication.dispose();
                    audioPublication = null;
                }
                onAudioState(0);
                if (publishCallback != null) {
                    publishCallback.onSuccess(false);
                }
            }
        });
    }

    /**
     * Writes audioState under audioLock. release is the one other place that sets it, resetting it
     * to 0 directly.
     */
    @Override
    public void onAudioState(int newState) {
        synchronized (audioLock) {
            this.audioState = newState;
        }
    }

    /**
     * Stops the track before the capturer and disposes the publication last. Each step is skipped
     * when its object is null, so a second call does nothing.
     */
    public void releaseScreen() {

        if (screenTrack != null) {
            screenTrack.stop();
            screenTrack = null;
        }

        if (screenCapturer != null) {
            screenCapturer.stopCapture();
            screenCapturer.dispose();
            screenCapturer = null;
        }

        if (screenPublication != null) {
            screenPublication.dispose();
            screenPublication = null;
        }


    }

    /**
     * Queued on the USB executor, so it runs after pending USB tasks. Destroying the monitor and
     * nulling it lets the next init register a new one.
     */
    public void releaseUsb() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deviceList.clear();
                allocatedIndexes.clear();
                if (null != usbMonitor) {
                    usbMonitor.destroy();
                    usbMonitor = null;
                }
            }
        });

    }

    /**
     * Hands the whole device list to UserSession, which keeps the checked devices and stops
     * capture on those dropped from the previous selection. The updated user properties are then
     * pushed to the room.
     */
    public void applyUsbCameraSelection() {
        UserSession.getInstance().updateSelectedDevices(deviceList);

        RoomManager.getInstance().syncUserProperties();
    }


}

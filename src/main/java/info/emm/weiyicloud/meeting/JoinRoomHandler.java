/*
 * Finishes a join request. On failure, the caller's ResultListener and then each NoticeListener
 * hear of it. On success, the room state is stored on RoomManager and onRoomJoined runs; the
 * status string is then read as a JSON array of named entries. A meetingStatus entry reopens the
 * current file or whiteboard through the message listener, and a chairmanControlStatus entry is
 * handed to ChairmanController. After that, a chairman user applies for chairman rights, joined is
 * set, NoticeListeners get onJoined and, last, the caller's callback gets success.
 */
package info.emm.weiyicloud.meeting;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.RoomState;

import info.emm.weiyicloud.listener.NoticeListener;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.model.ChairmanControlBody;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入房间回调，成功后加载房间数据
 */
class JoinRoomHandler implements RequestCallback<RoomState> {

    /**
     * Join-room callback: onFailure handles failure and onSuccess handles success.
     */
    final RoomManager manager;
    /**
     * May be null; both outcomes check it before use.
     */
    final ResultListener callback;

    JoinRoomHandler(RoomManager manager, ResultListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(RequestError e) {
        AppLogger.logWarning(RoomManager.TAG, "onFailure:joinRoom " + e.message);
        if (callback != null) {
            callback.onFailure(e);
        }
        // Each NoticeListener gets only the error message, after the caller's callback.
        for (NoticeListener listener : manager.listeners) {
            listener.onJoinFailed(e.message);
        }
    }

    @Override
    public void onSuccess(RoomState roomState) {
        AppLogger.logDebug(RoomManager.TAG, "joinSuccess: ");
        manager.roomState = roomState;
        manager.onRoomJoined();
        AppLogger.logDebug(RoomManager.TAG, "onSuccess: " + roomState.getStatus());
        try {
            // A JSONException at any entry ends the loop and skips the entries after it; an
            // example is a file entry without "index". The chairman check and join notifications
            // below still run.
            JSONArray jsonArray = new JSONArray(roomState.getStatus());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name;
                if (jsonObject.has("name")) {
                    name = jsonObject.getString("name");
                } else {
                    // Entries without a name get "" and match neither branch, so they are ignored.
                    name = "";
                }
                //会议状态
                if ("meetingStatus".equals(name)) {
                    JSONObject meetingStatusJson = jsonObject.getJSONObject("body");
                    if (meetingStatusJson.has("fileType")) {
                        String fileType = meetingStatusJson.getString("fileType");
                        if ("file".equals(fileType)) {
                            String fileId = meetingStatusJson.getString("fileid");
                            //页码
                            int index = meetingStatusJson.getInt("index");
                            // 步数
                            int step = meetingStatusJson.optInt("step", 0);
                            // A missing step gives 0 and a missing controlType gives "page". Media
                            // fields are read only for controlType "media"; otherwise currentTime
                            // stays "0" and the other three stay null.
                            String controlType = meetingStatusJson.optString("controlType", "page");
                            String currentTime = "0";
                            String playStatus = null;
                            String domId = null;
                            String mediaType = null;
                            if ("media".equals(controlType)) {
                                //媒体
                                currentTime = meetingStatusJson.optString("currentTime", "0");
                                playStatus = meetingStatusJson.optString("playStatus", null);
                                domId = meetingStatusJson.optString("domId", null);
                                mediaType = meetingStatusJson.optString("mediaType", null);
                            }


                            if (manager.messageListener != null) {
                                manager.
                                        messageListener.onOpenFile(index, fileId,
                                        false, step,
                                        currentTime, playStatus,
                                        controlType,
                                        domId, mediaType);
                            }
                        } else if ("whiteboard".equals(fileType)) {
                            //白板
                            int index = meetingStatusJson.getInt("index");
                            int total = meetingStatusJson.getInt("total");
                            if (manager.messageListener != null) {
                                manager.messageListener.onOpenWhiteBoard(index, total, false);
                            }
                        }
                    } else {
                        if (manager.messageListener != null) {
                            // With no fileType the listener still gets an open call, with index 1,
                            // file id "-2", step 0 and "page" control.
                            manager.messageListener.onOpenFile(1, "-2", false, 0,
                                    "0", null, "page", null, null);
                        }
                    }

                } else if ("chairmanControlStatus".equals(name)) {
                    //接收主持人指令
                    Gson gson = new Gson();
                    Type type = new TypeToken<ChairmanControlBody>() {
                    }.getType();
                    // The body object is turned back into a string so that Gson can map it onto
                    // ChairmanControlBody.
                    ChairmanControlBody data = gson.fromJson(jsonObject.getJSONObject("body").toString(), type);
                    ChairmanController.getInstance().updateControl(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //加入房间后判断是否具备主持人权限
        if (UserSession.getInstance().isChairman()) {
            manager.applyChairman();
        }
        // joined is set inside the same lock that guards the loop over listeners.
        synchronized (manager.listeners) {
            manager.joined = true;
            for (NoticeListener listener : manager.listeners) {
                listener.onJoined();
            }
        }
        if (callback != null) {
            // The caller hears of success last, after every NoticeListener.
            callback.onSuccess(roomState);
        }
    }
}

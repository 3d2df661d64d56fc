/*
 * Holds the chairman's control settings and the raised-hand list, and turns them into messages
 * sent through RoomManager. setChairmanData builds controlBody, which sendLayoutWithVideos and
 * sendFeedbackStatus need. sendFeedbackStatus builds feedbackBody, which sendLayoutStatus needs,
 * so a call made before its prerequisite is skipped without notice. Raised hands are added and
 * removed under a private lock. The registered ChairmanEventListener is told of new chairman data
 * and of each hand added or removed.
 */
package info.emm.weiyicloud.meeting;

import com.google.gson.Gson;

import info.emm.weiyicloud.meeting.listener.ChairmanEventListener;
import info.emm.weiyicloud.model.CCFeedbackBody;
import info.emm.weiyicloud.model.ChairmanControlBody;
import info.emm.weiyicloud.model.ChairmanDataBean;
import info.emm.weiyicloud.model.ControlChairmanBody;
import info.emm.weiyicloud.model.UserVideosBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主持人状态同步封装。
 *
 * <p>负责处理主持人指令同步、举手事件、全员布局推送等协议细节。</p>
 */
class ChairmanStateManager {

    private static ChairmanStateManager instance;
    /**
     * Each user id appears at most once; addRaisedHand and removeRaisedHand guard it with lock.
     */
    private List<String> pendingRaisedHands = new ArrayList<>();
    /**
     * Null until setChairmanData runs; while it is null, isGlobalSynchronized and
     * isManualSynchronized return false.
     */
    private ChairmanControlBody controlBody;
    private CCFeedbackBody feedbackBody;
    private Object lock = new Object();
    private ChairmanEventListener listener;

    static synchronized ChairmanStateManager getInstance() {
        if (instance == null) {
            instance = new ChairmanStateManager();
        }
        return instance;
    }

    /**
     * 同步布局信息
     * @param screenLayoutType 布局类型
     */
    void sendLayoutStatus(int screenLayoutType) {
        // 布局状态
        if (feedbackBody == null) return;
        // The early return above applies until sendFeedbackStatus has stored feedbackBody. That
        // stored object is updated in place, so the members and message flags from the last
        // sendFeedbackStatus are resent with the new layout.
        ControlChairmanBody body = new ControlChairmanBody();
        body.setControlName("getStatus");
        // 0 maps to "mainSub"; every other value, for example 1, maps to "bisection".
        feedbackBody.setCurrentLayout(screenLayoutType == 0 ? "mainSub" : "bisection");
        body.setData(feedbackBody);
        Gson gson = new Gson();
        String str = gson.toJson(body);
        try {
            final JSONObject jsonObject = new JSONObject(str);
            RoomManager.getInstance().sendFeedback(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步用户视频布局
     *
     * @param screenLayoutType 布局
     * @param userVideos  同步内容
     */
    void sendLayoutWithVideos(int screenLayoutType, List<UserVideosBean> userVideos) {
        if (controlBody == null) return;
        // Videos and layout are stored on the shared controlBody before sending, so later calls
        // see them; sendFeedbackStatus reads this layout.
        controlBody.setUserVideos(userVideos);
        controlBody.setLayout(screenLayoutType == 0 ? "mainSub" : "bisection");
        RoomManager.getInstance().changeChairmanStatus(controlBody.toJson());
    }

    /**
     * 存储主持人数据
     *
     * @param bean
     */
    void setChairmanData(ChairmanDataBean bean) {
        // A new body replaces the old one, so videos and layout stored by earlier
        // sendLayoutWithVideos calls are not carried over.
        ChairmanControlBody controlBody = new ChairmanControlBody();
        controlBody.setAutoAudio(bean.getAutoAudio());
        controlBody.setAutoSpeaker(bean.getAutoSpeaker());
        controlBody.setAutoRaiseHand(bean.getAutoRaiseHand());
        controlBody.setGlobalSynchronize(bean.getGlobalSynchronize());
        controlBody.setManualSynchronize(bean.getManualSynchronize());
        controlBody.setAutoRecord(bean.getAutoRecord());
        // The chairman id is the local user's id, not a value taken from bean.
        controlBody.setChairmanUserId(UserSession.getInstance().getUserId());
        controlBody.setIsOpen(1);
        this.controlBody = controlBody;

        if (listener != null) listener.onChairmanDataChanged(bean);
    }

    /**
     * 设置主持人数据监听
     *
     * @param chainListener
     */
    void setListener(ChairmanEventListener chainListener) {
        this.listener = chainListener;
    }

    /**
     * 添加举手列表
     *
     * @param userId 用户userid
     */
    void addRaisedHand(String userId) {
        synchronized (lock) {
            // Duplicate ids return here, so the listener hears of each id only once until it is
            // removed.
            if (pendingRaisedHands.contains(userId)) {
                return;
            }
            pendingRaisedHands.add(userId);
            // The listener runs while lock is still held.
            if (listener != null) listener.onRaiseHandAdded(userId);
        }
    }

    /**
     * 同步用户视频
     *
     * @param userVideos
     */
    void sendUserVideos(List<UserVideosBean> userVideos) {
        if (userVideos == null) return;
        JSONArray videosArray = new JSONArray();
        Gson gson = new Gson();
        // Each bean is serialized by Gson and parsed back into a JSONObject. A bean that fails to
        // parse is left out and the rest are still sent, and an empty list sends an empty array.
        for (UserVideosBean video : userVideos) {
            //转为json数组
            JSONObject videosObj;
            try {
                videosObj = new JSONObject(gson.toJson(video));
                videosArray.put(videosObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RoomManager.getInstance().syncUserVideos(videosArray);
    }

    /**
     * 同步反馈
     *
     * @param membersShow
     * @param msgShow
     */
    void sendFeedbackStatus(boolean membersShow, boolean msgShow) {
        if (controlBody == null) {
            return;
        }
        ControlChairmanBody body = new ControlChairmanBody();
        body.setControlName("getStatus");
        CCFeedbackBody dataBean = new CCFeedbackBody();
        dataBean.setMembersShow(membersShow);
        dataBean.setMsgShow(msgShow);
        dataBean.setCurrentLayout(controlBody.getLayout());
        // Kept so that sendLayoutStatus can later resend these flags with a new layout.
        feedbackBody = dataBean;
        body.setData(dataBean);
        Gson gson = new Gson();
        String str = gson.toJson(body);
        try {
            final JSONObject jsonObject = new JSONObject(str);
            RoomManager.getInstance().sendFeedback(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isGlobalSynchronized() {
        return controlBody != null && controlBody.getGlobalSynchronize() == 1;
    }

    /**
     * 移除举手列表
     *
     * @param userId
     */
    void removeRaisedHand(String userId) {
        synchronized (lock) {
            // The cancel request and the listener run even when userId was not in the list.
            pendingRaisedHands.remove(userId);
            RoomManager.getInstance().cancelRaiseHand(userId);
            if (listener != null) listener.onRaiseHandRemoved(userId);
        }
    }

    public boolean isManualSynchronized() {
        return controlBody != null && controlBody.getManualSynchronize() == 1;
    }
}

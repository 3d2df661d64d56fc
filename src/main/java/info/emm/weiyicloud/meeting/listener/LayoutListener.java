package info.emm.weiyicloud.meeting.listener;

import info.emm.weiyicloud.model.UserVideosBean;

import java.util.List;

/**
 * 布局监听
 */
public interface LayoutListener {

    /**
     * 接收到同步布局
     *
     * @param userVideos 接收到同步的内容，这里返回主持人状态下和普通用户状态下同布局的全员用户
     * @param layout     当前布局
     */
    void onUserVideosUpdated(List<UserVideosBean> userVideos, String layout);

    /**
     * 自由状态下调用，将全员布局和个人布局重置
     */
    void onLayoutReset();

    /**
     * 举手权限更改监听
     * @param raiseHandAllowed
     */
    void onRaiseHandAllowedChanged(boolean raiseHandAllowed);
}

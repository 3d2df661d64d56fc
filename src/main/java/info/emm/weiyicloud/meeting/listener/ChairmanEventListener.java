package info.emm.weiyicloud.meeting.listener;

import info.emm.weiyicloud.model.ChairmanDataBean;

/**
 * 主持人状态监听
 */
public interface ChairmanEventListener {

    /**
     * 举手列表计数
     *
     * @param userId 举手列表的userId
     */
    void onRaiseHandAdded(String userId);

    /**
     * 取消举手
     *
     * @param userId 取消举手的userId
     */
    void onRaiseHandRemoved(String userId);

    /**
     * 主持人状态数据
     *
     * @param data 推送主持人状态数据的实体字段
     */
    void onChairmanDataChanged(ChairmanDataBean data);
}

/*
 * Renders meeting-event and chat messages in a multi-type RecyclerView list keyed by each
 * message's numeric type. The type support picks a layout by type: 100s are system events, 200s
 * are role changes, and 301 and 302 are sent and received text. Any other type gets a placeholder
 * layout. convert fills a header with the sender's name or the local "me" string plus the
 * formatted time, and fills the body from getMessageText. For role messages it also sets an icon
 * from the sender's flags.
 */
package info.emm.weiyicloud.hd.message;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import d.a.a.recycler.CommonViewHolder;
import d.a.a.recycler.adapter.MultiItemTypeSupport;

import info.emm.commonlib.widget.recycleview.MultiItemRecyclerAdapter;
import info.emm.weiyicloud.ids.DrawableIds;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.prefs.CommonUtils;
import info.emm.weiyicloud.model.MessageBean;

import java.util.List;

public class MessageAdapter extends MultiItemRecyclerAdapter<MessageBean> {

    public MessageAdapter(Context context, List<MessageBean> messages) {
        super(context, messages, new MultiItemTypeSupport<MessageBean>() {
            @Override
            public int getLayoutId(int itemType) {
                // Ranges are half-open: 100..199 and 200..299. The values 300 and 303 upward fall
                // through to the placeholder layout.
                if (100 <= itemType && 200 > itemType) {
                    return LayoutRes.hd_meeting_msg_system;
                } else if (200 <= itemType && 300 > itemType) {
                    return LayoutRes.hd_meeting_msg_role;
                } else if (301 == itemType) { //发送文本 实时消息
                    return LayoutRes.hd_meeting_msg_txt_send;
                } else if (302 == itemType) { //接收文本 实时消息
                    return LayoutRes.hd_meeting_msg_txt_received;
                } else { //未知消息类型
                    return LayoutRes.hd_meeting_msg_nothing;
                }
            }

            @Override
            public int getItemViewType(int position, MessageBean msg) {
               // The view type is the raw message type, so values such as 101 and 102 are separate
               // types even though they share a layout.
               return msg.getMsgType();
            }

            @Override
            public int getViewTypeCount() {
                return 4;
            }

        });
    }

    private String buildHeader(MessageBean message) {
        // Only type 301 uses the hd_me string. Every other type reads getFromUser().getNickName(),
        // so those messages need a sender. A 302 from nickname N gives "N " followed by the
        // formatted time.
        return (message.getMsgType() != 301 ? message.getFromUser().getNickName() : context.getString(StringIds.hd_me)) + " " + CommonUtils.formatTime(message.getTime());
    }

    public String getMessageText(MessageBean message) {
        // Event types pass the sender's nickname into a format string. Any type not listed,
        // including other 100s and 200s values, shows empty text.
        switch (message.getMsgType()) {
            case 101:// "加入会议";
                return context.getString(StringIds.join_the_meeting, message.getFromUser().getNickName());
            case 102:// "离开会议"
                return context.getString(StringIds.leave_meeting, message.getFromUser().getNickName());
            case 201:// 申请主席成功
                return context.getString(StringIds.apply_the_chainman, message.getFromUser().getNickName());
            case 202://取消主席
                return context.getString(StringIds.cancle_the_chainman, message.getFromUser().getNickName());
            case 203://申请主持人
                return context.getString(StringIds.apply_the_speaker, message.getFromUser().getNickName());
            case 204://取消主持人
                return context.getString(StringIds.cancle_the_speaker, message.getFromUser().getNickName());
            case 301: // 发送文本
            case 302: // 接收文本
                // Both text types need a chat body, whose message is shown unchanged.
                return message.getChatBody().getMessage();
            default:
                return "";
        }
    }

    @Override
    public void convert(CommonViewHolder holder, MessageBean item, int position) {
        TextView timeText = (TextView) holder.getView(ViewIds.time_text);
        timeText.setText(buildHeader(item));
        TextView messageText = (TextView) holder.getView(ViewIds.msg_text);
        messageText.setText(getMessageText(item));
        buildHeader(item);
        // Only the 200..299 range uses the role layout that holds msg_role_image. Chairman takes
        // priority over speaker, and a user with neither flag gets the presenter icon.
        if (200 <= item.getMsgType() && 300 > item.getMsgType()) { //角色
            ImageView roleImage = (ImageView) holder.getView(ViewIds.msg_role_image);
            int roleRes = 0;
            if (item.getFromUser().isChairman()) {
                roleRes = DrawableIds.user_role_chairman;
            } else if (item.getFromUser().isSpeaker()) {
                roleRes = DrawableIds.user_role_speaker;
            } else {
                roleRes = DrawableIds.user_role_presenter;
            }
            roleImage.setImageResource(roleRes);
        }
    }
}

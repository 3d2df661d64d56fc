/*
 * Shows chat and meeting messages in a list whose row layout follows each MessageBean's numeric
 * type. The anonymous MultiItemTypeSupport uses that type both as the view type and as the key for
 * picking a layout. convert then fills the sender and time line, the message text from
 * getMessageText, and a role badge for types 300 and up. Types 100 to 199 are system notices, 200
 * to 299 role changes, 301 a message sent by this user and 302 one received.
 */
package info.emm.weiyicloud.chat;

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

    public MessageAdapter(Context context, List<MessageBean> data) {
        super(context, data, new MultiItemTypeSupport<MessageBean>() {
            @Override
            public int getLayoutId(int itemType) {
                int msgType = itemType;
                // Ranges are checked in order: for example 150 gives the system layout and 250 the
                // role layout, while 300 or 303 match neither range nor exact code and fall
                // through to the empty layout.
                if (100 <= msgType && 200 > msgType) {
                    return LayoutRes.meeting_msg_system;
                } else if (200 <= msgType && 300 > msgType) {
                    return LayoutRes.meeting_msg_role;
                } else if (301 == msgType) {
                    return LayoutRes.meeting_msg_txt_send;
                } else if (302 == msgType) {
                    return LayoutRes.meeting_msg_txt_received;
                }

                return LayoutRes.meeting_msg_nothing;
            }

            @Override
            public int getItemViewType(int position, MessageBean chatMSG) {
                // The message type itself is the view type, so getLayoutId receives it as
                // itemType.
                return chatMSG.getMsgType();
            }

            @Override
            public int getViewTypeCount() {
                return 4;
            }
        });
    }

    /**
     * Builds "name time": type 301 uses the localized word for me and any other type uses the
     * sender's nickname, so messages other than 301 need a non-null sender.
     */
    private String buildSenderLine(MessageBean msg) {
        String senderName = null;
        if (msg.getMsgType() != 301) {
            senderName = msg.getFromUser().getNickName();
        } else {
            senderName = context.getString(StringIds.hd_me);
        }
        StringBuilder line=new StringBuilder();
        line.append(senderName).append(" ").append(CommonUtils.formatTime(msg.getTime()));
        return line.toString();
    }

    public String getMessageText(MessageBean msg) {
        String msgRst = null;
        // Role codes and join or leave codes fill a localized template with the sender's nickname,
        // 301 and 302 show the chat body text, and any other code leaves the result null.
        switch (msg.getMsgType()) {
            case 201:
                msgRst = context.getString(StringIds.apply_the_chainman,msg.getFromUser().getNickName());
                break;
            case 202:
                msgRst = context.getString(StringIds.cancle_the_chainman,msg.getFromUser().getNickName());
                break;
            case 203:
                msgRst = context.getString(StringIds.apply_the_speaker,msg.getFromUser().getNickName());
                break;
            case 204:
                msgRst = context.getString( StringIds.cancle_the_speaker,msg.getFromUser().getNickName());
                break;
            case 101:
                msgRst = context.getString(StringIds.join_the_meeting,msg.getFromUser().getNickName());
                break;
            case 102:
                msgRst = context.getString(StringIds.leave_meeting,msg.getFromUser().getNickName());
                break;
            case 302:
            case 301:
                msgRst = msg.getChatBody().getMessage();
                break;
            default:
                break;
        }
        return msgRst;
    }


    @Override
    public void convert(CommonViewHolder holder, MessageBean msg, int position) {
        ((TextView) holder.getView(ViewIds.time_text)).setText(buildSenderLine(msg));
        ((TextView) holder.getView(ViewIds.msg_text)).setText(getMessageText(msg));

        buildSenderLine(msg);

        // Only codes 300 and above show a role badge, so only those layouts need msg_role_image.
        // Chairman takes precedence over speaker, and anyone else, or no sender (a 301 may have
        // none), gets the presenter icon.
        if (300 <= msg.getMsgType()) {
            // Fetched only in this branch, because layouts for types below 300 are never asked for
            // this view.
            ImageView roleImageView = (ImageView) holder.getView(ViewIds.msg_role_image);
            int roleDrawableId=DrawableIds.user_role_presenter;
            if (msg.getFromUser() != null && msg.getFromUser().isChairman()) {
                roleDrawableId=DrawableIds.user_role_chairman;
            } else if (msg.getFromUser() != null && msg.getFromUser().isSpeaker()) {
                roleDrawableId=DrawableIds.user_role_speaker;
            }
            roleImageView.setImageResource(roleDrawableId);
        }

    }
}

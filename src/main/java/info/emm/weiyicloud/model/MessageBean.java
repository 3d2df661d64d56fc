/*
 * Bundles a message code, the sending user and an optional chat body with a creation time; nothing
 * here checks that the code is one of the listed values.
 */
package info.emm.weiyicloud.model;

import info.emm.weiyicloud.user.WyUser;

/**
 * One entry of the meeting's message list: 301 my chat, 302 chat received, 101/102 user joined or
 * left, 201/202 chairman application or cancel, 203/204 speaker application or cancel.
 */
public class MessageBean {
    private int msgType;
    private WyUser fromUser;
    private ChatBody chatBody;
    /**
     * Set once, in milliseconds since the epoch, when the bean is created, so it records when this
     * entry was made locally, not when the message was sent.
     */
    private final long time = System.currentTimeMillis();

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public WyUser getFromUser() {
        return fromUser;
    }

    public void setFromUser(WyUser fromUser) {
        this.fromUser = fromUser;
    }

    public ChatBody getChatBody() {
        return chatBody;
    }

    public void setChatBody(ChatBody chatBody) {
        this.chatBody = chatBody;
    }

    public long getTime() {
        return time;
    }
}

/*
 * Carries a message type and its text; type can be set but not read back here, while message can
 * be both read and set.
 */
package info.emm.weiyicloud.model;

/**
 * Body of a "chat" room message: the message type ("Txt") and its text.
 */
public class ChatBody {
    private String type;
    private String message;

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Carries one notification message: routing ids, an opt string, a name and a body of generic type
 * T. The JSON constructor has Gson parse a complete message into a temporary WyNotification, with
 * the body bound to a type the caller supplies, and then copies every field into this instance.
 * The no-argument constructor and the setters build a message by hand instead. Each string
 * constant's value is spelled exactly like its identifier.
 */
package info.emm.weiyicloud.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WyNotification<T> {
    public static final String applyChairman = "applyChairman";
    public static final String controlChairman = "controlChairman";
    public static final String forceLeave = "forceLeave";
    public static final String publishUserVideo = "publishUserVideo";
    public static final String unPublishUserVideo = "unPublishUserVideo";
    public static final String changeUserProperties = "changeUserProperties";
    public static final String disableAllAudio = "disableAllAudio";
    public static final String audioPublishOrUnpublish = "audioPublishOrUnpublish";
    public static final String chairmanControlStatus = "chairmanControlStatus";
    public static final String changeChairmanControlStatus = "changeChairmanControlStatus";
    public static final String meetingStatus = "meetingStatus";
    public static final String chat = "chat";
    public static final String feedback = "feedback";
    public static final String refreshFile = "refreshFile";
    public static final String wbOperation = "wbOperation";
    public static final String openFile = "openFile";
    public static final String page = "page";
    public static final String media = "media";
    public static final String getWbSnapshot = "getWbSnapshot";
    public static final String openWhiteBoard="openWhiteBoard";
    public static final String raiseHand="raiseHand";

    public static final String applyPermission = "applyPermission";
     public static final String  applySpeaker = "applySpeaker";
    public static final String cancelRaiseHand = "cancelRaiseHand";
    public static final String endAllShare = "endAllShare";
    public static final String participantsProperties = "participantsProperties";

    public static final String kickParticipant = "kickParticipant";

    private static final String TAG = WyNotification.class.getSimpleName();


    /**
     * Gson maps these fields to JSON keys by their exact names, so renaming a field changes the
     * message format it reads.
     */
    private String opt;
    private String toID;
    private String name;
    private String fromID;
    private String id;
    /**
     * The runtime type of body is whatever Gson built for bodyType. For example, with
     * String.class, "body":"hi" yields the String "hi".
     */
    private T body;

    /**
     * Leaves every field null, so a message built this way needs its setters called.
     */
    public WyNotification() {

    }
 

    /**
     * bodyType is the body's declared type (T), which Gson cannot learn from an erased type
     * variable.
     */
    public WyNotification(String json, Type bodyType) {

        // Builds the parameterized type WyNotification<bodyType>. For String.class this is
        // WyNotification<String>, which tells Gson how to convert the body element instead of
        // leaving it as a generic map.
        Type objectType = TypeToken.getParameterized(WyNotification.class, bodyType).getType();
        // json must be a non-empty JSON object. Malformed input makes Gson throw
        // JsonSyntaxException. Null or empty input makes fromJson return null, so the copying
        // below throws NullPointerException.
        WyNotification<T> wyNotice = new Gson().fromJson(json, objectType);
        // The fields are copied one by one because a constructor cannot replace this with the
        // parsed object. Any new field must be copied here too, or it stays null.
        this.opt = wyNotice.getOpt();
        this.id = wyNotice.getId();
        this.fromID = wyNotice.getFromID();
        this.toID = wyNotice.getToID();
        this.name = wyNotice.getName();
        this.body = wyNotice.getBody();

    }

    public T getBody() {
        return body;
    }


    public String getFromID() {
        return fromID;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOpt() {
        return opt;
    }

    public String getToID() {
        return toID;
    }
 

    public void setBody(T body) {
        this.body = body;
    }
 
    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    @Override
    public String toString() {
        // body is rendered through its own toString, so the output depends on the body type.
        return "WyNotification{" +
                "opt='" + opt + '\'' +
                ", toID='" + toID + '\'' +
                ", name='" + name + '\'' +
                ", fromID='" + fromID + '\'' +
                ", id='" + id + '\'' +
                ", body=" + body +
                '}';
    }

}

/*
 * Process-wide singleton holding the session as plain strings. Every field stays null until its
 * setter runs. SessionInterceptor in ApiServiceFactory reads userID, sid and deviceType on each
 * request, so a value set here applies to the next request at once.
 */
package info.emm.commonlib.http.bean;

/**
 * The signed-in user's session, held in memory for the whole process.
 */
public class UserToken {
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final UserToken instance = new UserToken();

    private String userID;
    private String account;
    private String nickName;
    private String userroleid;
    /**
     * When not null, SessionInterceptor sends this as the sid query parameter.
     */
    private String sid;
    private String version;
    /**
     * When not null, SessionInterceptor sends this as the deviceType query parameter.
     */
    private String deviceType;

    public static UserToken getInstance() {
        return instance;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserroleid(String userroleid) {
        this.userroleid = userroleid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}

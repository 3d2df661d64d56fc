/*
 * Holds one user's profile as text fields and orders users by the pinyin form of their first name.
 * compareTo converts both first names with PinyinUtils.toPinyin and compares the results as plain
 * strings, so sorting depends on that helper and on the first name alone. toString prints every
 * field as JSON-like text.
 */
package info.emm.weiyicloud.model;

import info.emm.weiyicloud.prefs.PinyinUtils;

public class UserBean implements Comparable<UserBean> {

    private String sortlevel;
    private String description;
    private String state;
    private String version;
    private String serverid;
    private String mobile;
    private String userid;
    private String lastname;
    private String identification;
    private String firstname;
    private String nickname;
    private String email;
    private String gender;
    private String userico;



    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getGender() {
        return gender;
    }

    public String getIdentification() {
        return identification;
    }

    /**
     * Returns the String field typed as Object, as getNickname and getServerid also do, so callers
     * must cast it or call toString to use it as text.
     */
    public Object getLastname() {
        return lastname;
    }

    public String getMobile() {
        return mobile;
    }

    public Object getNickname() {
        return nickname;
    }

    public Object getServerid() {
        return serverid;
    }

    public String getSortlevel() {
        return sortlevel;
    }

    public String getState() {
        return state;
    }

    public String getUserico() {
        return userico;
    }

    public String getUserid() {
        return userid;
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setSortlevel(String sortlevel) {
        this.sortlevel = sortlevel;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserico(String userico) {
        this.userico = userico;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Every value appears in single quotes, and null fields print as 'null'.
        return "{" +
                "\"sortlevel\":'" + sortlevel + '\'' +
                ", \"description\":'" + description + '\'' +
                ", \"state\":'" + state + '\'' +
                ", \"version\":'" + version + '\'' +
                ", \"serverid\":'" + serverid + '\'' +
                ", \"mobile\":'" + mobile + '\'' +
                ", \"userid\":'" + userid + '\'' +
                ", \"lastname\":'" + lastname + '\'' +
                ", \"identification\":'" + identification + '\'' +
                ", \"firstname\":'" + firstname + '\'' +
                ", \"nickname\":'" + nickname + '\'' +
                ", \"email\":'" + email + '\'' +
                ", \"gender\":'" + gender + '\'' +
                ", \"userico\":'" + userico + '\'' +
                '}';
    }

    /**
     * Two users with the same first name compare as 0 even when every other field differs. Because
     * equals is not overridden, a sorted set or map keyed by this ordering keeps only one of them.
     * The argument must not be null, since getFirstname is called on it.
     */
    @Override
    public int compareTo(UserBean o) {
        //按拼音
        String pyself= PinyinUtils.toPinyin(this.firstname);
        String pyo=PinyinUtils.toPinyin(o.getFirstname());
        // String.compareTo orders by UTF-16 code units, so upper-case letters sort before
        // lower-case letters. For example, "Li" sorts before "li", and "an" sorts before "ba".
        return pyself.compareTo(pyo);
    }
}

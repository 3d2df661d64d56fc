/*
 * Holds the data of a login reply as twenty-seven string fields and one list of account strings,
 * each with a getter and setter, plus a toString that writes all twenty-eight in declaration
 * order. Nothing is validated or converted, so every value stays exactly as it was set and an
 * unset field is null. The list is shared by reference with whoever set it or reads it.
 */
package info.emm.weiyicloud.model;

import java.util.List;

public class LoginRespose {

    /**
     * All of these are plain Strings, so any field a caller treats as a number or date must be
     * parsed at that point, including null and malformed text.
     */
    private String userid;
    private String identification;
    private String usertype;
    private String mobile;
    private String email;
    private String firstname;
    private String state;
    private String constate;
    private String gender;
    private String createdate;
    private String sortlevel;
    private String description;
    private String version;
    private String funcode;
    private String account;
    private String md5mobile;
    private String registmode;
    private String pwd;
    private String userroleid;
    private String companyid;
    private String ucstate;
    private String sessionid;
    private String prefix;
    private String imserverip;
    private String imserverport;
    private String productmodel;
    private String result;
    /**
     * The only non-String field; it holds the very List passed to setAccounts rather than a copy,
     * and stays null until set.
     */
    private List<String> accounts;

    /**
     * Each String accessor reads or replaces its field directly, with no trimming or null check,
     * so setting null clears a value.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getConstate() {
        return constate;
    }

    public void setConstate(String constate) {
        this.constate = constate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getSortlevel() {
        return sortlevel;
    }

    public void setSortlevel(String sortlevel) {
        this.sortlevel = sortlevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFuncode() {
        return funcode;
    }

    public void setFuncode(String funcode) {
        this.funcode = funcode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMd5mobile() {
        return md5mobile;
    }

    public void setMd5mobile(String md5mobile) {
        this.md5mobile = md5mobile;
    }

    public String getRegistmode() {
        return registmode;
    }

    public void setRegistmode(String registmode) {
        this.registmode = registmode;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserroleid() {
        return userroleid;
    }

    public void setUserroleid(String userroleid) {
        this.userroleid = userroleid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getUcstate() {
        return ucstate;
    }

    public void setUcstate(String ucstate) {
        this.ucstate = ucstate;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getImserverip() {
        return imserverip;
    }

    public void setImserverip(String imserverip) {
        this.imserverip = imserverip;
    }

    public String getImserverport() {
        return imserverport;
    }

    public void setImserverport(String imserverport) {
        this.imserverport = imserverport;
    }

    public String getProductmodel() {
        return productmodel;
    }

    public void setProductmodel(String productmodel) {
        this.productmodel = productmodel;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this object and
     * what toString prints.
     */
    public List<String> getAccounts() {
        return accounts;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show up here
     * too; null is accepted.
     */
    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }

    /**
     * Builds JSON-like text with double-quoted keys and single-quoted values, meant for reading
     * rather than for a JSON parser; quotes inside values are not escaped.
     */
    @Override
    public String toString() {
        // Null Strings print as 'null' inside quotes, while accounts is appended through the
        // list's own toString with no quotes, e.g. an ArrayList of a and b gives "accounts":[a, b]
        // and a null list gives "accounts":null.
        return "{" +
                "\"userid\":'" + userid + '\'' +
                ", \"identification\":'" + identification + '\'' +
                ", \"usertype\":'" + usertype + '\'' +
                ", \"mobile\":'" + mobile + '\'' +
                ", \"email\":'" + email + '\'' +
                ", \"firstname\":'" + firstname + '\'' +
                ", \"state\":'" + state + '\'' +
                ", \"constate\":'" + constate + '\'' +
                ", \"gender\":'" + gender + '\'' +
                ", \"createdate\":'" + createdate + '\'' +
                ", \"sortlevel\":'" + sortlevel + '\'' +
                ", \"description\":'" + description + '\'' +
                ", \"version\":'" + version + '\'' +
                ", \"funcode\":'" + funcode + '\'' +
                ", \"account\":'" + account + '\'' +
                ", \"md5mobile\":'" + md5mobile + '\'' +
                ", \"registmode\":'" + registmode + '\'' +
                ", \"pwd\":'" + pwd + '\'' +
                ", \"userroleid\":'" + userroleid + '\'' +
                ", \"companyid\":'" + companyid + '\'' +
                ", \"ucstate\":'" + ucstate + '\'' +
                ", \"sessionid\":'" + sessionid + '\'' +
                ", \"prefix\":'" + prefix + '\'' +
                ", \"imserverip\":'" + imserverip + '\'' +
                ", \"imserverport\":'" + imserverport + '\'' +
                ", \"productmodel\":'" + productmodel + '\'' +
                ", \"result\":'" + result + '\'' +
                ", \"accounts\":" + accounts +
                '}';
    }
}

/*
 * Carries one department record as fourteen string fields, each with a direct getter and setter,
 * plus a toString that prints every field in declaration order.
 */
package info.emm.weiyicloud.model;

public class DepartmentBean {
    /**
     * Every field is a String with no default, so an unset field stays null; nothing is parsed,
     * trimmed or checked here, so callers that need a number must convert the text themselves and
     * handle null.
     */
    private String deptlevel;
    private String deptid;
    private String sortlevel;
    private String version;
    private String activenum;
    private String deptname;
    private String deptstate;
    private String deptpoint;
    private String deptparentid;
    private String totalnum;
    private String silentpoint;
    private String companyid;
    private String deptdesc;
    private String mobilepoint;

    /**
     * Each accessor reads or replaces its field directly, and setters accept null and empty text
     * alike.
     */
    public String getDeptlevel() {
        return deptlevel;
    }

    public void setDeptlevel(String deptlevel) {
        this.deptlevel = deptlevel;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getSortlevel() {
        return sortlevel;
    }

    public void setSortlevel(String sortlevel) {
        this.sortlevel = sortlevel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getActivenum() {
        return activenum;
    }

    public void setActivenum(String activenum) {
        this.activenum = activenum;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDeptstate() {
        return deptstate;
    }

    public void setDeptstate(String deptstate) {
        this.deptstate = deptstate;
    }

    public String getDeptpoint() {
        return deptpoint;
    }

    public void setDeptpoint(String deptpoint) {
        this.deptpoint = deptpoint;
    }

    public String getDeptparentid() {
        return deptparentid;
    }

    public void setDeptparentid(String deptparentid) {
        this.deptparentid = deptparentid;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(String totalnum) {
        this.totalnum = totalnum;
    }

    public String getSilentpoint() {
        return silentpoint;
    }

    public void setSilentpoint(String silentpoint) {
        this.silentpoint = silentpoint;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getDeptdesc() {
        return deptdesc;
    }

    public void setDeptdesc(String deptdesc) {
        this.deptdesc = deptdesc;
    }

    public String getMobilepoint() {
        return mobilepoint;
    }

    public void setMobilepoint(String mobilepoint) {
        this.mobilepoint = mobilepoint;
    }

    /**
     * Produces JSON-like text for display: keys are double-quoted but values are wrapped in single
     * quotes, so a strict JSON parser would reject it.
     */
    @Override
    public String toString() {
        // Null fields still get quotes, e.g. a null deptid and deptname "Sales" give
        // "deptid":'null' and "deptname":'Sales', so null and the literal text null print the
        // same; quotes inside values are copied unescaped.
        return "{" +
                "\"deptlevel\":'" + deptlevel + '\'' +
                ", \"deptid\":'" + deptid + '\'' +
                ", \"sortlevel\":'" + sortlevel + '\'' +
                ", \"version\":'" + version + '\'' +
                ", \"activenum\":'" + activenum + '\'' +
                ", \"deptname\":'" + deptname + '\'' +
                ", \"deptstate\":'" + deptstate + '\'' +
                ", \"deptpoint\":'" + deptpoint + '\'' +
                ", \"deptparentid\":'" + deptparentid + '\'' +
                ", \"totalnum\":'" + totalnum + '\'' +
                ", \"silentpoint\":'" + silentpoint + '\'' +
                ", \"companyid\":'" + companyid + '\'' +
                ", \"deptdesc\":'" + deptdesc + '\'' +
                ", \"mobilepoint\":'" + mobilepoint + '\'' +
                '}';
    }
}

/*
 * Holds an update-check reply as five string fields with plain getters and setters, and renders
 * four of them as text through toString.
 */
package info.emm.weiyicloud.model;

public class AppUpdateResponse {
    private String result;
    private String versionName;
    private String file;
    private String forceVersionCode;
    private String versionCode;

    @Override
    public String toString() {
        // Output looks like JSON, but values sit in single quotes, forceVersionCode is left out
        // and versionCode has no quotes; with versionCode "12" and a null file it gives
        // "file":'null' and "versionCode":12.
        return "{" +
                "\"result\":'" + result + '\'' +
                ", \"file\":'" + file + '\'' +
                ", \"versionName\":'" + versionName + '\'' +
                ", \"versionCode\":" + versionCode +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getForceVersionCode() {
        return forceVersionCode;
    }

    public void setForceVersionCode(String forceVersionCode) {
        this.forceVersionCode = forceVersionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

}

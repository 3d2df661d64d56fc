/*
 * Read-only carrier of an upload answer: only getters exist, so the fields keep whatever the
 * object was built with, and pagenum and isDynamicPPT read 0 when never set.
 */
package info.emm.weiyicloud.model;

/**
 * Answer of uploadDocument: where the stored document is and how many pages it has.
 */
public class UploadRespouse {
    private String result;
    private String fileid;
    private String swfpath;
    private int pagenum;
    private int isDynamicPPT;
    private String downloadpath;

    public String getResult() {
        return result;
    }

    public String getFileid() {
        return fileid;
    }

    public String getSwfpath() {
        return swfpath;
    }

    public int getPagenum() {
        return pagenum;
    }

    public int getIsDynamicPPT() {
        return isDynamicPPT;
    }

    public String getDownloadpath() {
        return downloadpath;
    }
}

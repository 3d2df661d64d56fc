/*
 * Holds one document's server fields plus a local page index; equality and hashing use fileid
 * alone, so two equal beans may differ in every other field.
 */
package info.emm.weiyicloud.model;

/**
 * A document of a meeting. Two beans are equal when their fileid is, so a list lookup finds a
 * file again after a reload. tempIndex is the page shown locally and is never sent by the server.
 */
public class FileBean {
    private String fileid;
    private String filename;
    private String filetype;
    private String swfpath;
    private int pagenum;
    /**
     * Kept as the int the server sends, not as a boolean.
     */
    private int isDynamicPPT;
    private String downloadpath;
    private int tempIndex;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * filetype has no setter and is only filled when the server's list is parsed, so a bean built
     * after an upload keeps it null.
     */
    public String getFiletype() {
        return filetype;
    }

    public String getSwfpath() {
        return swfpath;
    }

    public void setSwfpath(String swfpath) {
        this.swfpath = swfpath;
    }

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public int getIsDynamicPPT() {
        return isDynamicPPT;
    }

    public void setIsDynamicPPT(int isDynamicPPT) {
        this.isDynamicPPT = isDynamicPPT;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public int getTempIndex() {
        return tempIndex;
    }

    public void setTempIndex(int tempIndex) {
        this.tempIndex = tempIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileBean)) return false;
        // Two distinct beans with null fileid are never equal; beans with ids "a" and "a" are
        // equal whatever their names or pages.
        return fileid != null && fileid.equals(((FileBean) o).fileid);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal fileids give equal hashes, and every bean with a null id hashes to
        // 0.
        return fileid == null ? 0 : fileid.hashCode();
    }
}

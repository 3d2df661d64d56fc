package info.emm.weiyicloud.model;

/**
 * Body of an "openFile" room message: the file opened and the page it is open at.
 */
public class FileBody {
    private String fileid;
    private int index;

    public String getFileid() {
        return fileid;
    }

    public int getIndex() {
        return index;
    }
}

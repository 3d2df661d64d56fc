/*
 * Read-only answer holding a result code and the meeting's file list, which is null when absent;
 * FileManager then keeps its old list.
 */
package info.emm.weiyicloud.model;

import java.util.List;

/**
 * Answer of getmeetingfile: the documents of one meeting, newest first.
 */
public class FileResponse {
    private String result;
    private List<FileBean> meetingfile;

    public String getResult() {
        return result;
    }

    public List<FileBean> getMeetingfile() {
        return meetingfile;
    }
}

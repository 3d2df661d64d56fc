/*
 * Pairs a controlName string with a data payload whose type T the caller chooses, so one envelope
 * serves every command's data.
 */
package info.emm.weiyicloud.model;

/**
 * Body of a console command ("controlChairman") or of its feedback: the command and its data.
 */
public class ControlChairmanBody<T> {
    private String controlName;
    private T data;

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

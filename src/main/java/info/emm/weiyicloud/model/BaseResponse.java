/*
 * Offers only a getter for result, which is set by deserialising an answer, not by code.
 */
package info.emm.weiyicloud.model;

/**
 * Answer of a ClientAPI call that carries nothing but its result code ("0" on success).
 */
public class BaseResponse {
    private String result;

    public String getResult() {
        return result;
    }
}

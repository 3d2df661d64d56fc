/*
 * Exposes only the result string; with no setter or constructor, it is filled when an answer is
 * deserialised.
 */
package info.emm.weiyicloud.model;

/**
 * Answer of a document-server call that carries nothing but its result code ("0" on success).
 */
public class BaseBean {
    private String result;

    public String getResult() {
        return result;
    }
}

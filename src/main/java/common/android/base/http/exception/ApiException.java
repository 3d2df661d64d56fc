/*
 * Unchecked exception for a failed server result code, thrown by RxUtils.checkResult and delivered
 * to Rx subscribers through onError.
 */
package common.android.base.http.exception;

/**
 * A server answer whose result code is not success. The message is that code, which the screens
 * compare (for example "5", "6", "7" at login, "1001", "1002" at the meeting check).
 */
public class ApiException extends RuntimeException {
    public ApiException(String code) {
        super(code);
    }
}

// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): why a request failed.
package i.a;

public class RequestError {
    public final String message;

    public RequestError(String message) {
        this.message = message;
    }
}

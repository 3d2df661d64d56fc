// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): the answer to a request.
package i.a;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(RequestError error);
}

/*
 * Keeps the current meeting's document list in memory, refreshes it from the document API that
 * MeetingController supplies, and tells one FileChangeListener of each change. init must give the
 * meeting serial first: while the serial or the API is missing, load sends nothing, and a lookup
 * by getFile fails. Server calls run on the RxJava io scheduler and their results are handled on
 * the main thread, so files and the listener are touched there. getFile answers from the cached
 * list and reloads only on a miss; uploadFile puts the new file at the front without a reload.
 */
package info.emm.weiyicloud.meeting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import i.a.RequestError;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.network.FileApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The meeting's shared documents, kept from the document server (FileApi): loads the list, finds
 * a file the whiteboard opens, uploads a file, and tells its listener of the changes.
 */
public final class FileManager {
    public interface FileChangeListener {
        void onFileAdded(FileBean file);

        /** openedFileId: the file a "refreshFile" event named; closed: that file was deleted. */
        void onFilesLoaded(String openedFileId, boolean closed, List<FileBean> files);

        void onFileRemoved(FileBean file);
    }

    /**
     * One instance for the whole process; its state carries over from one meeting to the next
     * until reset is called.
     */
    private static final FileManager instance = new FileManager();

    private String serial;
    private String userId;
    private FileChangeListener listener;
    /**
     * Each successful load replaces this list outright rather than merging into it, so after a
     * load the server's list is what lookups search.
     */
    private List<FileBean> files = new ArrayList<>();

    public static FileManager getInstance() {
        return instance;
    }

    /**
     * The context is not kept; only the serial and the user id are stored, for loads and uploads.
     */
    public void init(Context context, String serial, String userId) {
        this.serial = serial;
        this.userId = userId;
    }

    public void setListener(FileChangeListener listener) {
        this.listener = listener;
    }

    public void reset() {
        serial = null;
        userId = null;
        listener = null;
        // A new list rather than clear(), so a list already handed to the listener is left
        // unchanged.
        files = new ArrayList<>();
    }

    /** Reloads the list; the listener gets it with the file an event named and whether it was deleted. */
    public void loadFiles(String openedFileId, String action) {
        // Only the exact action "delete" sets closed; any other value, including null, reports the
        // file as still open.
        load(openedFileId, "delete".equals(action), null, null);
    }

    /** A "refreshFile" event from the room: the list is reloaded. */
    public void handleFileEvent(String fileId, String type) {
        // The event's type is passed on as the action, so only a "delete" type marks the named
        // file as closed.
        loadFiles(fileId, type);
    }

    /** Finds the file, reloading the list when it is not known yet, and gives it the page index. */
    public void getFile(int index, String fileId, ResultListener<FileBean> callback) {
        FileBean file = find(fileId);
        if (file != null) {
            // The page index is stored on the bean that the list shares, so the next getFile for
            // the same file overwrites it.
            file.setTempIndex(index);
            callback.onSuccess(file);
        } else {
            // On a miss the whole list is reloaded and then searched again; the listener is also
            // given the new list, with no opened file and closed false.
            load(null, false, fileId, found -> {
                if (found == null) {
                    // Reached when the reload failed, when the serial or the API is missing, or
                    // when the server's list lacks this id.
                    callback.onFailure(new RequestError("file " + fileId + " not found"));
                } else {
                    found.setTempIndex(index);
                    callback.onSuccess(found);
                }
            });
        }
    }

    /** Uploads the file to the meeting; the new file goes to the top of the list. */
    public void uploadFile(String path, ResultListener<FileBean> callback) {
        FileApi api = MeetingController.getInstance().getDocApi();
        // A null path fails with the same message as a missing document server.
        if (api == null || path == null) {
            callback.onFailure(new RequestError("no document server"));
            return;
        }
        // The whole multipart body is built only to take its parts, which is what uploadDocument
        // accepts.
        List<MultipartBody.Part> parts = buildUploadBody(new File(path), serial, userId).build().parts();
        // The upload runs on the io scheduler and its answer is handled on the main thread; any
        // error reaches the callback with only its message, and the list and the listener are left
        // untouched.
        api.uploadDocument(parts).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The answer's fields are copied into a new bean; the file name is taken from
                    // the local path, not from the answer.
                    FileBean file = new FileBean();
                    file.setFileid(response.getFileid());
                    file.setSwfpath(response.getSwfpath());
                    file.setPagenum(response.getPagenum());
                    file.setIsDynamicPPT(response.getIsDynamicPPT());
                    file.setDownloadpath(response.getDownloadpath());
                    file.setFilename(new File(path).getName());
                    // Inserted at index 0 so the list stays newest first, like the server's list.
                    files.add(0, file);
                    if (listener != null) {
                        listener.onFileAdded(file);
                    }
                    callback.onSuccess(file);
                }, error -> callback.onFailure(new RequestError(error.getMessage())));
    }

    private interface FoundCallback {
        void onFound(FileBean file);
    }

    /**
     * Linear search by fileid: entries with a null id never match, and a null fileId matches
     * nothing.
     */
    private FileBean find(String fileId) {
        for (FileBean file : files) {
            if (file.getFileid() != null && file.getFileid().equals(fileId)) {
                return file;
            }
        }
        return null;
    }

    private void load(String openedFileId, boolean closed, String wantedId, FoundCallback found) {
        FileApi api = MeetingController.getInstance().getDocApi();
        // With no API or serial nothing is requested and the listener hears nothing; only a
        // waiting lookup is answered, with null.
        if (api == null || serial == null) {
            if (found != null) {
                found.onFound(null);
            }
            return;
        }
        api.getMeetingFiles(serial).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // When the answer has no list, the old list is kept and the listener is
                    // skipped, but a waiting lookup still searches the old list.
                    if (response.getMeetingfile() != null) {
                        files = response.getMeetingfile();
                        if (listener != null) {
                            listener.onFilesLoaded(openedFileId, closed, files);
                        }
                    }
                    if (found != null) {
                        // The search runs after the list is replaced, so a file added on the
                        // server since the last load is found.
                        found.onFound(find(wantedId));
                    }
                }, error -> {
                    // A failed load only logs a warning; the listener is not told, and a waiting
                    // lookup gets null.
                    AppLogger.logWarning("FileManager", "getMeetingFiles: " + error.getMessage());
                    if (found != null) {
                        found.onFound(null);
                    }
                });
    }

    /** The multipart form of an upload: the meeting, the user and the file. */
    public static MultipartBody.Builder buildUploadBody(File file, String serial, String userId) {
        // A null serial or user id is sent as an empty form field instead of failing; the file is
        // sent as application/octet-stream under its own name.
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("serial", serial == null ? "" : serial)
                .addFormDataPart("userid", userId == null ? "" : userId)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    /** Path of a picked file: a file Uri's path, or the data column of a content Uri. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri needs no lookup, because its path is the file's path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other Uri is queried for the DATA column and the first row is used; a null cursor or
        // no row gives null, and try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Only runtime errors from the provider are caught; they are logged and the method
            // returns null.
            AppLogger.logWarning("FileManager", "getPath: " + e.getMessage());
        }
        return null;
    }

    /** Asks the camera for a photo, saved to a new picture entry whose Uri is returned. */
    public static Uri capturePhoto(Activity activity, int requestCode) {
        ContentValues values = new ContentValues();
        // The name is photo_<current millis>.jpg, so repeated captures get different names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The entry is made before the camera starts, so its Uri can be given to the camera as the
        // place to write the photo.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Returns at once; the photo is there only after the activity receives the result for
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }
}

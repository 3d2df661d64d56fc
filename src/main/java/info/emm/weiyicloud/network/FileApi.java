package info.emm.weiyicloud.network;

import io.reactivex.Observable;

import info.emm.weiyicloud.model.BaseBean;
import info.emm.weiyicloud.model.FileResponse;
import info.emm.weiyicloud.model.UploadRespouse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/* 文件api*/
public interface FileApi {
    //文件上传
    @Multipart
    @POST("uploadDocument")
    Observable<UploadRespouse> uploadDocument(@Part List<MultipartBody.Part> files);

    //获取会议文件
    @GET("getmeetingfile")
    Observable<FileResponse> getMeetingFiles(@Query("serial") String hostId);

    //删除会议文件
    @FormUrlEncoded
    @POST("delmeetingfile")
    Observable<BaseBean> deleteMeetingFile(@Field("fileid") String fileId, @Field("serial") String hostId);

}

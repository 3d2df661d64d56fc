package info.emm.weiyicloud.network;

import io.reactivex.Observable;

import info.emm.weiyicloud.model.AppUpdateResponse;
import info.emm.weiyicloud.model.BaseResponse;
import info.emm.weiyicloud.model.LoginRespose;
import info.emm.weiyicloud.model.UpdateRespose;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/* 应用程序接口*/
public interface AppApi {

    //检测升级
    @GET("getupdate")
    Observable<UpdateRespose> getMeetings(@Query("version") int version,
                                                        @Query("versiontype") int versiontype);

    //操作会议指令
    @FormUrlEncoded
    @POST("controlmeeting")
    Observable<UpdateRespose> updateMeeting(@Field("param") String param);

    // 发送反馈
    @FormUrlEncoded
    @POST("userfeedback")
    Observable<BaseResponse> sendFeedback(@Field("content") String content,
                                                        @Field("contact")String contact);
    // 登录
    @FormUrlEncoded
    @POST("checkuserpwd")
    Observable<LoginRespose> checkUserPassword(@Field("domain") String domain,
                                                             @Field("account") String account,
                                                             @Field("userpwd") String userpwd);

    /**
     * 获取客户端更新
     * @param fieType 文件类型
     */
    @GET("getClientUpdate")
    Observable<AppUpdateResponse> checkUpdate(@Query("filetype")String fieType);


    /**
     * 扫码授权登录:WebServer确认登录API
     *
     * @param lgToken
     * @param sid
     */
    @FormUrlEncoded
    @POST("loginByQrcode")
    Observable<BaseResponse> confirmScanLogin(@Field("lgToken") String lgToken,@Field("sid")String sid);

    /**
     * 扫码授权登录:WEB客户端轮训登录状态api
     *
     * @param lgToken
     */
    @GET("loginByQrcode")
    Observable<BaseResponse> checkScanLogin(@Query("lgToken") String lgToken);
}

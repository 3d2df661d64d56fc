/*
 * Retrofit interface for meeting endpoints, each returning an RxJava Observable of the response
 * model. Lookups are GET requests with query parameters. updateChairmanVersion is a form-encoded
 * POST that sends the chairman version, serial and user id together with six settings as int
 * fields. checkMeetingSig returns the same WyMeetingResponse as getMeeting, so callers can handle
 * both results alike.
 */
package info.emm.weiyicloud.network;

import io.reactivex.Observable;

import info.emm.weiyicloud.model.ChaimanVersionUpdateResponse;
import info.emm.weiyicloud.model.ChairmanVersionResponse;
import info.emm.weiyicloud.model.WyMeetingResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/* 会议接口*/
public interface MeetingApi {
    /**
     * The serial argument is sent unchanged as the serial query parameter on a path relative to
     * the Retrofit base URL; the chairman lookup and the signature check send it the same way
     * alongside their other parameters.
     */
    @GET("getmeeting")
    Observable<WyMeetingResponse> getMeeting(@Query("serial") String serial);

    //主持人查询
    @GET("getMeetingChairmanVersion")
    Observable<ChairmanVersionResponse> getChairmanVersion(@Query("chairmanPwd") String chairmanPwd,
                                                                          @Query("serial") String serial);

    //主持人更新内容
    @FormUrlEncoded
    @POST("updateMeetingChairmanVersion")
    Observable<ChaimanVersionUpdateResponse> updateChairmanVersion(@Field("chairmanVersion") String chairmanVersion,
                                                                                          @Field("serial") String serial,
                                                                                          @Field("autoAudio") int autoAudio,
                                                                                          @Field("autoSpeaker") int autoSpeaker,
                                                                                          @Field("autoRaiseHand") int autoRaiseHand,
                                                                                          @Field("globalSynchronize") int globalSynchronize,
                                                                                          @Field("manualSynchronize") int manualSynchronize,
                                                                                          @Field("autoRecord") int autoRecord,
                                                                                          @Field("userid") String userid
    );

    //校验二维码参会
    @GET("checkMeetingSig")
    Observable<WyMeetingResponse> checkMeetingSig(@Query("serial") String serial,
                                                                      @Query("pwd") String passCode,
                                                                      @Query("sig") String sig);
}

package info.emm.weiyicloud.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.emm.weiyicloud.model.LoginRespose;
import info.emm.weiyicloud.model.UpdateRespose;
import info.emm.weiyicloud.model.WyMeetingResponse;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import server.StubServer;

/** The app's ClientAPI interfaces and its blocking token request against the server stand-in. */
public class ServerApiTest {
    private StubServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, StubServer.DEFAULT_SEED);
        url = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private <T> T api(Class<T> type) {
        return new Retrofit.Builder().baseUrl(url + "/ClientAPI/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void signInWithTheHashedPasswordGivesTheAccount() throws Exception {
        String hash = md5(md5("alice123") + md5("alice"));
        LoginRespose login = api(AppApi.class).checkUserPassword("demo", "alice", hash).blockingFirst();
        assertEquals("0", login.getResult());
        assertEquals("1001", login.getUserid());
        assertEquals("Alice", login.getFirstname());
        // the auto-login at start sends the stored pwd back
        assertEquals(hash, login.getPwd());
    }

    @Test
    public void wrongPasswordGetsTheCodeShownAsAccountOrPasswordIncorrect() throws Exception {
        LoginRespose login = api(AppApi.class).checkUserPassword("demo", "alice", md5(md5("nope") + md5("alice"))).blockingFirst();
        assertEquals("6", login.getResult());
    }

    @Test
    public void scheduledMeetingIsListedAndItsRoomGivesAToken() {
        AppApi appApi = api(AppApi.class);
        UpdateRespose created = appApi.updateMeeting("{\"act\":1,\"userid\":\"1001\",\"meetingname\":\"Weekly\","
                + "\"starttime\":1700000000,\"endtime\":\"0\",\"chairmanpwd\":\"4321\",\"confuserpwd\":\"\"}").blockingFirst();
        assertEquals(created.getSerial(), created.getMeeting().get(0).getSerial());

        WyMeetingResponse found = api(MeetingApi.class).getMeeting(created.getSerial()).blockingFirst();
        String roomId = found.getMeeting().getRoomid();
        String token = SslHttpClient.request(found.getMediaServer() + "/createToken/", "POST",
                "{\"role\":\"presenter\",\"userId\":\"1001\",\"room\":\"" + roomId + "\",\"properties\":{}}", true);
        String decoded = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
        assertTrue(decoded, decoded.contains("\"room\":\"" + roomId + "\"") && decoded.contains("\"user\":\"1001\""));

        appApi.updateMeeting("{\"act\":3,\"userid\":\"1001\",\"serial\":\"" + created.getSerial() + "\"}").blockingFirst();
        assertEquals("1001", api(MeetingApi.class).getMeeting(created.getSerial()).blockingFirst().getResult());
    }
}

package app.common.lib.http.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import info.emm.weiyicloud.model.LoginRespose;
import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A server answer reaches the screen's observer as success, or as failure with its result code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTransformerTest {
    private String success;
    private String failure;

    @Before
    public void runIoInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private void login(String result) {
        LoginRespose response = new LoginRespose();
        response.setResult(result);
        response.setAccount("alice");
        Observable.just(response).compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<LoginRespose>(RuntimeEnvironment.getApplication()) {
                    @Override
                    protected void onSuccess(LoginRespose body) {
                        success = body.getAccount();
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        failure = errorMessage;
                    }
                });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void failingResultReachesOnFailureAsItsCode() {
        login("6");
        assertEquals("6", failure);
        assertNull(success);
    }

    @Test
    public void successResultReachesOnSuccess() {
        login("0");
        assertEquals("alice", success);
        assertNull(failure);
    }
}

/*
 * Tests how a request's answer envelope ends up in BaseSubscriber. Each test sets the envelope the
 * local HttpServer will return, calls request, and reads back what onSuccess or onFail received.
 * The server records the token header of every request, so the header test can check what the
 * client sent. TokenStore is cleared after every test so one test's login does not reach the next.
 */
package com.belrovio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrovio.data.ObjectCache;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.pojo.Token;
import com.solrebex.video.pojo.User;
import com.solrebex.video.session.TokenStore;
import com.solrebex.video.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Requests go through the app's own RetrofitClient and UserApi to a local HTTP server, which
 * answers each with the envelope the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class RxSchedulerHelperTest {

    private static HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private static volatile String answer;
    private static volatile String tokenHeader;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back afterwards to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            tokenHeader = exchange.getRequestHeaders().getFirst("token");
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // Every request gets HTTP status 200; success or failure is carried only by the code
            // field of the JSON body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // the app reads the server address from this setting
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @After
    public void forgetToken() {
        TokenStore.clear();
    }

    /** Asks for an upload token; answers "ok:" and the data, or "fail:" and the message. */
    private static String request(String envelope) throws InterruptedException {
        answer = envelope;
        // A one-element array, because the anonymous subscriber can only write through an
        // effectively final variable.
        final String[] result = new String[1];
        RetrofitClient.getInstance().getApi(UserApi.class).getUploadToken("userAvatar")
                .compose(RxSchedulerHelper.<String>io_main())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        result[0] = "ok:" + data;
                    }

                    @Override
                    protected void onFail(String errorMsg) {
                        result[0] = "fail:" + errorMsg;
                    }
                });
        // Polls for up to 10 seconds. The result is delivered through the main looper, which
        // Robolectric runs only when it is idled here, and a null return means no answer came in
        // time.
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }

    @Test
    public void successfulAnswerHandsItsDataToOnSuccess() throws Exception {
        assertEquals("ok:qiniu-token", request("{\"code\":200,\"msg\":\"\",\"data\":\"qiniu-token\"}"));
    }

    @Test
    public void failedAnswerHandsServerMessageToOnFailAndShowsIt() throws Exception {
        // A 400 code goes to onFail with the msg text, and the same text is shown as a toast.
        assertEquals("fail:phone already registered", request("{\"code\":400,\"msg\":\"phone already registered\",\"data\":\"\"}"));
        assertEquals("phone already registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginForgetsUserAndOpensLogin() throws Exception {
        TokenStore.saveToken(new Token(1, "old"));
        // The saved token and the cached user form the logged-in state that the 401 answer has to
        // undo.
        ObjectCache.getInstance().put(new User(1, "ann", null, null, null, null, 0, 0, 0));

        assertEquals("fail:login expired", request("{\"code\":401,\"msg\":\"login expired\",\"data\":\"\"}"));
        // A 401 answer must start LoginActivity and clear both the token and the cached user.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertNull(TokenStore.getToken());
        assertNull(ObjectCache.getInstance().get());
    }

    @Test
    public void storedLoginTokenGoesInTokenHeader() throws Exception {
        TokenStore.saveToken(new Token(1, "abc123"));
        request("{\"code\":200,\"msg\":\"\",\"data\":\"\"}");
        // The second value of the saved Token is what travels in the token header.
        assertEquals("abc123", tokenHeader);
    }
}

/*
 * Robolectric tests of the network paths under ConnectService and ServiceListener, run against the
 * ticket API server started in setUp. With no active network an alert appears and no request is
 * made. A client built from a certificate stream connects only when the server's certificate is
 * among them. A failed answer shows the connection-lost alert while the progress dialog is on, or
 * reaches the caller's onError when it is off.
 */
package queq.canival.selfservice;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import com.alvalix.service.ServiceListener;

import queq.canival.selfservice.activity.LoginActivity;
import queq.canival.selfservice.api.RequestUrl;
import queq.canival.selfservice.api.SelfServiceApi;
import queq.canival.selfservice.datarequest.Request_Login_Avatar;
import queq.canival.selfservice.datarequest.Request_SubmitQueue;
import queq.canival.selfservice.dataresponse.Response_SubmitQueue;
import queq.canival.selfservice.dataresponse.Response_Token;
import retrofit2.Call;
import retrofit2.HttpException;
import service.library.connection.ConnectService;
import service.library.connection.listener.CallBack;
import standin.TicketApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the paths of ConnectService that every call rests on. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {

    private TicketApiServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh app state and a newly started server.
        server = Kiosk.start();
    }

    /**
     * Message text of the most recent AlertDialog.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void noNetworkShowsTheAlertAndCallsNothing() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline to the connectivity check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btLogin).performClick();
        Kiosk.waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.text_dialog_notconnect), alert());
        // server.hosts() records each request received, so an empty list proves nothing left the
        // device.
        assertTrue(server.hosts().isEmpty());
    }

    private static String login(LoginActivity activity, byte[] certificates) throws Exception {
        // The certificate stream passed here decides which server certificates the client accepts.
        ConnectService<SelfServiceApi> api = new ConnectService<>(activity, RequestUrl.getBaseUrl(activity),
                new ByteArrayInputStream(certificates), SelfServiceApi.class);
        AtomicReference<String> code = new AtomicReference<>();
        api.callService(api.service().callLogin(new Request_Login_Avatar("1", "demo_user", "YOUR_PASSWORD", "YOUR_STATION_CODE", "")),
                new CallBack<Response_Token>() {
                    @Override
                    public void onSuccess(Call<Response_Token> call, Response_Token response) {
                        // Records the server's return code, whatever it is.
                        code.set(response.getReturn_code());
                    }

                    @Override
                    public void onError(Call<Response_Token> call, Throwable t) {
                        // A marker that cannot be a return code, so a transport or TLS failure is
                        // told apart from a server answer.
                        code.set("error");
                    }
                });
        Kiosk.waitFor("the login answer", () -> code.get() != null);
        return code.get();
    }

    @Test
    public void clientTrustsOnlyTheGivenCertificates() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The JVM trust store named by javax.net.ssl.trustStore, read as PKCS12; its "api" entry
        // is the certificate the server presents.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        // "0000" is the return code of a successful login; with no certificates at all the call
        // fails before any answer.
        assertEquals("0000", login(activity, keys.getCertificate("api").getEncoded()));
        assertEquals("error", login(activity, new byte[0]));
    }

    @Test
    public void serviceListenerChecksTheNetworkFirst() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A holder the anonymous callback can set, since captured locals must be effectively
        // final.
        AtomicBoolean started = new AtomicBoolean();
        ServiceListener<String> task = new ServiceListener<>(activity);
        task.setTaskListener(new ServiceListener.OnTaskExecute<String>() {
            @Override
            public void onTaskStart() {
                started.set(true);
            }

            @Override
            public String onTaskProcess() {
                return "";
            }

            @Override
            public void onTaskComplete(String s) {
            }
        });
        // The alert is checked right after connect with no looper run, so it is shown
        // synchronously, and onTaskStart must not have run.
        task.connect(null);
        assertEquals("No Internet", alert());
        assertFalse(started.get());
    }

    @Test
    public void failedAnswerShowsConnectionLostOrReachesTheCaller() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectService<SelfServiceApi> api = new ConnectService<>(activity, RequestUrl.getBaseUrl(activity), SelfServiceApi.class);
        AtomicReference<Object> answer = new AtomicReference<>();
        CallBack<Response_SubmitQueue> callBack = new CallBack<Response_SubmitQueue>() {
            @Override
            public void onSuccess(Call<Response_SubmitQueue> call, Response_SubmitQueue response) {
                answer.set("success");
            }

            @Override
            public void onError(Call<Response_SubmitQueue> call, Throwable t) {
                answer.set(t);
            }
        };
        // This call gets an HTTP 404 from the server, as the last assertion shows.
        api.callService(api.service().callSubmitQueue("token", new Request_SubmitQueue("1")), callBack);
        // With the progress dialog on by default, the failure shows the connection-lost alert
        // instead of calling the callback, so answer stays null.
        Kiosk.waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.text_dialog_connect_loss).equals(alert()));
        assertNull(answer.get());

        // without the progress dialog there is no alert: the caller hears of the failure
        api.setShowProgressDialog(false).callService(api.service().callSubmitQueue("token", new Request_SubmitQueue("1")), callBack);
        Kiosk.waitFor("the error", () -> answer.get() != null);
        // A non-2xx answer reaches onError as Retrofit's HttpException carrying the status code.
        assertEquals(404, ((HttpException) answer.get()).code());
    }
}

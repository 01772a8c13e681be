/*
 * Drives LoginActivity under Robolectric against the ticket API server that Kiosk.start() brings
 * up before each test, and checks which screen comes next. Each test builds the activity and acts
 * on its views. It then reads the intent the activity started through its shadow, and the values
 * PreferencesManager kept. Clicking Login goes through the login helper, which polls until the
 * server has seen a call and an activity has been started, so assertions never run before the
 * reply is handled.
 */
package queq.canival.selfservice;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import queq.canival.selfservice.activity.LoginActivity;
import queq.canival.selfservice.activity.QueueActivity2;
import queq.canival.selfservice.activity.SelectChannelActivity2;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.helper.PreferencesManager;
import standin.TicketApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 3: login, start with a stored token, server choice. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set in setUp; tests edit its event JSON before the activity is built and read the list of
     * hosts it was called on.
     */
    private TicketApiServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts with a new server and unchanged event data.
        server = Kiosk.start();
    }

    /**
     * Returns the intent LoginActivity started after a click on Login. The wait needs both
     * conditions, because a recorded host alone can come before the reply is handled. The wait
     * only peeks, so the intent stays queued for the final get.
     */
    private Intent login(LoginActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btLogin).performClick();
        Kiosk.waitFor("the login answer", () -> !server.hosts().isEmpty() && shadowOf(activity).peekNextStartedActivity() != null);
        // Unlike the peek in the wait, this call removes the intent, so a second call would return
        // the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginStoresTheTokenAndOpensTheChannels() throws Exception {
        // setup runs create, start and resume, so the form is shown and its buttons respond to
        // clicks.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = login(activity);
        assertEquals(SelectChannelActivity2.class.getName(), next.getComponent().getClassName());
        // With the event's unchanged data the kiosk goes to the channel screen, with isFlag true.
        assertTrue(next.getBooleanExtra("isFlag", false));
        Response_Token token = (Response_Token) next.getSerializableExtra("response_token");
        assertEquals("Canival Fair 2026", token.getEvent_name());
        assertTrue(PreferencesManager.getInstance(activity).getResponse_token().contains(token.getToken()));
        assertEquals("YOUR_STATION_CODE", PreferencesManager.getInstance(activity).getStationName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginWithoutVerifyFlagOpensTheQueue() throws Exception {
        // Changing the event before the activity is built makes the login reply carry
        // verify_code_flag false, which sends the kiosk straight to QueueActivity2 with isFlag
        // false.
        server.event().addProperty("verify_code_flag", false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = login(activity);
        assertEquals(QueueActivity2.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isFlag", true));

        // The started intent is fed into a real QueueActivity2 to show that its extras are enough
        // to take a ticket. OK issues one at once, and the first ticket is W00001.
        QueueActivity2 queue = Robolectric.buildActivity(QueueActivity2.class, next).setup().get();
        queue.findViewById(R.id.tvButtonOk).performClick();
        assertEquals("W00001", ((TextView) Kiosk.waitForTicket().findViewById(R.id.tvTicketCode)).getText().toString());
    }

    @Test
    public void wrongPasswordStaysAndStoresNothing() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.etPassword)).setText("wrong");
        // Clicks directly instead of calling login(), because a failed login starts no activity
        // and that helper would wait for one.
        activity.findViewById(R.id.btLogin).performClick();
        // Waits for the server to answer the login call, so the checks below see the state after
        // the failure was handled.
        Kiosk.waitForAnswer(server, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // With no saved token the preference reads as an empty string, not null.
        assertEquals("", PreferencesManager.getInstance(activity).getResponse_token());
    }

    @Test
    public void storedTokenForwardsAtOnce() {
        // A token saved before the activity exists makes LoginActivity forward during setup,
        // without a click or a server call; the boolean chooses the next screen.
        Kiosk.storeToken(server, true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectChannelActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("response_token"));
        assertTrue(next.getBooleanExtra("isFlag", false));
        // A second started intent would mean the forward ran twice.
        assertNull("one channel screen only", shadowOf(activity).getNextStartedActivity());
        // findViewById returns null, so the login layout is never set when the activity forwards.
        assertNull(activity.findViewById(R.id.btLogin));
        assertTrue(activity.isFinishing());

        // The same start with the stored flag false leads to QueueActivity2 instead.
        Kiosk.storeToken(server, false);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.hasExtra("response_token"));
        assertEquals(QueueActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void demoServerIsShownAndCalled() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A long press on the logo opens the server choice dialog.
        activity.findViewById(R.id.ivLogoQueue).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RadioButton) dialog.findViewById(R.id.rbDemo)).setChecked(true);
        // Choosing Demo updates the version label and saves DEMO as the server mode at once,
        // before any login.
        dialog.findViewById(R.id.btSelect).performClick();
        assertEquals("Demo 1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("DEMO", PreferencesManager.getInstance(activity).getServerMode());
        login(activity);
        // The login that follows goes to the demo host, the first host the server recorded.
        assertEquals("api-demo.ticketing.example", server.hosts().get(0));
    }
}

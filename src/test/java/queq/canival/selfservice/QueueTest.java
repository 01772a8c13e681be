/*
 * Tests QueueActivity2 in code-entry mode, built in setUp with a stored token and no paired
 * printer, against a new ticket API server for each test. verify types a code, waits for the
 * server to answer that one call, and returns the popup text, or null when no popup shows. Tickets
 * are checked through the detail dialog and through the PrinterWrapper the screen posts on the
 * EventBus, which Posted collects. tearDown closes the screen after each test.
 */
package queq.canival.selfservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import queq.canival.selfservice.activity.LoginActivity;
import queq.canival.selfservice.activity.QueueActivity2;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.helper.PreferencesManager;
import queq.canival.selfservice.helper.SharedPref;
import queq.canival.selfservice.helper.printer.update.PrintModel;
import queq.canival.selfservice.helper.printer.update.PrinterWrapper;
import standin.TicketApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 7 on QueueActivity2: verify a code, get a ticket, logout. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    /**
     * Popup text for a missing or too short code; compared exactly, line break included.
     */
    private static final String INCOMPLETE = "กรอกรหัสไม่ครบ\nกรุณากรอกรหัสใหม่ให้ถูกต้อง";

    private TicketApiServer server;
    private ActivityController<QueueActivity2> controller;
    private QueueActivity2 activity;
    private TextView code;

    /**
     * Collects every PrinterWrapper posted while it is registered, so a test can read the job the
     * screen sends.
     */
    public static class Posted {
        final List<PrinterWrapper> wrappers = new ArrayList<>();

        @Subscribe
        public void on(PrinterWrapper wrapper) {
            wrappers.add(wrapper);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Kiosk.start();
        // No address is paired, so actual printing is not exercised here; only the posted job is
        // checked.
        Kiosk.pairPrinter();
        Response_Token token = Kiosk.storeToken(server, true);
        Intent intent = Kiosk.queueIntent(QueueActivity2.class, token, "Self_A1", true, 6);
        controller = Robolectric.buildActivity(QueueActivity2.class, intent).setup();
        activity = controller.get();
        code = activity.findViewById(R.id.txtCode);
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys the screen built in setUp after each test.
        controller.pause().stop().destroy();
    }

    private String verify(String typed) throws InterruptedException {
        // Counting calls before typing tells waitForAnswer which answer to wait for, so verify
        // works however many calls came earlier.
        int calls = server.hosts().size();
        code.setText(typed);
        Kiosk.waitForAnswer(server, calls);
        return Kiosk.popup();
    }

    @Test
    public void verifyFailuresClearTheCodeAndShowTheirMessage() throws Exception {
        // An accepted code shows no popup and stays in the field.
        assertNull(verify("ABC123"));
        assertEquals("ABC123", code.getText().toString());

        // A rejected code shows the 70001 message and is cleared from the field.
        assertEquals(activity.getString(R.string.text_avatar_error_70001), verify("ZZZ999"));
        assertEquals("", code.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("หมดรอบเวลาวันนี้แล้วนะครับ", verify("JKL012"));
        ShadowDialog.getLatestDialog().dismiss();

        // Setting the second round's capacity to 1 makes that round full, so DEF456 is refused
        // with the full-round message.
        server.event().getAsJsonArray("rounds").get(1).getAsJsonObject().addProperty("capacity", 1);
        assertEquals("The round is full", verify("DEF456"));
    }

    @Test
    public void ticketIsShownAndHandedToThePrinter() throws Exception {
        // Marks the printer as connected in preferences even though no address is paired, before
        // the ticket is taken.
        new SharedPref(activity).setStatusPrinter(true);
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);

        activity.findViewById(R.id.tvButtonOk).performClick();
        assertEquals(INCOMPLETE, Kiosk.popup());
        ShadowDialog.getLatestDialog().dismiss();
        code.setText("ABC");
        activity.findViewById(R.id.tvButtonOk).performClick();
        assertEquals(INCOMPLETE, Kiosk.popup());
        ShadowDialog.getLatestDialog().dismiss();
        // Neither the empty code nor the three-character one reached the server.
        assertTrue(server.hosts().isEmpty());

        verify("ABC123");
        activity.findViewById(R.id.tvButtonOk).performClick();
        Dialog detail = Kiosk.waitForTicket();
        assertEquals("Canival Fair 2026\nHall A, Gate 1", text(detail, R.id.tvTicketName));
        assertEquals("31/12/99", text(detail, R.id.tvTicketDate));
        assertEquals("10:00 น.", text(detail, R.id.tvTicketTime));
        assertEquals("จำนวน 2 คน", text(detail, R.id.tvTicketAmount));
        assertEquals("ABC123", text(detail, R.id.tvTicketCode));
        assertEquals("กรุณามาก่อนเวลา 10 นาที", text(detail, R.id.tvTicketNote));
        // The code field is emptied once the ticket is shown.
        assertEquals("", code.getText().toString());

        // Closing the dialog posts the print job; its first wrapper's first print is a receipt for
        // ABC123.
        detail.findViewById(R.id.btCloseDialog).performClick();
        Kiosk.waitFor("the print job", () -> !posted.wrappers.isEmpty());
        EventBus.getDefault().unregister(posted);
        PrintModel.PrintReceipt receipt = (PrintModel.PrintReceipt) posted.wrappers.get(0).getPrints().get(0);
        assertEquals("ABC123", receipt.getDataQ().getCode());
        // With no server chosen, calls go to the production host.
        assertTrue(server.hosts().contains("api-prod.ticketing.example"));

        // Once its ticket is taken, the same code is refused with the 70001 message.
        assertEquals(activity.getString(R.string.text_avatar_error_70001), verify("ABC123"));
    }

    @Test
    public void walkInTicketNeedsNoCode() throws Exception {
        // Saves a token again to build a second, walk-in screen next to the one from setUp.
        Response_Token token = Kiosk.storeToken(server, true);
        Intent intent = Kiosk.queueIntent(QueueActivity2.class, token, "Self", false, 0);
        QueueActivity2 walkIn = Robolectric.buildActivity(QueueActivity2.class, intent).setup().get();
        // With these intent values the code field is hidden, so OK takes a ticket right away.
        assertEquals(android.view.View.GONE, walkIn.findViewById(R.id.txtViewCode).getVisibility());
        walkIn.findViewById(R.id.tvButtonOk).performClick();
        assertEquals("W00001", text(Kiosk.waitForTicket(), R.id.tvTicketCode));
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() throws Exception {
        // A long press on the version label asks for a logout, and the positive button confirms
        // it.
        activity.findViewById(R.id.tvVersion).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until the activity finishes, then checks that the token was cleared and
        // LoginActivity was started.
        Kiosk.waitFor("the logout", activity::isFinishing);
        assertEquals("", PreferencesManager.getInstance(activity).getResponse_token());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads a TextView's text from the dialog; it fails with a ClassCastException if the id is not
     * a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

/*
 * Exercises QueueActivity and QueueActivityNochannel, each built from an intent that
 * Kiosk.queueIntent makes from the token setUp stores. Code entry is checked by typing into
 * txtCode and waiting for the server's answer. A ticket is checked through its detail dialog and,
 * on the no-channel screen, through the receipt the paired printer gets once that dialog is
 * closed. The printer helper reads the activity's private printer field by reflection, so a test
 * can see whether pausing the screen drops the connection.
 */
package queq.canival.selfservice;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import queq.canival.selfservice.activity.QueueActivity;
import queq.canival.selfservice.activity.QueueActivityNochannel;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.helper.PreferencesManager;
import queq.canival.selfservice.helper.printer.BixolonPrinterApi;
import standin.TicketApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the older version, started by an explicit intent (SelectChannelActivity: ChannelTest). */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * Popup text shown when OK is pressed before a complete code is typed; assertions compare
     * against it exactly, line break included.
     */
    private static final String INCOMPLETE = "กรอกรหัสไม่ครบ\nกรุณากรอกรหัสใหม่ให้ถูกต้อง";

    /**
     * Started anew for each test; its growing call count is what the waitForAnswer calls below are
     * measured against.
     */
    private TicketApiServer server;
    private Response_Token token;

    @Before
    public void setUp() throws Exception {
        server = Kiosk.start();
        // Saved with its flag true. Each test reuses it to build the screen intent, and the
        // printing test edits its logo path.
        token = Kiosk.storeToken(server, true);
    }

    @Test
    public void queueActivityVerifiesAndShowsTheTicket() throws Exception {
        QueueActivity activity = Robolectric.buildActivity(QueueActivity.class,
                Kiosk.queueIntent(QueueActivity.class, token, "Self_A1", true, 6)).setup().get();
        TextView code = activity.findViewById(R.id.txtCode);
        // Pressing OK with the code field still empty gives the incomplete-code popup.
        activity.findViewById(R.id.tvButtonOk).performClick();
        assertEquals(INCOMPLETE, Kiosk.popup());
        ShadowDialog.getLatestDialog().dismiss();

        // Typing alone starts verification, with no button press. The server rejects this code, so
        // the 70001 message shows and the field is cleared.
        code.setText("ZZZ999");
        // 0 is the number of server calls made before this one.
        Kiosk.waitForAnswer(server, 0);
        assertEquals(activity.getString(R.string.text_avatar_error_70001), Kiosk.popup());
        assertEquals("", code.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        code.setText("ABC123");
        // The second call, with one call before it, accepts ABC123. Only then does OK request the
        // ticket, as the third call.
        Kiosk.waitForAnswer(server, 1);
        activity.findViewById(R.id.tvButtonOk).performClick();
        Kiosk.waitForAnswer(server, 2);
        // The latest dialog is the ticket detail, which shows the verified code as the ticket
        // code.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("ABC123", ((TextView) detail.findViewById(R.id.tvTicketCode)).getText().toString());
    }


    /**
     * Reads the activity's private bixolonPrinterApi field by reflection. It throws
     * NoSuchFieldException if the field is renamed or removed.
     */
    private static BixolonPrinterApi printer(QueueActivityNochannel activity) throws Exception {
        Field field = QueueActivityNochannel.class.getDeclaredField("bixolonPrinterApi");
        field.setAccessible(true);
        return (BixolonPrinterApi) field.get(activity);
    }

    @Test
    public void noChannelScreenTakesATicketAndPrintsIt() throws Exception {
        // The printer is paired before the screen is built so that it connects during setup, which
        // the connected icon then shows.
        Kiosk.pairPrinter(Kiosk.PRINTER_ADDRESS);
        ActivityController<QueueActivityNochannel> controller = Robolectric.buildActivity(QueueActivityNochannel.class,
                Kiosk.queueIntent(QueueActivityNochannel.class, token, "Self", false, 0)).setup();
        QueueActivityNochannel activity = controller.get();
        // With the flag false the title asks the visitor to take a ticket instead of entering a
        // booking code.
        assertEquals("กดรับบัตรคิว (Get ticket)", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(R.drawable.printer_connect, Kiosk.printerIcon(activity));

        // No code is needed here: the button takes a ticket at once, the first call to the server.
        activity.findViewById(R.id.tvButtonGetTicket).performClick();
        Kiosk.waitForAnswer(server, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("W00001", ((TextView) detail.findViewById(R.id.tvTicketCode)).getText().toString());
        // Closing the dialog sends the ticket to the printer; the wait lasts until the drawer kick
        // marker ends the receipt.
        detail.findViewById(R.id.btCloseDialog).performClick();
        String receipt = Kiosk.waitForReceipt("[drawer kick]");
        // Each part only has to appear somewhere in the receipt; order is not checked here.
        for (String part : new String[]{"[image]", "Canival Fair 2026", "31/12/99", "10:00", "จำนวน 1 คน", "W00001", "[cut]"}) {
            assertTrue(part + " in\n" + receipt, receipt.contains(part));
        }

        // a logo that fails to load: the ticket is printed without it
        token.setImg_path_logo(token.getImg_path_logo().replace("logo.png", "missing.png"));
        // The edited token is saved back, so the next ticket reads the changed logo path from
        // preferences.
        PreferencesManager.getInstance(activity).setResponse_token(token);
        activity.findViewById(R.id.tvButtonGetTicket).performClick();
        Kiosk.waitForAnswer(server, 1);
        Kiosk.waitForTicket().findViewById(R.id.btCloseDialog).performClick();
        // The receipt text keeps growing across prints, so cutting off the first receipt's length
        // leaves only the second ticket's output, which must have no image marker.
        String second = Kiosk.waitForReceipt("W00002").substring(receipt.length());
        assertFalse(second, second.contains("[image]"));

        // Pausing the screen drops the printer connection; stop and destroy run only after that
        // check.
        controller.pause();
        assertFalse(printer(activity).getBixolonPrinterApi().isPrinterConnected());
        controller.stop().destroy();
    }

    @Test
    public void noChannelScreenWithoutPrinterShowsNotConnected() throws Exception {
        // Pairing no address leaves the screen without a printer, so the not-connected icon shows.
        Kiosk.pairPrinter();
        ActivityController<QueueActivityNochannel> controller = Robolectric.buildActivity(QueueActivityNochannel.class,
                Kiosk.queueIntent(QueueActivityNochannel.class, token, "Self_A1", true, 6)).setup();
        QueueActivityNochannel activity = controller.get();
        // With the flag true the title asks for a booking code.
        assertEquals("กรอกรหัสการจอง (Booking code)", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(R.drawable.printer_notconnect, Kiosk.printerIcon(activity));
        assertFalse(printer(activity).getBixolonPrinterApi().isPrinterConnected());

        TextView code = activity.findViewById(R.id.txtCode);
        code.setText("ZZZ999");
        Kiosk.waitForAnswer(server, 0);
        assertEquals(activity.getString(R.string.text_avatar_error_70001), Kiosk.popup());
        assertEquals("", code.getText().toString());

        // left within a second: the images due then are not loaded for the closed screen
        controller.pause().stop().destroy();
        // Runs the main looper tasks due within the next second after the screen is destroyed; the
        // test passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

/*
 * Follows a ticket from QueueActivity2 to the printer. The screen asks to start PrinterService,
 * the test builds that service from the queued intent, and print jobs travel as PrinterWrapper
 * events on the default EventBus. start fills the server, screen, service and token fields that
 * tearDown and the other helpers use, so tests that print call it first. Receipts are read as
 * text, in which markers such as [image] and [cut] sit beside the printed lines. One test drives
 * BixolonPrinter directly, feeding it device events and collecting what its status observer gets.
 */
package queq.canival.selfservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import kotlin.Unit;

import queq.canival.selfservice.activity.QueueActivity2;
import queq.canival.selfservice.dataresponse.Response_TicketBySelf;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.helper.PreferencesManager;
import queq.canival.selfservice.helper.SharedPref;
import queq.canival.selfservice.helper.printer.update.BixolonPrinter;
import queq.canival.selfservice.helper.printer.update.PrintModel;
import queq.canival.selfservice.helper.printer.update.PrinterEventType;
import queq.canival.selfservice.helper.printer.update.PrinterService;
import queq.canival.selfservice.helper.printer.update.PrinterStatus;
import queq.canival.selfservice.helper.printer.update.PrinterWrapper;
import standin.TicketApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Printing: QueueActivity2 starts PrinterService, which connects the paired printer and prints each ticket. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    private TicketApiServer server;
    private ActivityController<QueueActivity2> screen;
    private ServiceController<PrinterService> service;
    private Response_Token token;

    /**
     * Starts the server, pairs the given addresses (none means no printer), saves the token and
     * builds the screen. Robolectric does not run a started service by itself, so the intent the
     * screen queued is taken and the service is created from it; the tests call only create on it.
     */
    private QueueActivity2 start(String... paired) throws Exception {
        server = Kiosk.start();
        Kiosk.pairPrinter(paired);
        token = Kiosk.storeToken(server, true);
        screen = Robolectric.buildActivity(QueueActivity2.class, Kiosk.queueIntent(QueueActivity2.class, token, "Self_A1", true, 6)).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The screen must have asked for PrinterService before anything else could be printed.
        assertEquals(PrinterService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(PrinterService.class, started).create();
        return screen.get();
    }

    @After
    public void tearDown() {
        // deviceEventsReachTheObserverAsPrinterStatus never calls start, so both controllers stay
        // null there and nothing is torn down.
        if (service != null) {
            service.destroy();
            screen.pause().stop().destroy();
        }
    }

    /**
     * Counts PrinterConnected statuses posted on the EventBus, each of which must report no
     * connection. volatile lets the test's polling read see a count written on another thread.
     */
    public static class Statuses {
        volatile int attempts;

        @Subscribe
        public void on(PrinterStatus.PrinterConnected status) {
            assertFalse(status.isConnect());
            attempts++;
        }
    }


    @Test
    public void pairedPrinterConnectsAndPrintsTheTicket() throws Exception {
        QueueActivity2 activity = start(Kiosk.PRINTER_ADDRESS);
        // The icon changes only once a connection is reported, so polling it waits for the connect
        // to finish; after that the saved printer status must be true.
        Kiosk.waitFor("the printer icon", () -> Kiosk.printerIcon(activity) == R.drawable.printer_connect);
        assertTrue(new SharedPref(activity).getStatusPrinter());

        String receipt = takeTicket(activity, "ABC123");
        String[] expected = {"[image]", "Canival Fair 2026", "Hall A, Gate 1", "รอบเวลา (Round)", "31/12/99", "เวลา", "10:00",
                "จำนวน 2 คน", "รหัสตั๋ว (Ticket Code)", "ABC123", "กรุณามาก่อนเวลา 10 นาที", "[cut]"};
        // at moves past each match, so every part must come after the one before it.
        int at = 0;
        for (String part : expected) {
            int found = receipt.indexOf(part, at);
            assertTrue(part + " in order in\n" + receipt, found >= 0);
            at = found + part.length();
        }
        // Nothing but whitespace may follow the cut.
        assertEquals("", receipt.substring(at).trim());
    }

    /** Types the code, takes the ticket, closes its dialog; the receipt once it is cut. */
    private String takeTicket(QueueActivity2 activity, String code) throws Exception {
        ((TextView) activity.findViewById(R.id.txtCode)).setText(code);
        // Typing starts verification; waiting for the answer to that first call makes OK request a
        // ticket for a verified code.
        Kiosk.waitForAnswer(server, 0);
        activity.findViewById(R.id.tvButtonOk).performClick();
        // Closing the detail dialog is what sends the ticket to the printer.
        Kiosk.waitForTicket().findViewById(R.id.btCloseDialog).performClick();
        return Kiosk.waitForReceipt("[cut]");
    }

    @Test
    public void printingGoesOnAfterAFailedReceiptAndWithoutTheLogo() throws Exception {
        QueueActivity2 activity = start(Kiosk.PRINTER_ADDRESS);
        Kiosk.waitFor("the printer icon", () -> Kiosk.printerIcon(activity) == R.drawable.printer_connect);
        // A round date with no day makes this receipt fail. The wait shows that its text was
        // printed up to the round label, and the ticket below shows that the printer carries on
        // afterwards.
        Response_TicketBySelf broken = new Response_TicketBySelf();
        broken.setRound_date("2099-12");
        // Posts a job directly, the way the screen sends one, here with a null logo.
        EventBus.getDefault().post(new PrinterWrapper(Collections.singletonList(new PrintModel.PrintReceipt(broken, null))));
        Kiosk.waitForReceipt("รอบเวลา (Round)");

        // A logo path the server cannot serve makes the logo load fail; the ticket is still
        // printed, only without [image].
        token.setImg_path_logo(token.getImg_path_logo().replace("logo.png", "missing.png"));
        PreferencesManager.getInstance(activity).setResponse_token(token);
        String receipt = takeTicket(activity, "DEF456");
        assertTrue(receipt, receipt.contains("DEF456"));
        assertFalse(receipt, receipt.contains("[image]"));
    }

    @Test
    public void deviceEventsReachTheObserverAsPrinterStatus() {
        // Built outside the service, with only an observer set, so each device event turns
        // straight into a status in seen.
        BixolonPrinter printer = new BixolonPrinter(RuntimeEnvironment.getApplication());
        List<PrinterStatus> seen = new ArrayList<>();
        printer.set_observableStatusPrinter(status -> {
            seen.add(status);
            return Unit.INSTANCE;
        });
        // Each status update code maps to one event type: power off, receipt paper empty and cover
        // open. A code it does not know, such as 9999, becomes Unknown.
        printer.statusUpdateOccurred(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_OFF_OFFLINE));
        printer.statusUpdateOccurred(new StatusUpdateEvent(this, POSPrinterConst.PTR_SUE_REC_EMPTY));
        printer.statusUpdateOccurred(new StatusUpdateEvent(this, POSPrinterConst.PTR_SUE_REC_COVER_OPEN));
        printer.statusUpdateOccurred(new StatusUpdateEvent(this, 9999));
        ErrorEvent error = new ErrorEvent(this, JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_OUTPUT, JposConst.JPOS_ER_CLEAR);
        // An error event is kept whole inside PrinterStatus.Error, the fifth status seen.
        printer.errorOccurred(error);
        assertEquals(new PrinterStatus.PrinterEvent(PrinterEventType.POWER_OFF), seen.get(0));
        assertEquals(new PrinterStatus.PrinterEvent(PrinterEventType.RECEIPT_PAPER_EMPTY), seen.get(1));
        assertEquals(new PrinterStatus.PrinterEvent(PrinterEventType.COVER_OPEN), seen.get(2));
        assertEquals(PrinterStatus.Unknown.INSTANCE, seen.get(3));
        assertEquals(error, ((PrinterStatus.Error) seen.get(4)).getError());
    }

    @Test
    public void noPairedPrinterShowsNotConnectedAndPrintsNothing() throws Exception {
        // Registered before start so that no connection attempt posted during setup is missed.
        Statuses statuses = new Statuses();
        EventBus.getDefault().register(statuses);
        QueueActivity2 activity = start();
        Kiosk.waitFor("a connection attempt", () -> statuses.attempts > 0);
        EventBus.getDefault().unregister(statuses);
        assertEquals(R.drawable.printer_notconnect, Kiosk.printerIcon(activity));
        assertFalse(new SharedPref(activity).getStatusPrinter());

        // A complete job with a valid date and an 8 by 8 logo is posted, yet with no printer
        // connected the receipt must stay empty.
        Response_TicketBySelf ticket = new Response_TicketBySelf();
        ticket.setRound_date("2099-12-31");
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        EventBus.getDefault().post(new PrinterWrapper(Collections.singletonList(new PrintModel.PrintReceipt(ticket, logo))));
        // Half a second gives a print job time to start; the wait with a condition that is already
        // true then comes before the receipt is read.
        Thread.sleep(500);
        Kiosk.waitFor("idle", () -> true);
        assertEquals("", Kiosk.receipt());
    }
}

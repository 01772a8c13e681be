/*
 * Drives a receipt printer through the JavaPOS POSPrinter control. autoPrinterOpen writes the
 * printer address into the named registry entry, then opens, claims and enables the device. The
 * print and cut methods each send one command through send, which turns a JposException into
 * false. Status and error events are translated to PrinterStatus values and passed to the observer
 * when one is set. The getResponse overloads translate the older alignment codes and delegate.
 */
package queq.canival.selfservice.helper.printer.update;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import queq.canival.selfservice.helper.constance.Constant;

import timber.log.Timber;

/**
 * The receipt printer through the JavaPOS POSPrinter control. The device service is the one that
 * the JavaPOS configuration registers under the logical name; the printer's address is handed to
 * it through the "address" property of that entry. Status and error events of the device are
 * reported to the observer as PrinterStatus values.
 */
public class BixolonPrinter implements StatusUpdateListener, ErrorListener {

    public static final String PROP_ADDRESS = "address";
    public static final int DIRECT_IO_KICK_DRAWER = 1;
    /**
     * Milliseconds that claim waits for exclusive access before failing.
     */
    private static final int CLAIM_TIMEOUT = 3000;
    /**
     * JavaPOS cutPaper percentage; 100 asks for a full cut.
     */
    private static final int CUT_PERCENTAGE = 100;

    private final POSPrinter posPrinter = new POSPrinter();
    /**
     * While null, status and error events are dropped by report.
     */
    private Function1<? super PrinterStatus, Unit> observableStatusPrinter;

    public BixolonPrinter(Context context) {
        // Registered once here, so events reach statusUpdateOccurred and errorOccurred for the
        // whole life of this object, across repeated opens and closes.
        posPrinter.addStatusUpdateListener(this);
        posPrinter.addErrorListener(this);
    }

    public Function1<? super PrinterStatus, Unit> get_observableStatusPrinter() {
        return observableStatusPrinter;
    }

    public void set_observableStatusPrinter(Function1<? super PrinterStatus, Unit> observableStatusPrinter) {
        this.observableStatusPrinter = observableStatusPrinter;
    }

    /**
     * Connected while the device is open, claimed and enabled.
     */
    public boolean isPrinterConnected() {
        try {
            // getDeviceEnabled throws while the control is closed, so a closed printer reads as
            // not connected instead of raising.
            return posPrinter.getDeviceEnabled();
        } catch (JposException e) {
            return false;
        }
    }

    /**
     * Opens, claims and enables the printer at the address.
     *
     * @throws JposException when no printer answers at that address
     */
    public boolean autoPrinterOpen(int portType, String logicalName, String address, boolean asyncMode) throws JposException {
        JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName);
        // An unknown logical name fails here with JPOS_E_NOSERVICE, before any address is written.
        if (entry == null) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "no JavaPOS entry named " + logicalName);
        }
        // The address goes into the shared registry entry before open so the device service sees
        // it; the entry keeps that address for later opens of the same name.
        entry.modifyPropertyValue(PROP_ADDRESS, address);
        posPrinter.open(logicalName);
        try {
            posPrinter.claim(CLAIM_TIMEOUT);
            posPrinter.setDeviceEnabled(true);
            posPrinter.setAsyncMode(asyncMode);
        } catch (JposException e) {
            // A failed claim or enable leaves the control open; closing it returns it to the
            // closed state so the next autoPrinterOpen can call open again, and the original
            // exception is then rethrown.
            retryClosePrinter();
            throw e;
        }
        // Failure is reported only by exception, so a normal return is always true.
        return true;
    }

    /**
     * Prints the text on the receipt station with an alignment (Constant.ALIGNMENT_*), attributes
     * (Constant.ATTRIBUTE_* bits) and a character size from 1 to 4.
     */
    public boolean printText(String text, int alignment, int attribute, int size) {
        StringBuilder data = new StringBuilder();
        // Exactly one alignment prefix is added: index 2 for center, 3 for right, and 1 for any
        // other value.
        if (alignment == Constant.ALIGNMENT_CENTER) {
            data.append(EscapeSequence.getString(2));
        } else if (alignment == Constant.ALIGNMENT_RIGHT) {
            data.append(EscapeSequence.getString(3));
        } else {
            data.append(EscapeSequence.getString(1));
        }
        // Attribute bits combine: ATTRIBUTE_BOLD | ATTRIBUTE_UNDERLINE adds both the 7 and 9
        // prefixes, in this order.
        if ((attribute & Constant.ATTRIBUTE_BOLD) != 0) {
            data.append(EscapeSequence.getString(7));
        }
        if ((attribute & Constant.ATTRIBUTE_UNDERLINE) != 0) {
            data.append(EscapeSequence.getString(9));
        }
        if ((attribute & Constant.ATTRIBUTE_REVERSE) != 0) {
            data.append(EscapeSequence.getString(11));
        }
        // Size maps to index 12 + size, e.g. size 2 gives getString(14); a size outside 1 to 4
        // adds no size prefix.
        if (size >= 1 && size <= 4) {
            data.append(EscapeSequence.getString(12 + size));
        }
        data.append(text);
        return send(() -> posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data.toString()));
    }

    /**
     * Prints the bitmap, scaled to the width in dots, with an alignment (Constant.ALIGNMENT_*).
     */
    public boolean printImage(Bitmap bitmap, int width, int alignment, int brightness, int level) {
        int bitmapAlignment = alignment == Constant.ALIGNMENT_CENTER ? POSPrinterConst.PTR_BM_CENTER
                : alignment == Constant.ALIGNMENT_RIGHT ? POSPrinterConst.PTR_BM_RIGHT : POSPrinterConst.PTR_BM_LEFT;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The bitmap is encoded as JPEG at quality 100 and sent as bytes marked PTR_BMT_JPEG, with
        // the width in dots.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return send(() -> posPrinter.printMemoryBitmap(POSPrinterConst.PTR_S_RECEIPT, jpeg.toByteArray(),
                POSPrinterConst.PTR_BMT_JPEG, width, bitmapAlignment));
    }

    public boolean cutPaper() {
        return send(() -> posPrinter.cutPaper(CUT_PERCENTAGE));
    }

    public boolean posPrinterCheckHealth() {
        return send(() -> posPrinter.checkHealth(JposConst.JPOS_CH_INTERNAL));
    }

    private interface JposCall {
        void call() throws JposException;
    }

    /**
     * Sends one command to the printer; a failure is logged and reported as false.
     */
    private static boolean send(JposCall command) {
        // Every print, cut and health command goes through here, so callers see false rather than
        // an exception, with the cause only in the log.
        try {
            command.call();
            return true;
        } catch (JposException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Closes the control after a failed open, so that the next open starts afresh.
     */
    public void retryClosePrinter() {
        try {
            // A close failure is only logged, so this can be called whatever state the control is
            // in.
            posPrinter.close();
        } catch (JposException e) {
            Timber.d("close: %s", e.getMessage());
        }
    }

    public void printerClose() {
        try {
            // Disable and release apply only to a claimed device; close runs in every case, even
            // when release fails.
            if (posPrinter.getClaimed()) {
                posPrinter.setDeviceEnabled(false);
                posPrinter.release();
            }
        } catch (JposException e) {
            Timber.d("release: %s", e.getMessage());
        }
        retryClosePrinter();
    }

    /* Call forms of the older printer API (BixolonPrinterApi): alignment 0 left, 1 center, 2 right. */

    public void setSingleByteFont(int codePage) throws JposException {
        posPrinter.setCharacterSet(codePage);
    }

    public boolean printBitmap(Bitmap bitmap, int alignment, int width, int brightness, boolean getResponse) {
        return printImage(bitmap, width, alignment(alignment), brightness, 1);
    }

    public boolean printText(String text, int alignment, int attribute, int size, boolean getResponse) {
        return printText(text, alignment(alignment), attribute, size);
    }

    public boolean lineFeed(int lines, boolean getResponse) {
        StringBuilder feed = new StringBuilder();
        // Appends as many newline characters as lines; zero or a negative count gives an empty
        // string, which is still sent with the left-alignment prefix.
        for (int i = 0; i < lines; i++) {
            feed.append('\n');
        }
        return printText(feed.toString(), Constant.ALIGNMENT_LEFT, Constant.ATTRIBUTE_NORMAL, 1);
    }

    public boolean cutPaper(boolean getResponse) {
        return cutPaper();
    }

    /**
     * Pulses the cash drawer pin through the printer (JavaPOS directIO).
     */
    public void kickOutDrawer(int pin) throws JposException {
        // The pin travels as the single element of the directIO data array; unlike send, a failure
        // is thrown to the caller.
        posPrinter.directIO(DIRECT_IO_KICK_DRAWER, new int[]{pin}, null);
    }

    static int alignment(int oldAlignment) {
        // Older alignment codes: 1 is center, 2 is right, and any other value, e.g. 0 or 5, is
        // left.
        return oldAlignment == 1 ? Constant.ALIGNMENT_CENTER : oldAlignment == 2 ? Constant.ALIGNMENT_RIGHT : Constant.ALIGNMENT_LEFT;
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        PrinterEventType type = eventType(event.getStatus());
        report(type == null ? PrinterStatus.Unknown.INSTANCE : new PrinterStatus.PrinterEvent(type));
    }

    @Override
    public void errorOccurred(ErrorEvent event) {
        report(new PrinterStatus.Error(event));
    }

    private void report(PrinterStatus status) {
        if (observableStatusPrinter != null) {
            observableStatusPrinter.invoke(status);
        }
    }

    static PrinterEventType eventType(int status) {
        // Several JavaPOS codes fold into one event type: both power-off codes, both cover-open
        // codes and both cover-ok codes; any other code returns null, which statusUpdateOccurred
        // reports as Unknown.
        switch (status) {
            case JposConst.JPOS_SUE_POWER_ONLINE:
                return PrinterEventType.PRINTER_ON_LINE;
            case JposConst.JPOS_SUE_POWER_OFFLINE:
                return PrinterEventType.PRINTER_OFF_LINE;
            case JposConst.JPOS_SUE_POWER_OFF:
            case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:
                return PrinterEventType.POWER_OFF;
            case POSPrinterConst.PTR_SUE_COVER_OPEN:
            case POSPrinterConst.PTR_SUE_REC_COVER_OPEN:
                return PrinterEventType.COVER_OPEN;
            case POSPrinterConst.PTR_SUE_COVER_OK:
            case POSPrinterConst.PTR_SUE_REC_COVER_OK:
                return PrinterEventType.COVER_OK;
            case POSPrinterConst.PTR_SUE_REC_EMPTY:
                return PrinterEventType.RECEIPT_PAPER_EMPTY;
            case POSPrinterConst.PTR_SUE_REC_NEAREMPTY:
                return PrinterEventType.RECEIPT_PAPER_NEAR_EMPTY;
            case POSPrinterConst.PTR_SUE_REC_PAPEROK:
                return PrinterEventType.RECEIPT_PAPER_OK;
            case POSPrinterConst.PTR_SUE_IDLE:
                return PrinterEventType.PRINTER_IDLE;
            default:
                return null;
        }
    }
}

/*
 * Keeps a Bluetooth receipt printer connected for a screen. connectPrintrFormBluetooth reports
 * success at once if the printer is already enabled; otherwise it opens the printer at each bonded
 * device address in turn, tells the callback the outcome and, on failure, posts itself again on
 * the main-thread handler. setActivityPause(true) and stop cancel the pending run, and disconnect
 * also closes the printer.
 */
package queq.canival.selfservice.helper.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

import jpos.JposConst;
import jpos.JposException;

import queq.canival.selfservice.helper.SharedPref;
import queq.canival.selfservice.helper.printer.update.BixolonPrinter;

import timber.log.Timber;

/**
 * Older printer API: connects to a paired Bluetooth printer through BixolonPrinter and tells the
 * callback the result, STATUS_CONNECTED (1200) or the JavaPOS error code. While not connected it
 * tries again every RETRY_DELAY ms until stopped or paused.
 */
public class BixolonPrinterApi {

    public static final int STATUS_CONNECTED = 1200;
    private static final long RETRY_DELAY = 5000;

    private final Context context;
    private final ConnectPrinterCallback callback;
    private final BixolonPrinter bixolonPrinter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks finds and cancels the exact post made by
     * postDelayed.
     */
    private final Runnable retry = this::connectPrintrFormBluetooth;
    private boolean activityPause;

    public BixolonPrinterApi(Context context, ConnectPrinterCallback callback) {
        this.context = context;
        this.callback = callback;
        this.bixolonPrinter = new BixolonPrinter(context);
    }

    public interface ConnectPrinterCallback {
        void onConnectPrinterSuccess(int status);

        void onConnectPrinterError(int status);
    }

    /**
     * Tries each paired device in turn until a printer opens.
     */
    public void connectPrintrFormBluetooth() {
        // Clearing a pending run first means a direct call never leaves a second retry queued.
        handler.removeCallbacks(retry);
        if (activityPause) {
            return;
        }
        // With no bonded devices the loop never runs and the callback gets JPOS_E_NOHARDWARE.
        int status = JposConst.JPOS_E_NOHARDWARE;
        if (bixolonPrinter.isPrinterConnected()) {
            status = STATUS_CONNECTED;
        } else {
            String logicalName = new SharedPref(context).getPrinterName();
            for (String address : pairedAddresses()) {
                try {
                    bixolonPrinter.autoPrinterOpen(0, logicalName, address, false);
                    status = STATUS_CONNECTED;
                    break;
                } catch (JposException e) {
                    Timber.d("printer at %s: %s", address, e.getMessage());
                    // After every address has failed, status holds the error code of the last one
                    // tried.
                    status = e.getErrorCode();
                }
            }
        }
        if (status == STATUS_CONNECTED) {
            callback.onConnectPrinterSuccess(status);
        } else {
            callback.onConnectPrinterError(status);
            // Only failures schedule a retry; a paused call returns before this, so after
            // setActivityPause(false) the caller must call connectPrintrFormBluetooth again.
            handler.postDelayed(retry, RETRY_DELAY);
        }
    }

    private String[] pairedAddresses() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // No adapter (no Bluetooth hardware) or a null bonded set both give an empty array.
        Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
        if (devices == null) {
            return new String[0];
        }
        String[] addresses = new String[devices.size()];
        int i = 0;
        for (BluetoothDevice device : devices) {
            addresses[i++] = device.getAddress();
        }
        return addresses;
    }

    /**
     * Stops the retries.
     */
    public void stop() {
        handler.removeCallbacks(retry);
    }

    public void setActivityPause(boolean activityPause) {
        this.activityPause = activityPause;
        if (activityPause) {
            stop();
        }
    }

    public void disconnect() {
        stop();
        bixolonPrinter.printerClose();
    }

    public boolean printText(String text, int alignment, int attribute) {
        // Alignment here is the older 0/1/2 form, mapped by BixolonPrinter.alignment; size is
        // fixed at 1.
        return bixolonPrinter.printText(text, alignment, attribute, 1, false);
    }

    public BixolonPrinter getBixolonPrinterApi() {
        return bixolonPrinter;
    }
}

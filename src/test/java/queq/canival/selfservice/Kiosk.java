package queq.canival.selfservice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import jpos.loader.JposServiceLoader;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.helper.PreferencesManager;
import queq.canival.selfservice.helper.SharedPref;
import standin.ReceiptPrinterService;
import standin.TicketApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: the stand-ins up, a paired printer, a fresh app state.
 */
public final class Kiosk {

    public static final String PRINTER_ADDRESS = "00:11:22:33:44:55";

    private Kiosk() {
    }

    /** The ticket API stand-in with its data as in the data file, and a new app state. */
    public static TicketApiServer start() throws Exception {
        // The PreferencesManager singleton lives in a static field. Clearing it by reflection
        // gives each test fresh preferences instead of the previous test's.
        Field instance = PreferencesManager.class.getDeclaredField("preferencesManager");
        instance.setAccessible(true);
        instance.set(null, null);
        // Sticky EventBus events outlive a test in the same JVM; they are removed so none reaches
        // a new screen.
        EventBus.getDefault().removeAllStickyEvents();
        // The receipt of an earlier test is removed, so receipt() starts empty.
        Files.deleteIfExists(receiptFile());
        return TicketApiServer.start();
    }

    /** Pairs the stand-in printer (or none) with the device, and switches Bluetooth on. */
    public static void pairPrinter(String... addresses) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = new HashSet<>();
        for (String address : addresses) {
            devices.add(adapter.getRemoteDevice(address));
        }
        // These become getBondedDevices() of the adapter, which BixolonPrinterApi walks. Passing
        // no addresses pairs nothing.
        shadowOf(adapter).setBondedDevices(devices);
        shadowOf(adapter).setEnabled(true);
    }

    /** Logs in at the stand-in as the app would and stores the token, as LoginActivity does. */
    public static Response_Token storeToken(TicketApiServer server, boolean verifyCodeFlag) {
        // Set on the event before login, so the token carries the flag.
        server.event().addProperty("verify_code_flag", verifyCodeFlag);
        JsonObject request = new JsonObject();
        request.addProperty("login_name", "demo_user");
        request.addProperty("password", "YOUR_PASSWORD");
        request.addProperty("board_token", "YOUR_STATION_CODE");
        // Calls the server's login handler directly, without HTTP, and parses the answer with Gson
        // as the app does.
        Response_Token token = new Gson().fromJson(server.login(request, "api-prod.ticketing.example"), Response_Token.class);
        Application app = RuntimeEnvironment.getApplication();
        // These are the same preferences that LoginActivity writes.
        PreferencesManager.getInstance(app).setResponse_token(token);
        PreferencesManager.getInstance(app).setLocationName(token.getLocation_name());
        return token;
    }

    /** The extras that SelectChannelActivity2 sends to a queue screen. */
    public static Intent queueIntent(Class<?> screen, Response_Token token, String channelKey, boolean isFlag, int barcodeLength) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("response_token", token)
                .putExtra("channel_key", channelKey)
                .putExtra("isFlag", isFlag)
                .putExtra("barcode_length", barcodeLength);
    }

    /** The text of the error popup (DialogAvatar) on screen, or null. */
    public static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null also for other dialogs, such as a progress dialog, that have no textDescription.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.textDescription) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.textDescription)).getText().toString();
    }

    public static Path receiptFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = new SharedPref(app).getPrinterName();
        // The receipt path comes from the JavaPOS entry registered under the printer name in
        // SharedPref.
        return ReceiptPrinterService.receiptFile(JposServiceLoader.getManager().getEntryRegistry().getJposEntry(name));
    }

    /** The receipt once it holds the marker. */
    public static String waitForReceipt(String marker) throws Exception {
        waitFor("the receipt", () -> {
            try {
                return receipt().contains(marker);
            } catch (Exception e) {
                // Wrapped because a BooleanSupplier cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
        });
        return receipt();
    }

    /** The drawable resource of the printer icon of a queue screen. */
    public static int printerIcon(Activity activity) {
        Drawable left = ((TextView) activity.findViewById(R.id.tvPrinter)).getCompoundDrawables()[0];
        return shadowOf(left).getCreatedFromResId();
    }

    public static String receipt() throws Exception {
        Path file = receiptFile();
        // An empty string until something has been printed.
        return Files.exists(file) ? new String(Files.readAllBytes(file), "UTF-8") : "";
    }

    /** Runs the main looper until the condition holds (network and printer answers come from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A 20-second limit, so a missing answer fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Runs the queued main-thread tasks; callbacks posted from other threads run only when
            // the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives the background threads time between checks.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The ticket dialog (DialogDetail) once it is shown. */
    public static Dialog waitForTicket() throws InterruptedException {
        waitFor("the ticket", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTicketCode) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the stand-in has had more than the given calls and the app is done with the answer. */
    public static void waitForAnswer(TicketApiServer server, int calls) throws InterruptedException {
        // Waits for more than the given number of requests and no showing progress dialog.
        // waitForAnswer(server, 0) waits for the first request to be handled.
        waitFor("the answer of the ticket API", () -> server.hosts().size() > calls && ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /** Each shown view with an id, and its text where it has one. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, out);
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        // Only VISIBLE views count; an INVISIBLE or GONE view is skipped together with its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id adds no line, but its children are still visited.
        if (view.getId() != View.NO_ID) {
            out.append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                out.append(": ").append(((TextView) view).getText());
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

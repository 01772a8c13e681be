/*
 * Robolectric test of both channel screens: with a stored login token whose event has
 * verify_code_flag set, each screen must list two channels, and a tap on each row must start
 * QueueActivity2 with that channel's key, flag and barcode length.
 */
package queq.canival.selfservice;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import queq.canival.selfservice.activity.QueueActivity2;
import queq.canival.selfservice.activity.SelectChannelActivity;
import queq.canival.selfservice.activity.SelectChannelActivity2;
import queq.canival.selfservice.dataresponse.Response_Token;
import standin.TicketApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the channel list of both channel screens, and a tap on a channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private TicketApiServer server;
    private Response_Token token;

    @Before
    public void setUp() throws Exception {
        server = Kiosk.start();
        // true sets verify_code_flag on the event before the login, so the token carries it.
        token = Kiosk.storeToken(server, true);
    }

    private void checkChannels(Class<? extends Activity> screen) throws Exception {
        Intent intent = new Intent().putExtra("response_token", token).putExtra("isFlag", true);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerSelectChannel);
        // The rows arrive from a network answer on another thread, so waitFor keeps running the
        // main looper until both are bound.
        Kiosk.waitFor("the channel rows", () -> list.getChildCount() == 2);
        assertEquals("Booked visitors", ((TextView) list.getChildAt(0).findViewById(R.id.btChannel)).getText().toString());
        assertEquals("Walk-in", ((TextView) list.getChildAt(1).findViewById(R.id.btChannel)).getText().toString());

        tap(list, list.getChildAt(0));
        // getNextStartedActivity removes the intent it returns, so the second tap below reads its
        // own intent.
        Intent queue = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueueActivity2.class.getName(), queue.getComponent().getClassName());
        assertEquals("Self_A1", queue.getStringExtra("channel_key"));
        // Each default passed to a get*Extra differs from the expected value, so a missing extra
        // fails the check instead of passing.
        assertTrue(queue.getBooleanExtra("isFlag", false));
        assertEquals(6, queue.getIntExtra("barcode_length", -1));

        tap(list, list.getChildAt(1));
        queue = shadowOf(activity).getNextStartedActivity();
        assertEquals("Self", queue.getStringExtra("channel_key"));
        assertFalse(queue.getBooleanExtra("isFlag", true));
        assertEquals(0, queue.getIntExtra("barcode_length", -1));
    }

    /**
     * A down and an up at the centre of the row, 50 ms apart, form a short tap.
     */
    static void tap(View list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Dispatching to the list rather than the row lets the RecyclerView's item touch listeners
        // see the gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void channelsAreListedAndATapOpensTheQueue() throws Exception {
        checkChannels(SelectChannelActivity2.class);
    }

    @Test
    public void olderChannelScreenDoesTheSame() throws Exception {
        checkChannels(SelectChannelActivity.class);
    }
}

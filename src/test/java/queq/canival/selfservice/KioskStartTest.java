package queq.canival.selfservice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/**
 * The start (README): as when the kiosk icon is tapped, the launcher activity is resolved from the
 * manifest and started, with the ticket API and printer stand-ins up; it prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskStartTest {

    /**
     * The launcher activity is resolved through the package manager rather than named, so this
     * test follows whichever activity the manifest marks with MAIN and LAUNCHER.
     */
    @Test
    public void startShowsTheLoginForm() throws Exception {
        Kiosk.start();
        // The printer is paired before the activity is built, so a screen that checks pairing
        // while it is created finds one.
        Kiosk.pairPrinter(Kiosk.PRINTER_ADDRESS);
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // The resolved class becomes the explicit component, matching the intent the launched
        // activity itself receives.
        launch.setClassName(app, info.activityInfo.name);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup();
        // The screen is printed before the asserts, so a failure still shows every "id: text"
        // line.
        String screen = Kiosk.screen(controller.get().getWindow().getDecorView());
        System.out.println("== " + info.activityInfo.name + "\n" + screen);
        assertTrue(screen, screen.contains("etUsername: demo_user"));
        assertTrue(screen, screen.contains("btLogin: Login"));
        assertTrue(screen, screen.contains("tvVersion: Production 1.0"));
    }
}

package queq.canival.selfservice.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import queq.canival.selfservice.R;
import queq.canival.selfservice.api.RequestUrl;
import queq.canival.selfservice.api.SelfServiceApi;

import service.library.connection.ConnectService;

/**
 * Base of the screens that call the ticket API. initialize() builds the API client for the server
 * chosen at that moment, so a server change followed by initialize() takes effect.
 */
public class QueQActivity extends AppCompatActivity {

    /**
     * Null until the first initialize(), and replaced by each later call, so subclasses must call
     * initialize() before using the client.
     */
    protected ConnectService<SelfServiceApi> selfServiceApi;

    public void initialize() {
        selfServiceApi = new ConnectService<>(this, RequestUrl.getBaseUrl(this), SelfServiceApi.class);
    }

    /**
     * Starts the screen for a result and uses the pull_in_bottom and push_out_nonanim animations
     * instead of the default transition.
     */
    public void bottomActivity(Intent intent, int reqCode) {
        startActivityForResult(intent, reqCode);
        overridePendingTransition(R.anim.pull_in_bottom, R.anim.push_out_nonanim);
    }

    protected void gc() {
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }
}

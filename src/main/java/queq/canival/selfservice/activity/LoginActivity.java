/*
 * Gives a kiosk its login screen and sends it on to the next screen. onCreate first reads a saved
 * token response from PreferencesManager. If one exists, it skips the form and opens
 * SelectChannelActivity2 when the verify-code flag is set, or QueueActivity2 otherwise, finishing
 * itself either way. Without a saved token it shows the form, whose login button posts the four
 * fields to the login service; a successful reply takes the same two routes and is then stored so
 * the next launch skips login. A long press on the logo opens a dialog that sets the server mode
 * to DEMO or PRODUCTION, and setTextVersion shows that mode beside the app version.
 */
package queq.canival.selfservice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvalix.service.CheckResult;
import com.alvalix.service.TokenException;
import com.google.gson.Gson;

import queq.canival.selfservice.R;
import queq.canival.selfservice.customui.ButtonCustomRSU;
import queq.canival.selfservice.customui.EditTextCustomRSU;
import queq.canival.selfservice.customui.TextViewCustomRSU;
import queq.canival.selfservice.datarequest.Request_Login_Avatar;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.helper.PreferencesManager;
import queq.canival.selfservice.helper.constance.RequestCode;

import retrofit2.Call;

import service.library.connection.listener.CallBack;

import timber.log.Timber;

/**
 * The activity is its own click and long-click listener; onClick and onLongClick tell their
 * sources apart by comparing the view with the stored view fields.
 */
public class LoginActivity extends QueQActivity implements View.OnClickListener, View.OnLongClickListener {

    private ImageView imageLogoQueue;
    private EditTextCustomRSU editUsername;
    private EditTextCustomRSU editPassword;
    private EditTextCustomRSU editStation_Code;
    private EditTextCustomRSU editToken;
    private ButtonCustomRSU buttonLogin;
    /**
     * Token reply in use, set either from the saved JSON or from a successful login; startMain
     * reads this field instead of taking it as a parameter, so it must be set before startMain
     * runs.
     */
    private Response_Token response_token;
    /**
     * Built in createDialogSelectServer and shown only on a long press of the logo.
     */
    private Dialog dialogSelectServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null or empty string means no login was saved; the layout and views are set up only in
        // that case, so the view fields stay null when this activity forwards at once.
        String reponse = PreferencesManager.getInstance(LoginActivity.this).getResponse_token();

        // A stored token response skips login. The JSON is parsed with Gson; if it cannot be
        // parsed into a Response_Token, reading its verify flag below fails.
        if (reponse != null && !reponse.equals("")) {

            Gson gson = new Gson();
            response_token = gson.fromJson(reponse, Response_Token.class);
            if (response_token.isVerify_code_flag()) {
                Timber.e("onCreate 1 : " + response_token.isVerify_code_flag());
                // startMain launches SelectChannelActivity2 with the token and finishes this
                // activity.
                startMain(response_token.isVerify_code_flag());
            } else {
                Timber.e("onCreate 2 : " + response_token.isVerify_code_flag());
                // Without the verify-code flag the kiosk goes straight to QueueActivity2 with
                // isFlag false, the same route callLogin takes for a fresh login.
                Intent intent = new Intent(LoginActivity.this, QueueActivity2.class);
                intent.putExtra("response_token", response_token);
                intent.putExtra("isFlag", false);
                bottomActivity(intent, RequestCode.REQUESTCODE_MAIN);
                // Finishing removes this activity, so Back from the next screen does not come back
                // to login.
                finish();
            }

        } else {
            setContentView(R.layout.activity_login);
            initialize();
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        editUsername = (EditTextCustomRSU) findViewById(R.id.etUsername);
        editPassword = (EditTextCustomRSU) findViewById(R.id.etPassword);
        editStation_Code = (EditTextCustomRSU) findViewById(R.id.etPincode);
        editToken = (EditTextCustomRSU) findViewById(R.id.etToken);
        buttonLogin = (ButtonCustomRSU) findViewById(R.id.btLogin);
        imageLogoQueue = (ImageView) findViewById(R.id.ivLogoQueue);
        // The fields are prefilled on every initialize call, including the one after a server
        // change, which overwrites anything already typed.
        editUsername.setText("demo_user");
        editPassword.setText("YOUR_PASSWORD");
        editStation_Code.setText("YOUR_STATION_CODE");
        editToken.setText("YOUR_TOKEN");
        buttonLogin.setOnClickListener(this);
        imageLogoQueue.setOnLongClickListener(this);
        // The dialog is built again here, so each initialize call replaces the previous dialog
        // instance.
        createDialogSelectServer();
        setTextVersion();
    }

    private void createDialogSelectServer(){
        dialogSelectServer = new Dialog(this);
        dialogSelectServer.setContentView(R.layout.dialog_select_server);
        ButtonCustomRSU btSelect = (ButtonCustomRSU) dialogSelectServer.findViewById(R.id.btSelect);
        final RadioGroup rgServer = (RadioGroup)dialogSelectServer.findViewById(R.id.rgServer);

        // The first radio child is taken as the demo option and the second as production; any
        // stored mode other than DEMO checks the second.
        if(PreferencesManager.getInstance(this).getServerMode().equals("DEMO")){
            ((RadioButton)rgServer.getChildAt(0)).setChecked(true);
        }else {
            ((RadioButton)rgServer.getChildAt(1)).setChecked(true);
        }

        btSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old mode is cleared before either branch runs; if neither radio id matches,
                // the mode stays cleared.
                PreferencesManager.getInstance(LoginActivity.this).clearServerMode();
                if (rgServer.getCheckedRadioButtonId() == R.id.rbDemo) {
                    PreferencesManager.getInstance(LoginActivity.this).setServerMode("DEMO");
                    Log.d("server mode", PreferencesManager.getInstance(LoginActivity.this).getServerMode());
                }else if (rgServer.getCheckedRadioButtonId() == R.id.rbProduction) {
                    PreferencesManager.getInstance(LoginActivity.this).setServerMode("PRODUCTION");
                    Log.d("server mode", PreferencesManager.getInstance(LoginActivity.this).getServerMode());
                }
                setTextVersion();
                dialogSelectServer.dismiss();
                // initialize runs again after dismissal, which rebinds the views, resets the field
                // text and builds a fresh dialog.
                initialize();
            }
        });
    }

    public void callLogin(String username, String password, final String board_token, String tokenCode) {
        // The request's first value is the fixed string "1"; the station code text arrives as
        // board_token and is later stored as the station name.
        selfServiceApi.callService(selfServiceApi.service().callLogin(new Request_Login_Avatar("1", username, password, board_token, tokenCode)), new CallBack<Response_Token>() {
            @Override
            public void onSuccess(Call<Response_Token> call, Response_Token response) {
                try {
                    // For a null body or a non-success return code nothing happens, and the user
                    // stays on the form.
                    if (response != null && CheckResult.checkSusscess(response.getReturn_code())) {
                        // Stored before startMain, which reads this field to put it in the intent.
                        response_token = response;

                        if (response.isVerify_code_flag()) {
                            startMain(response.isVerify_code_flag());
                        } else {
                            Intent intent = new Intent(LoginActivity.this, QueueActivity2.class);
                            intent.putExtra("response_token", response);
                            intent.putExtra("isFlag", false);
                            bottomActivity(intent, RequestCode.REQUESTCODE_MAIN);
                            finish();
                        }

                        // These writes come after the navigation call, but finish does not stop
                        // the rest of this callback, so the reply is still saved and the next
                        // onCreate takes the skip-login path.
                        PreferencesManager.getInstance(LoginActivity.this).setLocationName(response.getLocation_name());
                        PreferencesManager.getInstance(LoginActivity.this).setStationName(board_token);
                        PreferencesManager.getInstance(LoginActivity.this).setResponse_token(response);
                    }
                } catch (TokenException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call<Response_Token> call, Throwable t) {

            }
        });
    }

    /**
     * isFlag becomes the intent's isFlag extra; both callers reach this method only when the flag
     * is true.
     */
    private void startMain(Boolean isFlag) {
        Intent intent = new Intent(LoginActivity.this, SelectChannelActivity2.class);
        intent.putExtra("response_token", response_token);
        intent.putExtra("isFlag", isFlag);
        bottomActivity(intent, RequestCode.REQUESTCODE_MAIN);
        finish();
    }

    private void setTextVersion() {
        // Shows the mode label followed by the package version name; for example, mode DEMO with
        // version name 1.2 gives "Demo 1.2".
        TextViewCustomRSU tvVersion = (TextViewCustomRSU) findViewById(queq.hospital.selfservice.R.id.tvVersion);
        try {
            StringBuilder str = new StringBuilder();
            String mode = (PreferencesManager.getInstance(this).getServerMode().equals("DEMO")) ? "Demo" : "Production";
            str.append(mode);
            str.append(" ");
            str.append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            tvVersion.setText(str.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonLogin)) {
            // The fields are passed as username, password, station code, token, which matches the
            // order of callLogin's parameters.
            callLogin(editUsername.getText().toString(), editPassword.getText().toString(), editStation_Code.getText().toString(), editToken.getText().toString());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.equals(imageLogoQueue)) {
            dialogSelectServer.show();
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}

/*
 * Runs the ticket screen that a kiosk shows after login. receiveIntent takes the token, channel
 * key, isFlag and barcode length from the launching intent. initialize then binds the views, hides
 * code entry when isFlag is false, and loads header and footer images from the token's URLs. Typed
 * codes reach the server in two ways: the text watcher sends a verify request once the text
 * reaches the barcode length, and the OK button submits a ticket request after checking the
 * length. Both calls reread the token JSON saved in PreferencesManager for the auth token, and
 * server failures are shown through a DialogAvatar.
 */
package queq.canival.selfservice.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alvalix.service.CheckResult;
import com.alvalix.service.TokenException;
import com.google.gson.Gson;

import queq.canival.selfservice.R;
import queq.canival.selfservice.customui.DialogAvatar;
import queq.canival.selfservice.customui.EditTextCustomRSU;
import queq.canival.selfservice.customui.TextViewCustomRSU;
import queq.canival.selfservice.datarequest.Request_TicketBySelf;
import queq.canival.selfservice.datarequest.Request_VerifyCode;
import queq.canival.selfservice.dataresponse.Response_TicketBySelf;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.dataresponse.Response_VerifyCode;
import queq.canival.selfservice.dataresponse.Response_lstChannel;
import queq.canival.selfservice.helper.PreferencesManager;
import queq.canival.selfservice.helper.constance.Status;

import retrofit2.Call;

import service.library.connection.listener.CallBack;

public class QueueActivity extends QueQActivity implements View.OnClickListener {

    private ImageView imageBottom, imageHeader;
    private TextViewCustomRSU tvLocation, tvPrinter, tvBoardName, tvVersion, textTitle, tvNoteCode;
    private TextView btDelete;
    private EditTextCustomRSU txtCode;
    private LinearLayout txtViewCode, tvButtonOk;
    /**
     * channel_key comes from the intent and goes with both verify and ticket requests; versionNow
     * holds the version name shown on screen.
     */
    private String channel_key, versionNow = "", type, logoPrint;
    private Context context;
    private Response_Token response_token;
    private Response_lstChannel response_lstChannel;
    private Bitmap logo_shop;
    /**
     * Expected code length; 0, which is also what getInt returns when the extra is missing,
     * accepts any length and stops the watcher from ever sending a verify request.
     */
    private int barcodeLength;
    private PreferencesManager preferencesManager;

    private DialogAvatar dialogAvatar;

    /**
     * isFlag picks code-entry mode when true, or a plain get-ticket button when false.
     */
    private boolean isFlag, isShow = false;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A PreferencesManager instance is kept here, while the other methods use getInstance.
        preferencesManager = new PreferencesManager(this);
        // Extras must be read before initialize, because initialize uses isFlag and
        // response_token.
        receiveIntent();
        initialize();
    }

    private void receiveIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The token arrives as a Serializable extra under the key response_token.
            response_token = (Response_Token)extras.getSerializable("response_token");
            channel_key = extras.getString("channel_key");
            isFlag = extras.getBoolean("isFlag");
            barcodeLength = extras.getInt("barcode_length");
            // Reading the logo path here needs the token extra whenever any extras are present.
            logoPrint = response_token.getImg_path_logo();

        }
    }

    /**
     * Decodes a Base64 string into a bitmap; an exception during decoding gives null, and
     * BitmapFactory also returns null for bytes it cannot read as an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void initialize() {
        super.initialize();

        tvLocation = (TextViewCustomRSU) findViewById(queq.hospital.selfservice.R.id.tvLocation);
        tvVersion = (TextViewCustomRSU) findViewById(queq.hospital.selfservice.R.id.tvVersion);
        tvPrinter = (TextViewCustomRSU) findViewById(queq.hospital.selfservice.R.id.tvPrinter);
        tvBoardName = (TextViewCustomRSU) findViewById(queq.hospital.selfservice.R.id.tvBoardName);
        btDelete = (TextView) findViewById(queq.hospital.selfservice.R.id.btDelete);
        txtCode = (EditTextCustomRSU) findViewById(queq.hospital.selfservice.R.id.txtCode);
        txtViewCode = (LinearLayout) findViewById(queq.hospital.selfservice.R.id.txtViewCode);
        imageBottom = (ImageView) findViewById(queq.hospital.selfservice.R.id.imageBottom);
        imageHeader = (ImageView) findViewById(queq.hospital.selfservice.R.id.imageHeader);
        textTitle = (TextViewCustomRSU) findViewById(queq.hospital.selfservice.R.id.textTitle);
        tvButtonOk = (LinearLayout) findViewById(queq.hospital.selfservice.R.id.tvButtonOk);
        tvNoteCode = (TextViewCustomRSU) findViewById(R.id.tvNoteCode);

        btDelete.setOnClickListener(this);
        tvPrinter.setOnClickListener(this);
        tvLocation.setText(PreferencesManager.getInstance(this).getLocationName());

        tvButtonOk.setOnClickListener(this);
        // The watcher is attached before isFlag is checked, so it is active in both modes.
        txtCode.addTextChangedListener(mTextEditorWatcher);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // With isFlag false, the code box and board name are hidden and the OK button gets the
        // get-queue background, so pressing it works as a get-ticket action.
        if (!isFlag) {
            txtViewCode.setVisibility(View.GONE);
            textTitle.setText(R.string.text_get_ticket);
            tvButtonOk.setBackgroundResource(R.drawable.button_get_queue);
            tvBoardName.setVisibility(View.GONE);
        } else {
            textTitle.setText(R.string.text_click_here);
        }

        dialogAvatar = new DialogAvatar(this);

        try {
            versionNow = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(versionNow);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The logo and footer URLs come from the intent's token; Glide shows logo_qq until each
        // load finishes and caches both on disk.
        Glide.with(this)
                .load(response_token.getImg_path_logo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.logo_qq)
                .into(imageHeader);

        Glide.with(this)
                .load(response_token.getImg_path_footer())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.logo_qq)
                .into(imageBottom);
    }

    private void callVerifyCode(Request_VerifyCode request_verifyCode) {
        String json = PreferencesManager.getInstance(this).getResponse_token();
        Gson gson = new Gson();
        // The token is parsed from the saved JSON rather than taken from the field, and this local
        // hides the field inside the method.
        Response_Token response_token = gson.fromJson(json, Response_Token.class);

        // The token string goes with the request body to callSubmitCode.
        selfServiceApi.callService(selfServiceApi.service().callSubmitCode(response_token.getToken(), request_verifyCode), new CallBack<Response_VerifyCode>() {
            @Override
            public void onSuccess(Call<Response_VerifyCode> call, Response_VerifyCode response) {
                if (response != null) {
                    try {
                        if (CheckResult.checkSusscess(response.getReturn_code())) {
                            // A successful verification does nothing more here; no ticket is
                            // submitted from this branch.
                        } else {
                            // A failed verification clears the code so the next scan starts from
                            // an empty field; clearing also fires the watcher, but at length 0 it
                            // sends nothing while barcodeLength is positive.
                            txtCode.setText("");
                            // Return codes are checked in this order: the first four codes all
                            // show the 70001 text, codes 70002 to 70006 each show their own
                            // string, the out-of-time code shows a fixed message, and any other
                            // code shows the server's return_message.
                            if(response.getReturn_code().equals(Status.AVATAR_CODE_INVALID)) {
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70001));
                            }else if(response.getReturn_code().equals(Status.AVATAR_CODE_USED)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70001));
                            }else if(response.getReturn_code().equals(Status.AVATAR_CODE_INVALID_CHANNEL)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70001));
                            }else if(response.getReturn_code().equals(Status.AVATAR_CODE_70001)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70001));
                            }else if(response.getReturn_code().equals(Status.AVATAR_CODE_70002)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70002));
                            }else if (response.getReturn_code().equals(Status.AVATAR_CODE_70003)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70003));
                            }else if(response.getReturn_code().equals(Status.AVATAR_CODE_70004)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70004));
                            }else if(response.getReturn_code().equals(Status.AVATAR_CODE_70005)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70005));
                            }else if(response.getReturn_code().equals(Status.AVATAR_CODE_70006)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string.text_avatar_error_70006));
                            }else if(response.getReturn_code().equals(Status.AVATAR_CODE_OUTOFTIME)){
                                dialogAvatar.showDialogAvatarError("หมดรอบเวลาวันนี้แล้วนะครับ");
                            }else {
                                dialogAvatar.showDialogAvatarError(response.getReturn_message());
                            }
                        }
                    } catch (TokenException e) {
                        // A TokenException from the result check is only printed, and no dialog is
                        // shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call<Response_VerifyCode> call, Throwable t) {

            }
        });
    }

    private void callSubmitTicketBySelf(String code, String event_code) {
        Log.e("callSubmitTicketBySelf", code + " / " + event_code + " / " + response_token.getEvent_code() + " / type = " + channel_key);

        String json = PreferencesManager.getInstance(this).getResponse_token();
        Gson gson = new Gson();
        // A final local copy, so the callbacks below, including DialogDetail and its dismiss
        // listener, use the stored token.
        final Response_Token response_token = gson.fromJson(json, Response_Token.class);

        // The request carries the typed code, the event code from the intent's token, and
        // channel_key.
        selfServiceApi.callService(selfServiceApi.service().callSubmitTicketBySelf(response_token.getToken(), new Request_TicketBySelf(code, event_code, channel_key)), new CallBack<Response_TicketBySelf>() {
            @Override
            public void onSuccess(Call<Response_TicketBySelf> call, Response_TicketBySelf response_ticketBySelf) {
                if (response_ticketBySelf != null) {
                    try {
                        if (CheckResult.checkSusscess(response_ticketBySelf.getReturn_code())) {
                            // The field is cleared before the detail dialog opens.
                            txtCode.setText("");
                            DialogDetail dialogDetail = new DialogDetail(QueueActivity.this, response_ticketBySelf, response_token);
                            dialogDetail.show();

                            // The listener is set after show(); on dismiss it loads the logo as a
                            // bitmap whose ready callback is empty.
                            dialogDetail.setDialogDismissListener(new DialogDetail.OnDialogDismissListener() {
                                @Override
                                public void onDismiss(boolean isDismiss) {
                                    Glide.with(QueueActivity.this)
                                            .load(response_token.getImg_path_logo())
                                            .asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        }

                                    });
                                }
                            });
                        } else {
                            // Only the out-of-time code gets a fixed message here; every other
                            // failure shows the server's return_message.
                            if (response_ticketBySelf.getReturn_code().equals(Status.AVATAR_CODE_OUTOFTIME)) {
                                dialogAvatar.showDialogAvatarError("หมดรอบเวลาวันนี้แล้วนะครับ");
                            } else {
                                dialogAvatar.showDialogAvatarError(response_ticketBySelf.getReturn_message());
                            }
                        }
                    } catch (TokenException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call<Response_TicketBySelf> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Built when the activity object is created, but its callbacks read barcodeLength and
     * inputMethodManager only when the text changes, and initialize has set both by then.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {

        public Context getContext() {
            return context;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // With barcodeLength 8, typing the eighth character hides the keyboard and sends one
            // verify request; a ninth character does not fire again, and deleting back to 8 fires
            // once more.
            int count = s.length();
            Log.i("afterTextChanged", "count: " + count);
            if (barcodeLength > 0 && count == barcodeLength) {
                inputMethodManager.hideSoftInputFromWindow(txtCode.getWindowToken(), 0);
                callVerifyCode(new Request_VerifyCode(channel_key, txtCode.getText().toString()));
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.equals(tvButtonOk)) {
            Log.e("barcodeLength", barcodeLength + " / " + txtCode.getText().toString() + " / " + response_token.getEvent_code());
            // With barcodeLength 0 the code is submitted exactly as typed, even when it is empty.
            if (barcodeLength == 0) {
                callSubmitTicketBySelf(txtCode.getText().toString(), response_token.getEvent_code());
            } else {
                // With a positive length, empty text and wrong-length text show the same message,
                // and only an exact match, such as 6 characters for length 6, is submitted.
                if (txtCode.getText().toString().equals("")) {
                    dialogAvatar.showDialogAvatarError("กรอกรหัสไม่ครบ\nกรุณากรอกรหัสใหม่ให้ถูกต้อง");
                } else if (txtCode.getText().toString().length() == barcodeLength) {
                    callSubmitTicketBySelf(txtCode.getText().toString(), response_token.getEvent_code());
                } else if (txtCode.getText().toString().length() != barcodeLength) {
                    dialogAvatar.showDialogAvatarError("กรอกรหัสไม่ครบ\nกรุณากรอกรหัสใหม่ให้ถูกต้อง");
                }
            }
        } else if (v.equals(btDelete)) {
            // Clearing fires the watcher at length 0, which never matches a positive
            // barcodeLength.
            txtCode.setText("");
        }
    }
}

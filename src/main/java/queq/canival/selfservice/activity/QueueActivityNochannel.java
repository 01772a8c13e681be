/*
 * Runs a self-service kiosk screen where a visitor types a code and receives a printed queue
 * ticket for one channel chosen before this screen opened. Intent extras supply the token
 * response, channel key, title flag and barcode length, and onCreate needs them before it binds
 * the views. Typing a code of the configured length sends it for verification. The get-ticket
 * button sends the code, the event code and the channel key as a ticket request. A successful
 * ticket shows a DialogDetail, and once that closes the logo loads as a bitmap and a background
 * thread prints the ticket on the Bixolon printer, whose Bluetooth connection opens in onResume
 * and closes in onPause and onStop.
 */
package queq.canival.selfservice.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import queq.canival.selfservice.datarequest.Request_UpdateTicket;
import queq.canival.selfservice.datarequest.Request_VerifyCode;
import queq.canival.selfservice.dataresponse.Response_TicketBySelf;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.dataresponse.Response_UpdateTicket;
import queq.canival.selfservice.dataresponse.Response_VerifyCode;
import queq.canival.selfservice.dataresponse.Response_lstChannel;
import queq.canival.selfservice.helper.PreferencesManager;
import queq.canival.selfservice.helper.constance.Status;
import queq.canival.selfservice.helper.printer.BixolonPrinterApi;

import retrofit2.Call;

import service.library.connection.listener.CallBack;

/**
 * Handles its own button clicks as the OnClickListener, and its printer connect results as the
 * ConnectPrinterCallback, which sets the printer icon.
 */
public class QueueActivityNochannel extends QueQActivity implements View.OnClickListener,
        BixolonPrinterApi.ConnectPrinterCallback {

    private Context context;
    private TextViewCustomRSU tvLocation, tvVersion, tvPrinter, tvBoardName, tvName, tvNoteCode;
    private EditTextCustomRSU txtCode;
    private LinearLayout tvButtonGetTicket, tvButtonCancel, txtViewCode;
    /**
     * Filled from the "barcode_length" extra. With 0, the watcher never auto-verifies and the
     * get-ticket button submits without checking length.
     */
    private int barcodeLength;
    private ImageView imageBottom, imageHeader;
    private InputMethodManager inputMethodManager;
    private BixolonPrinterApi bixolonPrinterApi;
    private PreferencesManager preferencesManager;
    private Bitmap logo_shop;
    private String logoPrint;
    private TextViewCustomRSU textTitle;
    private DialogAvatar dialogAvatar;
    /**
     * Index into the token's channel list, read only when printing and only when channel_name is
     * null or empty. It keeps Java's default of 0 unless something assigns it.
     */
    private int position;
    /**
     * channel_key comes from the intent and goes with both the verify request and the ticket
     * request. channel_name is the field printQueueTicket checks first for the printed channel
     * line.
     */
    private String channel_name, channel_key, type;
    /**
     * Chooses which half of the pipe-separated self-service title is shown: true picks the first
     * part, false the second.
     */
    private boolean isFlag;
    /**
     * Token from the intent, used for titles, images, event code and printing. The service calls
     * build their own local token from preferences instead.
     */
    private Response_Token response_token;
    private Response_lstChannel response_lstChannel;

    private String versionNow = "";
    /**
     * While this stays false, each onResume builds a fresh BixolonPrinterApi.
     */
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_button);
        // The PreferencesManager is created before anything else. initialize and the service calls
        // then read stored values through PreferencesManager.getInstance.
        preferencesManager = new PreferencesManager(this);
        // Extras must be read before initialize, because initialize dereferences response_token
        // and reads isFlag.
        receiveIntent();
        initialize();
        // Runs after initialize, because the delayed loads target imageHeader and imageBottom,
        // which initialize binds.
        setImage();
    }

    private void receiveIntent() {
        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its default and response_token stays null, so the
        // response_token extra is effectively required for initialize to get through.
        if (extras != null) {
            response_token = (Response_Token) extras.get("response_token");
            channel_key = extras.getString("channel_key");
            isFlag = extras.getBoolean("isFlag");
            barcodeLength = extras.getInt("barcode_length");
            logoPrint = response_token.getImg_path_logo();
        }
    }

    public void initialize() {
        super.initialize();
        tvLocation = (TextViewCustomRSU) findViewById(R.id.tvLocation);
        tvVersion = (TextViewCustomRSU) findViewById(R.id.tvVersion);
        tvPrinter = (TextViewCustomRSU) findViewById(R.id.tvPrinter);
        tvBoardName = (TextViewCustomRSU) findViewById(R.id.tvBoardName);
        txtCode = (EditTextCustomRSU) findViewById(R.id.txtCode);
        txtViewCode = (LinearLayout) findViewById(R.id.txtViewCode);
        imageBottom = (ImageView) findViewById(R.id.imageBottom);
        imageHeader = (ImageView) findViewById(R.id.imageHeader);
        textTitle = (TextViewCustomRSU) findViewById(R.id.textTitle);
        tvButtonGetTicket = (LinearLayout) findViewById(R.id.tvButtonGetTicket);
        tvNoteCode = (TextViewCustomRSU) findViewById(R.id.tvNoteCode);
        tvPrinter.setOnClickListener(this);
        // The location name comes from the stored preferences, not from the intent.
        tvLocation.setText(PreferencesManager.getInstance(this).getLocationName());
        tvButtonGetTicket.setOnClickListener(this);
        // The watcher is attached once here and stays for the life of the screen. Every later
        // change to txtCode, including programmatic clears, goes through afterTextChanged.
        txtCode.addTextChangedListener(mTextEditorWatcher);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Logs the raw title before it is split.
        Log.d("test", "hi"+response_token.getTitle_selfservice());
        try {
            // An empty title skips the split and leaves textTitle as laid out. A null title throws
            // NullPointerException, which the RuntimeException catch below absorbs.
            if(!response_token.getTitle_selfservice().equals("")){
                // The pipe is escaped because split takes a regex. For example, "Main | Side"
                // splits into "Main " and " Side", so isFlag true shows "Main" and false shows
                // "Side".
                String[] titles = response_token.getTitle_selfservice().split("\\|");
                if(!isFlag){
                    titles[1] = titles[1].trim();
                    textTitle.setText(titles[1]);
                }else{
                    titles[0] = titles[0].trim();
                    textTitle.setText(titles[0]);
                }
            }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("error", String.valueOf(e));
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        // One DialogAvatar instance serves every error message on this screen: input validation,
        // verification codes and ticket failures.
        dialogAvatar = new DialogAvatar(this);
        try {
            // Reads the installed package's versionName. If the package lookup fails, tvVersion
            // keeps its layout text.
            versionNow = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            tvVersion.setText(versionNow);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logo and footer load one second after creation through Glide with full disk caching, and
     * show the placeholder until then. The Runnable keeps the activity referenced for that delay,
     * and loads nothing once the screen is destroyed.
     */
    private void setImage(){
        // A Handler built in onCreate is bound to the main looper, so the Glide calls inside the
        // Runnable run on the UI thread.
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                Glide.with(QueueActivityNochannel.this).load(response_token.getImg_path_logo())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.logo_qq)
                        .into(imageHeader);
                Glide.with(QueueActivityNochannel.this).load(response_token.getImg_path_footer())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.logo_qq)
                        .into(imageBottom);
            }
        };
        h.postDelayed(r, 1000);
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back behaviour.
        super.onBackPressed();
    }

    /**
     * Only afterTextChanged does work. getContext returns the context field, which nothing shown
     * assigns.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public Context getContext() {
            return context;
        }

        public void afterTextChanged(Editable s) {
            int count = s.length();
            Log.i("afterTextChanged", "count: " + count);
            // Auto-submits verification as soon as the typed code reaches the configured barcode
            // length. A length of 0 turns this off.
            if (barcodeLength > 0 && count == barcodeLength) {
                // Example: with barcodeLength 8, the eighth character hides the keyboard and sends
                // the code. Deleting one character and typing another sends it again. Clearing the
                // field gives a count of 0, which never matches a positive length.
                inputMethodManager.hideSoftInputFromWindow(txtCode.getWindowToken(), 0);
                callVerifyCode(new Request_VerifyCode(channel_key, txtCode.getText().toString()));
            }
        }
    };

    private void callVerifyCode(Request_VerifyCode request_verifyCode) {
        // The token is parsed fresh from the JSON stored in preferences on every call. The local
        // response_token shadows the field inside this method.
        String userToken = PreferencesManager.getInstance(this).getResponse_token();
        Response_Token response_token = new Gson().fromJson(userToken, Response_Token.class);
        selfServiceApi.callService(selfServiceApi.service().callSubmitCode(response_token.getToken(), request_verifyCode), new CallBack<Response_VerifyCode>() {
            @Override
            public void onSuccess(Call<Response_VerifyCode> call, Response_VerifyCode response_verifyCode) {
                // A null body is ignored, and onError below is empty, so a network failure shows
                // the visitor nothing.
                if (response_verifyCode != null) {
                    try {
                        // On success nothing more happens here. No ticket is requested from this
                        // path.
                        if (CheckResult.checkSusscess(response_verifyCode.getReturn_code())) {
                        } else {
                            // Any failure empties the field. The watcher sees length 0 and does
                            // not resubmit.
                            txtCode.setText("");
                            // The first four codes share the 70001 message. Codes 70002 to 70006
                            // and the full status each get their own string resource.
                            if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_INVALID)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70001));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_USED)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70001));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_INVALID_CHANNEL)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70001));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_70001)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70001));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_70002)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70002));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_70003)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70003));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_70004)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70004));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_70005)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70005));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_70006)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_70006));
                            }else if(response_verifyCode.getReturn_code().equals(Status.AVATAR_CODE_FULL)){
                                dialogAvatar.showDialogAvatarError(getResources().getString(R.string. text_avatar_error_9005));
                            } else if (response_verifyCode.getReturn_code().equals("9014")) {
                                dialogAvatar.showDialogAvatarError("หมดรอบเวลาวันนี้แล้วนะครับ");
                            } else {
                                dialogAvatar.showDialogAvatarError(response_verifyCode.getReturn_message());
                            }
                        }
                    } catch (TokenException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call<Response_VerifyCode> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the reserve code as an update-ticket request, using a token parsed from preferences.
     * response_ticketBySelf is passed in only so the detail dialog and the printer have ticket
     * data.
     */
    private void callUpdateTicket(String reserve_code, Response_TicketBySelf response_ticketBySelf) {
        String userToken = PreferencesManager.getInstance(this).getResponse_token();
        Response_Token response_token = new Gson().fromJson(userToken, Response_Token.class);
        selfServiceApi.callService(selfServiceApi.service().callUpdateTicket(response_token.getToken(), new Request_UpdateTicket(reserve_code))
                , new CallBack<Response_UpdateTicket>() {
                    @Override
                    public void onSuccess(Call<Response_UpdateTicket> call, Response_UpdateTicket response_updateTicket) {
                        if (response_updateTicket != null) {
                            // get(0) needs a non-empty channel list. An IndexOutOfBoundsException
                            // here is not caught by the TokenException handler.
                            String channel_name = response_token.getLstChannel().get(0).getChannel_name();
                            try {
                                if (CheckResult.checkSusscess(response_updateTicket.getReturn_code())) {
                                    // Both outcomes show the same detail dialog. Only a successful
                                    // update prints a ticket, once the dialog is dismissed and the
                                    // logo bitmap has loaded or failed to load.
                                    DialogDetail TicketDetail = new DialogDetail(QueueActivityNochannel.this, response_ticketBySelf, response_token);
                                    TicketDetail.show();
                                    TicketDetail.setDialogDismissListener(new DialogDetail.OnDialogDismissListener() {
                                        @Override
                                        public void onDismiss(boolean isRefresh) {
                                            // Glide's asBitmap into a SimpleTarget delivers the
                                            // logo on the main thread. Both the ready and failed
                                            // callbacks hand off to printQueueTicket, which moves
                                            // the printing to its own thread.
                                            Glide.with(QueueActivityNochannel.this)
                                                    .load(response_token.getImg_path_logo())
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>() {

                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                            printQueueTicket(response_ticketBySelf, resource);
                                                        }

                                                        @Override
                                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                            printQueueTicket(response_ticketBySelf, null);
                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    DialogDetail TicketDetail = new DialogDetail(QueueActivityNochannel.this, response_ticketBySelf, response_token);
                                    TicketDetail.show();
                                    TicketDetail.setDialogDismissListener(new DialogDetail.OnDialogDismissListener() {
                                        @Override
                                        public void onDismiss(boolean isRefresh) {

                                        }
                                    });
                                }
                            } catch (TokenException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call<Response_UpdateTicket> call, Throwable t) {

                    }
                });
    }

    /**
     * Requests a self-service ticket for the typed code, the event code from the intent token and
     * the channel key. The auth token comes from preferences.
     */
    private void callSubmitTicketBySelf(String code, String event_code, String channel) {
        String userToken = PreferencesManager.getInstance(this).getResponse_token();
        Response_Token response_token = new Gson().fromJson(userToken, Response_Token.class);
        selfServiceApi.callService(selfServiceApi.service().callSubmitTicketBySelf(response_token.getToken(), new Request_TicketBySelf(code, event_code, channel))
                , new CallBack<Response_TicketBySelf>() {

                    @Override
                    public void onSuccess(Call<Response_TicketBySelf> call, Response_TicketBySelf response_ticketBySelf) {
                        // A null body is dropped without feedback.
                        if (response_ticketBySelf != null) {
                            try {
                                if (CheckResult.checkSusscess(response_ticketBySelf.getReturn_code())) {
                                    txtCode.setText("");
                                    // Clears the input before showing the ticket, so the next
                                    // visitor starts empty. Printing waits for the dialog to close
                                    // and the logo to load or fail, so it can come later than the
                                    // dismissal.
                                    DialogDetail TicketDetail = new DialogDetail(QueueActivityNochannel.this, response_ticketBySelf, response_token);
                                    TicketDetail.show();
                                    TicketDetail.setDialogDismissListener(new DialogDetail.OnDialogDismissListener() {
                                        @Override
                                        public void onDismiss(boolean isRefresh) {
                                            Glide.with(QueueActivityNochannel.this)
                                                    .load(response_token.getImg_path_logo())
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>() {

                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                            printQueueTicket(response_ticketBySelf, resource);
                                                        }

                                                        @Override
                                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                            printQueueTicket(response_ticketBySelf, null);
                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    // Both branches show the server's return_message, so "9014"
                                    // gets no special text on this path, unlike in callVerifyCode.
                                    // The field is not cleared on failure.
                                    if (response_ticketBySelf.getReturn_code().equals("9014")) {
                                        dialogAvatar.showDialogAvatarError(response_ticketBySelf.getReturn_message());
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
                        // Failures are only printed to the log, so the screen stays as it was.
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Printing runs on a new Thread so that Bluetooth writes and the sleep do not block the UI
     * thread. Each call starts its own thread, so two quick successes could interleave their
     * output.
     */
    private void printQueueTicket(Response_TicketBySelf response_ticketBySelf, Bitmap resource) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    if (response_ticketBySelf != null) {
                        // Sets the single-byte font once before any text in the ticket body.
                        bixolonPrinterApi.getBixolonPrinterApi().setSingleByteFont(35);
                        // A logo that failed to load is left out.
                        if (resource != null) {
                            bixolonPrinterApi.getBixolonPrinterApi().printBitmap(resource, 1, 300, 60, false);
                            sleep(300);
                        }
                        bixolonPrinterApi.getBixolonPrinterApi().lineFeed(1, false);
                        bixolonPrinterApi.printText(response_ticketBySelf.getEvent_name() + "\n", 1, 0);
                        bixolonPrinterApi.printText(response_ticketBySelf.getBoard_location() + "\n\n", 1, 0);
                        // Prefers the channel_name field. When it is null or empty, the name at
                        // index position in the intent token's channel list is used, which throws
                        // if that index is missing.
                        if (channel_name != null && !channel_name.equals("")) {
                            bixolonPrinterApi.printText(channel_name + "\n", 1, 0);
                        } else {
                            String channelName = response_token.getLstChannel().get(position).getChannel_name();
                            bixolonPrinterApi.printText(channelName + "\n", 1, 0);
                        }
                        // Fixed labels, partly in Thai with English in parentheses, are sent
                        // through the wrapper's printText. The round date and time use the
                        // underlying API's printText with extra arguments.
                        bixolonPrinterApi.printText("รอบเวลา (Round)" + "\n\n", 1, 0);
                        // The date must have at least three dash-separated parts, with a first
                        // part of at least two characters. Example: "2031-07-04" prints as
                        // "04/07/31". A shorter value throws, and the outer catch ends the ticket
                        // part-way through.
                        String[] date = response_ticketBySelf.getRound_date().split("-");
                        bixolonPrinterApi.getBixolonPrinterApi().printText(date[2] + "/" + (date[1] + "/" + date[0].substring(2)) + "\n\n",
                                1, 2, 48, false);
                        bixolonPrinterApi.printText("เวลา" + "\n\n", 1, 0);
                        bixolonPrinterApi.getBixolonPrinterApi().printText(response_ticketBySelf.getRound_time() + "\n\n",
                                1, 2, 48, false);
                        bixolonPrinterApi.printText("จำนวน " + response_ticketBySelf.getAmount_booking() + " คน" + "\n", 1, 0);
                        bixolonPrinterApi.printText("รหัสตั๋ว (Ticket Code)" + "\n", 1, 0);
                        bixolonPrinterApi.printText(response_ticketBySelf.getCode() + "\n\n", 1, 0);
                        bixolonPrinterApi.printText("*กรุณามาก่อนเวลา 10 นาที" + "\n", 1, 0);
                        bixolonPrinterApi.getBixolonPrinterApi().lineFeed(1, false);
                        // The note goes out without a trailing newline. The nine line feeds after
                        // it advance the paper before the cut.
                        bixolonPrinterApi.getBixolonPrinterApi().printText(response_ticketBySelf.getNote(), 1, 2, 0, false);
                        bixolonPrinterApi.getBixolonPrinterApi().lineFeed(9, false);
                        bixolonPrinterApi.getBixolonPrinterApi().cutPaper(true);
                        // Kicking out the drawer is the last command, after the paper is cut.
                        bixolonPrinterApi.getBixolonPrinterApi().kickOutDrawer(1);
                    }
                    gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    @Override
    public void onClick(View v) {
        // Only the get-ticket button is acted on. Clicks from tvPrinter, which also uses this
        // listener, do nothing here.
        if (v.equals(tvButtonGetTicket)) {
            // With barcodeLength 0 any text, even empty, is submitted. Otherwise an empty field or
            // a wrong length shows the same fixed Thai error. Example: with length 6, "12345"
            // shows the error and "123456" submits.
            if (barcodeLength == 0) {
                callSubmitTicketBySelf(txtCode.getText().toString(), response_token.getEvent_code(), channel_key);
            } else {
                if(txtCode.getText().toString().equals("")){
                    dialogAvatar.showDialogAvatarError("กรอกรหัสไม่ครบ\nกรุณากรอกรหัสใหม่ให้ถูกต้อง");
                }else{
                    if (txtCode.getText().toString().length() == barcodeLength){
                        callSubmitTicketBySelf(txtCode.getText().toString(), response_token.getEvent_code(), channel_key);
                    }else if(txtCode.getText().toString().length() != barcodeLength){
                        dialogAvatar.showDialogAvatarError("กรอกรหัสไม่ครบ\nกรุณากรอกรหัสใหม่ให้ถูกต้อง");
                    }
                }
            }
        }
    }

    @Override
    public void onConnectPrinterSuccess(int status) {
        // Success and error both go to updateStatusPrinter, which branches only on the status
        // value.
        updateStatusPrinter(status);
    }

    @Override
    public void onConnectPrinterError(int status) {
        updateStatusPrinter(status);
    }

    private void updateStatusPrinter(int status) {
        // Only STATUS_CONNECTED shows the connected icon and then calls stop on the printer api.
        // Every other status shows the not-connected icon.
        if (status == BixolonPrinterApi.STATUS_CONNECTED) {
            tvPrinter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.printer_connect), null, null,
                    null);
            bixolonPrinterApi.stop();
        } else {
            tvPrinter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.printer_notconnect), null, null,
                    null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the printer api before it is used below. Clearing the pause flag before
        // connecting lets the api know the screen is active again.
        if (!isShow) {
            bixolonPrinterApi = new BixolonPrinterApi(this, this);
        }
        bixolonPrinterApi.setActivityPause(false);
        bixolonPrinterApi.connectPrintrFormBluetooth();
    }

    @Override
    public void onPause() {
        // Disconnects and marks the screen paused before super.onPause. onStop below repeats both
        // steps after super.onStop.
        bixolonPrinterApi.disconnect();
        bixolonPrinterApi.setActivityPause(true);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        bixolonPrinterApi.disconnect();
        bixolonPrinterApi.setActivityPause(true);
    }

}

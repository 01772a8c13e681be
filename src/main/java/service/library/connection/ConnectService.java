/*
 * Wraps a Retrofit service interface built with a Gson converter and a shared OkHttp client, and
 * runs its calls asynchronously with an optional non-cancelable progress dialog and alert
 * handling. Callers take the interface from service(), build a Call, and pass it with a CallBack
 * to callService. That method checks connectivity, shows the dialog, enqueues the call and routes
 * the result. Two flags shared across calls decide whether the dialog is shown and dismissed.
 * Dismissing always resets the show flag to true, so a false setting lasts for one call only.
 */
package service.library.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import service.library.R;
import service.library.app.DialogCreate;
import service.library.connection.helper.ConnectChecked;
import service.library.connection.listener.CallBack;

public class ConnectService<SERVICE> {
    private ProgressDialog dialog;
    private SERVICE service;
    /**
     * Read when a call starts and again on a non-2xx response. Because dismissProgressDialog sets
     * it back to true, setShowProgressDialog(false) must be applied before each call that should
     * stay silent.
     */
    private boolean showProgressDialog = true;
    /**
     * When false, dismissProgressDialog leaves the dialog on screen. Unlike the show flag it is
     * never reset, so it stays in effect until it is set again.
     */
    private boolean dismissProgressDialog = true;
    private Context context;

    public ConnectService(Context context, String baseURL, Class<SERVICE> serviceClass) {
        this.context = context;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(HttpClient.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(serviceClass);
    }

    /**
     * If the client cannot be built from the stream, the exception is only printed and service
     * stays null, so service() then returns null.
     */
    public ConnectService(Context context, String baseURL, InputStream inputStream, Class<SERVICE> serviceClass) {
        this.context = context;
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(HttpClient.getOkHttpClient(inputStream))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            service = retrofit.create(serviceClass);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog lazily, once per instance. It is non-cancelable, so the back key cannot
     * close it while a request runs.
     */
    private ConnectService<SERVICE> createProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.text_dialog_loading));
            dialog.setCancelable(false);
        }
        return this;
    }

    /**
     * Without a connection the call is never enqueued and the callback hears nothing; only the
     * not-connected alert appears.
     */
    public <M> void callService(final Call<M> call, final CallBack<M> callBack) {
        if (ConnectChecked.isConnected(context)) {
            if (isShowProgressDialog()) {
                showProgressDialog();
            }
            // Retrofit on Android delivers these callbacks on the main thread, which lets them
            // touch the dialogs directly.
            call.enqueue(new Callback<M>() {
                @Override
                public void onResponse(Call<M> call, Response<M> response) {
                    // On a non-2xx response, the alert appears if the progress dialog was enabled
                    // for this call; otherwise the callback's onError hears of it.
                    if (response.isSuccessful()) {
                        // A successful response can still have a null body, for example a 204, and
                        // that null is passed straight to onSuccess.
                        callBack.onSuccess(call, response.body());
                    } else {
                        if (isShowProgressDialog()) {
                            showAlert(context.getString(R.string.text_dialog_connect_loss));
                        } else {
                            callBack.onError(call, new HttpException(response));
                        }
                    }
                    // Runs after either branch. When the alert path ran, the dialog is already
                    // dismissed, and this second call only resets the show flag again.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<M> call, Throwable t) {
                    // Network and conversion failures always reach onError, whatever the show
                    // flag, and no alert is shown for them.
                    callBack.onError(call, t);
                    dismissProgressDialog();
                }
            });
        } else {
            showAlert(context.getString(R.string.text_dialog_notconnect));
        }
    }

    private boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public ConnectService<SERVICE> setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public boolean isDismissProgressDialog() {
        return dismissProgressDialog;
    }

    public ConnectService<SERVICE> setDismissProgressDialog(boolean b) {
        this.dismissProgressDialog = b;
        return this;
    }

    public SERVICE service() {
        return this.service;
    }

    public void showAlert(String message) {
        // Dismisses the progress dialog first, subject to the dismiss flag, and so also resets the
        // show flag to true.
        dismissProgressDialog();
        DialogCreate.Alert(context, message);
    }

    public void showAlert(String message, DialogInterface.OnClickListener onClickListener) {
        dismissProgressDialog();
        DialogCreate.Alert(context, message, onClickListener);
    }

    /**
     * Repeated calls reuse the single dialog and never show it twice.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            createProgressDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        gc();
    }

    public void dismissProgressDialog() {
        if (isDismissProgressDialog()) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        // The reset happens even when the dismiss flag kept the dialog open.
        setShowProgressDialog(true);
        gc();
    }

    /**
     * Requests garbage collection and finalization on every show and dismiss. These calls are only
     * requests, and the runtime may ignore them.
     */
    private void gc() {
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

}

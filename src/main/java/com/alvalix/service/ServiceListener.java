/*
 * Runs caller-supplied work through AsyncTask. connect can check connectivity first and then
 * starts the task. onPreExecute runs on the UI thread, shows a progress dialog and calls
 * onTaskStart; doInBackground calls onTaskProcess off the UI thread. onPostExecute hides the
 * dialog and passes the result to onTaskComplete. setDialog, checkInternet and setTaskListener
 * must be called before connect, because the callbacks read them during execution.
 */
package com.alvalix.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import service.library.connection.helper.ConnectChecked;

/**
 * handle connect API
 */
public class ServiceListener<T> extends AsyncTask<String, Void, T> {

    boolean checkInternet = true;
    boolean isDialog = true;
    private ProgressDialog dialog;
    private Context context;
    private OnTaskExecute<T> mOnTaskExecute;

    public ServiceListener(Context context) {
        this.context = context;
    }

    /**
     * When false, connect skips the connectivity check and always executes.
     */
    public void checkInternet(boolean isCheckInternet) {
        checkInternet = isCheckInternet;
    }

    public void setDialog(boolean show) {
        isDialog = show;
    }

    /**
     * Works only after onPreExecute has created the dialog; an earlier call is ignored, and the
     * message then starts as "Loading...".
     */
    public void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    @Override
    protected void onPreExecute() {
        if (isDialog) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }
        if (mOnTaskExecute != null) {
            mOnTaskExecute.onTaskStart();
        }
    }

    @Override
    protected T doInBackground(String... voids) {
        // With no listener set, the result is null.
        if (mOnTaskExecute != null) {
            return mOnTaskExecute.onTaskProcess();
        }
        return null;
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        // Exceptions from dismiss are printed and swallowed, so the completion callback still
        // runs.
        if (isDialog) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mOnTaskExecute != null) {
            mOnTaskExecute.onTaskComplete(t);
        }
    }

    /**
     * AsyncTask allows one execution per instance, so each connect needs a new ServiceListener.
     * When the device is offline, a "No Internet" alert is shown, the task never starts and no
     * callback fires.
     */
    public void connect(String url) {
        if (checkInternet) {
            if (ConnectChecked.isConnected(context)) {
                if (url == null) {
                    this.execute();
                } else {
                    this.execute(url);
                }
            } else {
                DialogCreate dialog = new DialogCreate(context);
                dialog.Alert("No Internet");
            }
        } else {
            if (url == null) {
                this.execute();
            } else {
                this.execute(url);
            }
        }
    }

    public void setTaskListener(OnTaskExecute<T> taskExecute) {
        this.mOnTaskExecute = taskExecute;
    }

    /**
     * Dialog
     */
    public void showAlert(String message) {
        new DialogCreate(context).Alert(message);
    }

    public void showAlert(String message, DialogInterface.OnClickListener onclick) {
        if (onclick != null) {
            new DialogCreate(context).Alert(message, "OK", onclick);
        } else {
            new DialogCreate(context).Alert(message);
        }
    }

    public void showAlertTimeOut(DialogInterface.OnClickListener onclick) {
        if (onclick != null) {
            new DialogCreate(context).Alert("Time out.", "OK", onclick);
        } else {
            new DialogCreate(context).Alert("Time out.");
        }
    }

    /**
     * interface execute
     */
    public interface OnTaskExecute<T> {
        void onTaskStart();

        T onTaskProcess();

        void onTaskComplete(T t);
    }
}

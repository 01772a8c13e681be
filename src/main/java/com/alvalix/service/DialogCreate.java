/*
 * Wraps Android dialogs around one Context. A single ProgressDialog is created in the constructor,
 * shown by the DialogShow methods and hidden by DialogDismiss. Each Alert or alert2Button call
 * builds and shows a new AlertDialog instead. Because the progress dialog is reused, settings from
 * one DialogShow call carry into the next.
 */
package com.alvalix.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Create Dialog
 */
public class DialogCreate {

    Context context;
    ProgressDialog dialog;

    public DialogCreate(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
    }

    public void DialogShow() {
        dialog.setTitle("");
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void DialogShow(String tittle, String message) {
        dialog.setTitle(tittle);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Leaves the title and the cancelable flag as the previous call set them, so a title from
     * DialogShow(tittle, message) stays visible.
     */
    public void DialogShow(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * The isShowing check lets this be called when nothing is on screen.
     */
    public void DialogDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void Alert(CharSequence message, CharSequence tittle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(tittle);
        builder.setMessage(message);
        // A null listener still closes the dialog when OK is pressed, because AlertDialog buttons
        // dismiss it on click.
        builder.setNegativeButton("OK", null);
        builder.show();
    }


    public void Alert(CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton("OK", null);
        builder.show();
    }

    public void Alert(CharSequence message, CharSequence button, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(button, onClickListener);
        builder.show();
    }

    /**
     * The first label and listener go to the negative button, and the second label and listener go
     * to the positive one.
     */
    public void alert2Button(String message, String bucuse, String bno, DialogInterface.OnClickListener onClickListener1,
                             DialogInterface.OnClickListener onClickListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(bucuse, onClickListener1);
        builder.setPositiveButton(bno, onClickListener2);
        builder.show();
    }


}

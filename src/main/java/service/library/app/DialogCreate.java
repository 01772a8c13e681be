/*
 * Static helpers that build and immediately show a platform AlertDialog from a context. They
 * differ in whether they set a title, which listener the single button gets, and whether the
 * button text comes from a resource or from the caller. Each call creates a fresh builder, so
 * dialogs are neither reused nor tracked.
 */
package service.library.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import service.library.R;

public class DialogCreate {

    /**
     * The only button is the negative one, with the resource OK label and a null listener, so
     * pressing it just closes the dialog.
     */
    public static void Alert(final Context context, CharSequence message, CharSequence titile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titile);
        builder.setMessage(message);
        builder.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok), null);
        builder.show();
    }

    public static void Alert(final Context context, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok), null);
        builder.show();
    }

    /**
     * Same as the message-only form, except that the given listener receives the OK press.
     */
    public static void Alert(final Context context, CharSequence message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok), listener);
        builder.show();
    }

    public static void Alert(final Context context, CharSequence message, CharSequence ok, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(ok, listener);
        builder.show();
    }

    /**
     * The ok label and listenerCancel share the negative button, and the no label and listenerOk
     * share the positive button.
     */
    public static void Alert2Button(final Context context, String message, String ok, String no, DialogInterface.OnClickListener listenerCancel, DialogInterface.OnClickListener listenerOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(ok, listenerCancel);
        builder.setPositiveButton(no, listenerOk);
        builder.show();
    }

}

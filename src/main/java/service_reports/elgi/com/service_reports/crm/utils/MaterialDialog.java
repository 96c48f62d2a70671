/*
 * Wraps an AlertDialog.Builder. The setters store the message, the button labels and the View
 * click listeners. show() builds the dialog and then attaches each stored listener directly to its
 * button, so a press runs that listener and does not close the dialog. dismiss() closes whatever
 * show() last opened.
 */
package service_reports.elgi.com.service_reports.crm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A message dialog with up to two buttons. A button's listener runs in place of the default
 * dismissal, so each listener dismisses the dialog itself.
 */
public class MaterialDialog {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View.OnClickListener positiveListener, negativeListener;

    public MaterialDialog(Context context) {
        // Not cancelable, so the back key and taps outside leave the dialog open. Only a listener
        // calling dismiss() closes it.
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public MaterialDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        // The builder gets a null listener here. The stored View listener is attached in show(),
        // once the button exists.
        builder.setPositiveButton(text, null);
        positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, null);
        negativeListener = listener;
        return this;
    }

    public void show() {
        // getButton can only return the buttons after the dialog has been shown, which is why the
        // listeners are attached after this call.
        dialog = builder.show();
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
        if (negativeListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
        }
    }

    public void dismiss() {
        // The dialog stays null until show() runs, so dismissing a dialog that was never shown
        // does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

/*
 * Provides static helpers for the download screens: a network check, a toast shortcut, opening and
 * closing HTTP GET connections, a null-or-empty text test and a configurable error dialog. The
 * dialog helpers share two static fields. showErrorDialog stores each new dialog in errorDialog,
 * and its buttons report to whatever DialogListener is in listener at click time, passing back the
 * caller's id. The class is abstract and all its members are static.
 */
package app.download;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.DialogListener;

import com.app.spacenewstrishul.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadUtils {

    /**
     * Receives the error dialog's button clicks.
     */
    public static DialogListener listener;

    /**
     * The error dialog last built by showErrorDialog.
     */
    public static Dialog errorDialog;


    /**
     * Returns whether there is an active network.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that is the only
        // case reported as false.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Shows a short toast.
     */
    public static void showToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens a GET connection to the url and returns its input stream.
     */
    public static InputStream openStream(String url) throws IOException {
        // Uses the same timeouts as the download tasks, 15 seconds to connect and 30 seconds per
        // read. It neither rewrites the scheme nor checks the status.
        URL u = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
        urlConnection.setReadTimeout(30000);
        urlConnection.setConnectTimeout(15000);
        urlConnection.setRequestMethod("GET");
        urlConnection.setDoInput(true);
        urlConnection.connect();
        // For 4xx and 5xx responses, getInputStream throws an IOException, which reaches the
        // caller.
        return urlConnection.getInputStream();
    }

    /**
     * Closes a download's input stream, if it was opened, and disconnects its connection.
     */
    public static void closeConnection(InputStream inputStream, HttpURLConnection urlConnection) {
        // A failed close is only logged, so disconnect still runs. urlConnection must be non-null.
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        urlConnection.disconnect();
    }

    /**
     * Returns true for null, empty and the text "null".
     */
    static public synchronized boolean isNullOrEmpty(String text) {
        // The comparison ignores case, so "NULL" and "Null" also count as empty; a string of
        // spaces does not.
        return text == null || text.equalsIgnoreCase("null") || text.equals("");
    }

    /**
     * Dismisses the dialog and reports a confirm click to the listener.
     */
    public static void dismissAndNotify(Dialog errorDialog, int id, View v) {
        // Dismisses the dialog passed in rather than the static errorDialog. The id reaches
        // onConfirm only when a listener is set.
        errorDialog.dismiss();
        if (listener != null) listener.onConfirm(id);
    }

    /**
     * Show error dialog.
     *
     * @param ctx the context
     * @param msg the message
     * @param id  the id passed back to the listener
     */
    @SuppressWarnings({"ConstantConditions", "SameParameterValue"})
    public static void showErrorDialog(Context ctx, String msg, int id,
                                       boolean showMsgOnly, String btnOk, boolean btnOkGone,
                                       boolean btnCancelGone) {
        try {
            // Builds a new dialog on every call and replaces the stored reference.
            errorDialog = new Dialog(ctx, R.style.Theme_Dialog_90);
            errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            errorDialog.setContentView(R.layout.dialog_alert_error);
            // Not cancelable, so the back key and taps outside do not close it; only the buttons
            // or code calling dismiss do.
            errorDialog.setCancelable(false);


            LinearLayout layoutAlertErrorDialogEvent = errorDialog.findViewById(R.id.layoutAlertErrorDialogEvent);
            TextView txtAlertDialogErrorMessage = errorDialog.findViewById(R.id.txtAlertDialogErrorMessage);
            Button btnAlertDialogErrorOk = errorDialog.findViewById(R.id.btnAlertDialogErrorOk);
            Button btnAlertDialogErrorCancel = errorDialog.findViewById(R.id.btnAlertDialogErrorCancel);

            txtAlertDialogErrorMessage.setVisibility(View.VISIBLE);
            txtAlertDialogErrorMessage.setText(msg);


            // Set Event Listener
            if (showMsgOnly) {
                // Message-only mode hides the whole button row, so no button is left to close the
                // dialog.
                layoutAlertErrorDialogEvent.setVisibility(View.GONE);
            } else {
                if (btnCancelGone) {
                    btnAlertDialogErrorCancel.setVisibility(View.GONE);
                } else {
                    btnAlertDialogErrorCancel.setVisibility(View.VISIBLE);
                    // Each button dismisses the dialog first, then reports the id the caller
                    // passed, so one listener can tell several dialogs apart.
                    btnAlertDialogErrorCancel.setOnClickListener(v -> {
                        errorDialog.dismiss();
                        if (listener != null) listener.onCancel(id);
                    });
                }

                if (btnOkGone) {
                    btnAlertDialogErrorOk.setVisibility(View.GONE);
                } else {
                    btnAlertDialogErrorOk.setVisibility(View.VISIBLE);
                    // btnOk sets the confirm button's label.
                    btnAlertDialogErrorOk.setText(btnOk);
                    btnAlertDialogErrorOk.setOnClickListener(v -> {
                        errorDialog.dismiss();
                        if (listener != null) listener.onConfirm(id);
                    });
                }
            }
            errorDialog.show();
        } catch (Exception e) {
            // Any failure before show, such as a missing view, is only logged, and no dialog
            // appears.
            e.printStackTrace();
        }
    }
}

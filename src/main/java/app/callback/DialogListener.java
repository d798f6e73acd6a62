package app.callback;

/**
 * LISTENER FOR DIALOG EVENTS
 */
public interface DialogListener {
    /**
     * Gets the request code the dialog was shown with, so one listener can tell dialogs apart.
     */
    void onConfirm(int reqCode);
    void onCancel(int requestCode);
}

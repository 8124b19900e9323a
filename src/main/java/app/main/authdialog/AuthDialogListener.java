/*
 * Callbacks for the close icon and the permission button of AuthPermissionDialog.
 */
package app.main.authdialog;

public interface AuthDialogListener {
    void onCloseClick();

    void onPermissionClick();
}

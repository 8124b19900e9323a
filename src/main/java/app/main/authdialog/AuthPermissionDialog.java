/*
 * Full-screen dialog that asks the user for a permission and reports which of its two buttons was
 * tapped. onCreateView inflates the layout, onViewCreated wires both buttons to this fragment as
 * click handler, and onClick forwards each tap to the AuthDialogListener passed to the
 * constructor. Any dismissal or permission request is left to that listener.
 */
package app.main.authdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bird.phone.memory.R;

import org.jetbrains.annotations.NotNull;

public class AuthPermissionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives every tap the dialog handles.
     */
    public final AuthDialogListener listener;

    public AuthPermissionDialog(AuthDialogListener authDialogListener) {
        listener = authDialogListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Taps on any view other than these two ids are ignored.
        if (view.getId() == R.id.iv_auth_close) {
            listener.onCloseClick();
        } else if (view.getId() == R.id.tv_auth_permission) {
            listener.onPermissionClick();
        }
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    @Nullable
    @org.jetbrains.annotations.Nullable
    public View onCreateView(@NonNull @NotNull LayoutInflater layoutInflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup viewGroup, @Nullable @org.jetbrains.annotations.Nullable Bundle bundle) {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        return layoutInflater.inflate(R.layout.dialog_auth_permission, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        // MATCH_PARENT on both sides makes the dialog fill the screen. The dialog window exists by
        // onResume.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attributes);
        super.onResume();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle bundle) {
        // Both views must exist in dialog_auth_permission, or findViewById returns null and
        // setOnClickListener throws.
        view.findViewById(R.id.iv_auth_close).setOnClickListener(this);
        view.findViewById(R.id.tv_auth_permission).setOnClickListener(this);
        super.onViewCreated(view, bundle);
    }
}

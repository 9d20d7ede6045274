/*
 * Shows a borderless dialog with no title, meant for a network problem. It is sized to nearly the
 * full screen width, and tapping outside does not dismiss it. Tapping the wifi image dismisses it
 * and then calls onClick1 on the listener, if one was set beforehand through setOnDialogListener.
 */
package ir.bravovik.pardone.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.jetbrains.annotations.NotNull;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.interFace.DialogListener;

public class CheckNetworkDialog extends DialogFragment {

    //Todo: Define Objects...
    private LinearLayout mainLayout;
    private ImageView wifi;
    private TextView message;

    /**
     * This is optional: when it is null, the tap still dismisses the dialog but notifies nobody.
     */
    private DialogListener dialogListener;
    public void setOnDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
    //************************************************************//

    @NonNull
    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_border);
        dialog.setContentView(R.layout.check_network_dialog_layout);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // With this set, a tap outside the window does not close the dialog, so the wifi image is
        // the visible way out.
        dialog.setCanceledOnTouchOutside(false);
        //************************************************************//

        //Todo: init objects...

        mainLayout = dialog.findViewById(R.id.check_network_dialog_layout_linearLayout_mainLayout);
        wifi = dialog.findViewById(R.id.check_network_dialog_layout_imageView_wifi);
        //************************************************************//

        //Todo: set width dialog...

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getActivity() must be non-null, so this only works while the fragment is attached to an
        // activity.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is the screen width minus 25 pixels; on a 1080-pixel-wide display the layout
        // becomes 1055 pixels.
        mainLayout.getLayoutParams().width = displayMetrics.widthPixels - 25;
        //************************************************************//

        //Todo: close dialog...

        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses before the callback runs, so the listener acts after the
                // dialog is already closing.
                dismiss();
                if (dialogListener != null)
                    dialogListener.onClick1();
            }
        });
        //************************************************************//

        return dialog;
    }
}

/*
 * Shows a note dialog with one "site" area and no title, sized to the screen width minus 25
 * pixels. Tapping that area dismisses the dialog and then calls onClick1 on the listener set
 * through setOnDialogListener, if any. Cancelling by touching outside is left at the dialog's
 * default.
 */
package ir.bravovik.pardone.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.jetbrains.annotations.NotNull;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.interFace.DialogListener;

public class NoteDialog extends DialogFragment {

    //Todo: Define Objects...
    private LinearLayout mainLayout;
    private RelativeLayout site;

    /**
     * This is optional: with no listener, tapping site only closes the dialog.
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
        dialog.setContentView(R.layout.note_dialog_layout);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        //************************************************************//

        //Todo: init objects...

        mainLayout = dialog.findViewById(R.id.note_dialog_layout_linearLayout_mainLayout);
        site = dialog.findViewById(R.id.note_dialog_layout_relativeLayout_site);
        //************************************************************//

        //Todo: set width dialog...

        DisplayMetrics displayMetrics=new DisplayMetrics();
        // It reads the activity's display metrics, so the fragment must be attached to an activity
        // at this point.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080-pixel screen gives a 1055-pixel layout width.
        mainLayout.getLayoutParams().width = displayMetrics.widthPixels-25;
        //************************************************************//

        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It closes first, then forwards the tap as onClick1.
                dismiss();
                if (dialogListener!=null)
                    dialogListener.onClick1();
            }
        });

        return dialog;
    }
}

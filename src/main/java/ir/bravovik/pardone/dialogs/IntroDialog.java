/*
 * Shows an intro dialog with two tappable areas, each mapped to a different DialogListener
 * callback: intro to onClick1 and site to onClick2. The dialog has no title, uses a rounded
 * background, and is widened to the screen width minus 25 pixels. Unlike the other dialogs here,
 * it does not disable cancelling by a touch outside.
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

public class IntroDialog extends DialogFragment {

    //Todo: Define Objects...
    private LinearLayout mainLayout;
    private RelativeLayout
            intro,
            site;

    /**
     * This is optional: set it before the dialog is shown, or taps only dismiss.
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
        dialog.setContentView(R.layout.intro_dialog_layout);
        // The window animations are set after setContentView on the same window attributes object,
        // so the style applies when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        //************************************************************//

        //Todo: init objects...

        mainLayout = dialog.findViewById(R.id.intro_dialog_layout_linearLayout_mainLayout);
        intro = dialog.findViewById(R.id.intro_dialog_layout_relativeLayout_intro);
        site = dialog.findViewById(R.id.intro_dialog_layout_relativeLayout_site);
        //************************************************************//

        //Todo: set width dialog...

        DisplayMetrics displayMetrics=new DisplayMetrics();
        // getActivity() must be non-null, which holds only while the fragment is attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 720-pixel-wide screen gives a 695-pixel dialog body.
        mainLayout.getLayoutParams().width = displayMetrics.widthPixels-25;
        //************************************************************//

        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap dismisses first and then reports which of the two areas was chosen.
                dismiss();
                if (dialogListener!=null)
                    dialogListener.onClick1();
            }
        });

        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // onClick2 is used only by this second area, so a listener can tell site taps from
                // intro taps.
                if (dialogListener!=null)
                    dialogListener.onClick2();
            }
        });

        return dialog;
    }
}

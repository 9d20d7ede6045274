/*
 * Shows a fixed notice telling the user that the new version must be installed to use the app,
 * with a single exit area. It does not close on an outside touch. Tapping exit dismisses it and
 * then calls the listener's onClick1, which the host uses to decide what happens next. The dialog
 * has no title, a rounded background, and a width derived from the screen.
 */
package ir.bravovik.pardone.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.jetbrains.annotations.NotNull;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.interFace.DialogListener;

public class MessageDialog extends DialogFragment {

    //Todo: Define Objects...
    private LinearLayout mainLayout;
    private RelativeLayout exit;
    private TextView message;

    /**
     * This may stay null, in which case exit only dismisses the dialog.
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
        dialog.setContentView(R.layout.message_dialog_layout);
        // A touch outside the window does not close it, so the exit area is the visible way to
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        //************************************************************//

        //Todo: init objectes...

        mainLayout = dialog.findViewById(R.id.message_dialog_layout_linearLayout_mainLayout);
        exit = dialog.findViewById(R.id.message_dialog_layout_relativeLayout_exit);
        // The text is set directly in code rather than passed in, so every instance shows the same
        // notice.
        message = dialog.findViewById(R.id.message_dialog_layout_textView_message);
        //************************************************************//

        //Todo: set message...
        message.setText("برای استفاده از اپلیکیشن حتما باید نسخه ی جدید را نصب کنید");
        //************************************************************//

        //Todo: set width dialog...

        DisplayMetrics displayMetrics=new DisplayMetrics();
        // getActivity() must be non-null here, so the fragment has to be attached when the dialog
        // is created.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The body is 25 pixels narrower than the display: 1440 pixels gives 1415.
        mainLayout.getLayoutParams().width = displayMetrics.widthPixels-25;
        //************************************************************//

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It dismisses before notifying, so the callback runs while the fragment is being
                // removed.
                dismiss();
                if (dialogListener!=null)
                    dialogListener.onClick1();
            }
        });

        return dialog;
    }
}

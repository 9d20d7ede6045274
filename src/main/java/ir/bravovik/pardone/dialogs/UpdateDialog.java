/*
 * Wraps a plain Dialog, not a DialogFragment, so it builds everything in its constructor, and the
 * caller shows or dismisses it through the public dialog field. The back key and outside touches
 * cannot close it. Tapping the download area dismisses it and calls the listener's onClick1.
 * message and button are public so the caller can set their texts after construction.
 */
package ir.bravovik.pardone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.interFace.DialogListener;

public class UpdateDialog {

    //Todo: Define Objects...
    public Dialog dialog ;
    private LinearLayout mainLayout;
    private RelativeLayout download;
    public TextView
            message,
            button;

    /**
     * It can be set after construction, because the click handler reads the field only when the
     * tap happens.
     */
    private DialogListener dialogListener;
    public void setOnDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
    //************************************************************//

    public UpdateDialog(Context context) {
        // The context must be an Activity. Both the dialog window and the cast below depend on
        // this, and any other context throws ClassCastException.
        dialog = new Dialog(context, R.style.PauseDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog_layout);
        // It cannot be cancelled, so neither the back key nor an outside tap closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_border);
        //************************************************************//

        //Todo: init objects...

        mainLayout = dialog.findViewById(R.id.update_dialog_layout_linearLayout_mainLayout);
        download = dialog.findViewById(R.id.update_dialog_layout_relativeLayout_download);
        message = dialog.findViewById(R.id.update_dialog_layout_textView_message);
        button = dialog.findViewById(R.id.update_dialog_layout_textView_button);
        //************************************************************//

        //Todo: set width dialog...

        DisplayMetrics displayMetrics=new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is the screen width minus 25 pixels, taken from the Activity's display; 720
        // pixels gives 695.
        mainLayout.getLayoutParams().width = displayMetrics.widthPixels-25;
        //************************************************************//

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onClick1 is called, and the call is skipped when
                // no listener was set.
                dialog.dismiss();
                if (dialogListener!=null)
                    dialogListener.onClick1();
            }
        });
    }
}

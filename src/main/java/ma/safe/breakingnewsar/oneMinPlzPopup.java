/*
 * Builds a borderless, full-width dialog from the popup_oneminplz layout, with two buttons that
 * call into the hosting TabsActivity and then close the dialog. Rate calls goToPlayStore and Later
 * calls resetOnemin. Each click casts the context given through init to TabsActivity, so init must
 * be called with that activity before either button is pressed.
 */
package ma.safe.breakingnewsar;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * "Support us" dialog shown by TabsActivity: rate the app now, or be asked again later.
 */
public class oneMinPlzPopup extends DialogFragment {
    Context context;

    Button buttonRate;
    Button buttonLater;

    public void init(Context microContext){
        context = microContext;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // This must come before setContentView, because the window refuses feature requests once
        // its content has been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_oneminplz);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        buttonRate = (Button) dialog.findViewById(R.id.buttonRate);
        buttonLater = (Button) dialog.findViewById(R.id.buttonLater);

        buttonRate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TabsActivity) context).goToPlayStore(v);
                        // dismiss runs after the activity call, so if that call throws, the dialog
                        // stays open.
                        dismiss();
                    }
                }
        );

        // Later: the launch count restarts, so the popup comes back 4 launches from now.
        buttonLater.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TabsActivity) context).resetOnemin();
                        dismiss();
                    }
                }
        );

        return dialog;
    }
}

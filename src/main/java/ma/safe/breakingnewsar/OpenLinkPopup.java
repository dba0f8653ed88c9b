/*
 * Builds a borderless, full-width confirmation dialog from the popup_openlink layout and reads the
 * URL to open from its "link" argument. Confirming starts an ACTION_VIEW intent for that URL
 * through the context given to init and then closes the dialog. Cancelling only closes it. The
 * caller must therefore set arguments that hold "link" and must call init before the open button
 * is pressed.
 */
package ma.safe.breakingnewsar;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Dialog that opens its "link" argument in the browser when the user confirms.
 */
public class OpenLinkPopup extends DialogFragment {
    /**
     * Set only through init, and the open button's click uses it to start the viewer, so it must
     * be non-null by the time that button is pressed.
     */
    Context context;

    Button buttonOpenLink;
    Button buttonCancelLink;

    public void init(Context microContext){
        context = microContext;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // This must come before setContentView, because a window refuses feature requests once its
        // content has been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_openlink);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final String link = getArguments().getString("link");
        buttonOpenLink = (Button) dialog.findViewById(R.id.buttonOpenLink);
        buttonCancelLink = (Button) dialog.findViewById(R.id.buttonCancelLink);

        buttonOpenLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        dismiss();
                    }
                }
        );

        buttonCancelLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        return dialog;
    }
}

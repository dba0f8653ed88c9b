/*
 * Contact form dialog with name, email and message fields. Sending hides the form and shows a
 * thank-you text at once, then a background task joins the fields into one string, passes it to
 * DAO.contactus, waits 2.5 seconds so the thanks stays visible and dismisses the dialog on the
 * main thread. Tapping the root layout hides the soft keyboard; the context from init is used only
 * for that.
 */
package ma.safe.breakingnewsar;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ma.safe.breakingnewsar.data.DAO;

public class contactusPopup extends DialogFragment {
    Context context;

    Button buttonCancelComment;
    Button buttonAddComment;

    private View contactuslay;
    private View comment_zone;
    private EditText comment_username;
    private EditText comment_email;
    private EditText comment_text;

    TextView thanks;

    /**
     * Last message built by sendproposition; written from the background task.
     */
    String proposition;

    /**
     * Must be called before the root layout is tapped to hide the keyboard; a recreated fragment
     * loses this context, and the keyboard call then fails inside the catch.
     */
    public void init(Context microContext){
        context = microContext;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.popup_contact);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contactuslay = dialog.findViewById(R.id.contactuslay);
        comment_zone =  dialog.findViewById(R.id.comment_zone);
        comment_username = (EditText) dialog.findViewById(R.id.comment_username);
        comment_email = (EditText) dialog.findViewById(R.id.comment_email);
        comment_text = (EditText) dialog.findViewById(R.id.comment_text);
        buttonCancelComment = (Button) dialog.findViewById(R.id.buttonCancelComment);
        buttonAddComment = (Button) dialog.findViewById(R.id.buttonAddComment);
        thanks = (TextView) dialog.findViewById(R.id.thanks);

        buttonAddComment.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendproposition();
                    }
                }
        );

        buttonCancelComment.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        contactuslay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null context or missing service is swallowed, so the tap simply does
                        // nothing.
                        try {
                            InputMethodManager imm = (InputMethodManager)
                                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }catch (Exception e){}
                    }
                }
        );

        dialog.show();

        return dialog;

    }


    public void sendproposition(){
        // The thanks appear before the message is sent, and the outcome of DAO.contactus is never
        // shown to the user.
        comment_zone.setVisibility(View.GONE);
        thanks.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Fields are joined into one line, e.g. name x, email y, text z gives "Name : x ||
                // Email : y || Text : z".
                proposition = "Name : "+comment_username.getText().toString()+" || Email : "+comment_email.getText().toString()+" || Text : "+comment_text.getText().toString();
                DAO.contactus(proposition);
                try {
                    // Keeps the thank-you visible for 2500 ms; an interrupt only shortens the
                    // wait.
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                }
                // Dismissal must run on the main thread, so it is posted to the main looper's
                // queue.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // isAdded skips dismissal if the user already cancelled during the wait;
                        // dismissAllowingStateLoss avoids the exception a plain dismiss throws
                        // after the activity state is saved.
                        if (isAdded()) dismissAllowingStateLoss();
                    }
                });
            }
        });

    }
}

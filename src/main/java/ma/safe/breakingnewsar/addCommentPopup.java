/*
 * Shows an untitled, full-width dialog where the user writes a comment on one topic, with the name
 * field prefilled from the locally stored user. onCreateDialog reads the topic id back from the
 * arguments, binds the views, loads the stored user through dbUser and wires both buttons.
 * addComment builds a Comment from the fields, sends it through DAO, passes it to the hosting
 * Readnews_Activity, then stores the typed name as the user's name and closes the dialog.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Comment;
import ma.safe.breakingnewsar.models.User;
import ma.safe.breakingnewsar.mySql.dbUser;

/**
 * Dialog for writing a comment on one topic. init must be called before the dialog is shown: it
 * keeps the topic id in the arguments, so a dialog recreated by the system still has it.
 */
public class addCommentPopup extends DialogFragment{

    Button buttonCancelComment;
    Button buttonAddComment;
    TextView comment_username;
    TextView comment_text;

    ProgressBar progressBar2;

    /**
     * Set by init and reset from the arguments in onCreateDialog; the arguments copy is the one
     * that survives recreation.
     */
    int topicId;
    Context context;

    private dbUser db;
    User me;

    public void init(Context _context, int _topicId){
        context = _context;
        topicId = _topicId;
        Bundle args = new Bundle();
        args.putInt("topicId", _topicId);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // getArguments() is null if init was never called, so this line would throw before the
        // dialog is built.
        topicId = getArguments().getInt("topicId");
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.activity_add_comments);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        buttonCancelComment = (Button) dialog.findViewById(R.id.buttonCancelComment);
        buttonAddComment = (Button) dialog.findViewById(R.id.buttonAddComment);
        comment_username = (TextView) dialog.findViewById(R.id.comment_username);
        comment_text = (TextView) dialog.findViewById(R.id.comment_text);
        progressBar2 = (ProgressBar) dialog.findViewById(R.id.progressBar2);

        // Any failure here, such as getMe returning null, is swallowed; the name field then stays
        // empty and me may stay null.
        try {
            db = dbUser.getInstance(context);
            me = db.getMe();
            comment_username.setText(me.getNom());
        }catch (Exception e){}


        dialog.show();

        buttonAddComment.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addComment();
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



        return dialog;

    }

    public void addComment(){
        progressBar2.setVisibility(View.VISIBLE);

        Comment comment = new Comment();
        comment.setTopicid(topicId);
        comment.setNom(comment_username.getText()+"");
        comment.setComment(comment_text.getText()+"");
        // getText()+"" never gives null, so only an empty comment is skipped; it is neither sent
        // nor passed to the activity, yet the dialog still closes.
        if(comment.getComment() !=null && !comment.getComment().isEmpty()) {
            // The cast requires the host activity to be a Readnews_Activity; any other host throws
            // ClassCastException here.
            DAO.addComment(comment, context);
            ((Readnews_Activity)getActivity()).onClosePopup(comment);


        }
        // Runs even for an empty comment, so the name is saved regardless. The stored user is
        // replaced by remove then add; with me null the exception is swallowed and nothing is
        // saved.
        try {
            me.setNom(comment.getNom());
            db.remove();
            db.add(me);
        }catch (Exception e){}
        dismiss();
    }
}

/*
 * Full-screen activity that posts a comment on the topic named by the "idTopic" string extra, with
 * the name prefilled from the stored user. onCreate also logs an "Add Comment" screen view to
 * Google Analytics. addCommentClick sends the comment on a worker thread, rewrites the stored user
 * when the name changed, then opens Readnews_Activity for the same topic.
 */
package ma.safe.breakingnewsar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Comment;
import ma.safe.breakingnewsar.models.User;
import ma.safe.breakingnewsar.mtools.AnalyticsApplication;
import ma.safe.breakingnewsar.mySql.dbUser;

public class addCommentsActivity extends AppCompatActivity {
    private String idTopic;

    private EditText comment_username;
    private EditText comment_text;
    private Button buttonAddComment;
    private Button buttonCancelComment;
    private View clickedView;
    private ProgressBar progressBar2;
    private Context thisContext;
    /**
     * Blocks double submission; volatile because the worker thread resets it while the UI thread
     * reads it.
     */
    private volatile boolean addClicked = false;




    private dbUser db;
    private User me;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comments);
        thisContext = this;
        idTopic = getIntent().getStringExtra("idTopic");
        db = dbUser.getInstance(this);
        me = db.getMe();
        comment_username = (EditText) findViewById(R.id.comment_username);
        comment_text = (EditText) findViewById(R.id.comment_text);
        buttonAddComment = (Button) findViewById(R.id.buttonAddComment);
        buttonCancelComment = (Button) findViewById(R.id.buttonCancelComment);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        if(me != null)
        comment_username.setText(me.getNom());
        Tracker mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        mTracker.setScreenName("Add Comment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    public void buttonCancelCommentClick(View v){
        super.onBackPressed();
    }

    public void addCommentClick(final View _v){

        // Taps while a submission is running return at once, until the worker clears the flag
        // after starting the next activity.
        if(addClicked) return;
        addClicked=true;
        progressBar2.setVisibility(View.VISIBLE);

        clickedView=_v;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Comment comment = new Comment();
                // idTopic must hold a decimal integer; a missing or non-numeric extra makes
                // parseInt throw on the worker thread.
                comment.setTopicid(Integer.parseInt(idTopic));
                // Unlike the popup, an empty comment text is still sent.
                comment.setComment(comment_text.getText() + "");
                comment.setNom(comment_username.getText() + "");
                DAO.addComment(comment,thisContext);
                // The stored user is rewritten only if one exists and the typed name differs from
                // it, by removing it and adding the updated object.
                if(me != null && !comment.getNom().equals(me.getNom())){
                    db.remove();
                    me.setNom(comment.getNom());
                    db.add(me);
                }
                // Reopens the news screen with the same "idTopic" string so it shows the topic
                // that was just commented on.
                Intent intent = new Intent(clickedView.getContext(), Readnews_Activity.class);
                intent.putExtra("idTopic", idTopic);
                clickedView.getContext().startActivity(intent);
                addClicked=false;
            }
        });
        t.start();

    }
}

/*
 * Shows a list of user comments, each with author, text, relative time and a net vote score, and
 * lets the user like or dislike them. onCreateViewHolder inflates one row layout, and
 * onBindViewHolder fills it from the Comment at that position and attaches the vote listeners.
 * Each vote goes to DAO.likeComment on a new background thread, while the shown score and its
 * color change at once. The generated author names and the voted flag are written back into the
 * Comment objects themselves.
 */
package ma.safe.breakingnewsar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Comment;
import ma.safe.breakingnewsar.mtools.TimeUtils;

public class CommentsAdapter
        extends RecyclerView.Adapter<CommentsAdapter.myViewHolder> {

    private boolean likeClicked=false,dislikeClicked=false;
    private ArrayList<Comment> mDataset;
    private Context context;
    /**
     * Counter for nameless authors, kept for the adapter's lifetime, so numbers follow the order
     * in which rows are first bound, not their list positions.
     */
    private int motatabi3 = 0;
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class myViewHolder extends RecyclerView.ViewHolder  {
        public TextView comment_cardview_name,nbUsercommentLikes,comment_cardview_text,timeAgo;
        public LinearLayout commentLike;
        public ImageView usercommentLikeBtn,usercommentDislikeBtn;

        public myViewHolder(View v) {
            super(v);
            comment_cardview_name=(TextView) v.findViewById(R.id.comment_cardview_name);
            comment_cardview_text=(TextView) v.findViewById(R.id.comment_cardview_text);
            nbUsercommentLikes=(TextView) v.findViewById(R.id.nbUsercommentLikes);
            commentLike=(LinearLayout) v.findViewById(R.id.commentLike);
            usercommentLikeBtn=(ImageView) v.findViewById(R.id.usercommentLikeBtn);
            usercommentDislikeBtn=(ImageView) v.findViewById(R.id.usercommentDislikeBtn);
            timeAgo = (TextView) v.findViewById(R.id.timeAgo);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CommentsAdapter(ArrayList<Comment> myDataset,Context ctx) {
        // A null list becomes an empty one, so getItemCount and binding never touch null; a
        // non-null list is kept by reference, so the caller's later changes reach the adapter.
        mDataset = myDataset;if (mDataset == null) mDataset = new ArrayList<Comment>();
        context=ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only view type 0 is handled; getItemViewType is not overridden and RecyclerView's
        // default returns 0, so every row takes this branch.
        myViewHolder vh = null;
        View v;
        switch (viewType) {
            case 0:// usercomment
                v = inflater.inflate(R.layout.comment_row, parent, false);
               vh = new myViewHolder(v);
                break;
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Comment gridItem = mDataset.get(position);
         Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/sky.ttf");

        if (holder != null) {
            TextView comment_cardview_text = holder.comment_cardview_text;
            TextView comment_cardview_name = holder.comment_cardview_name;
            final TextView nbUsercommentLikes = holder.nbUsercommentLikes;
            ImageView usercommentLikeBtn = holder.usercommentLikeBtn;
            ImageView usercommentDislikeBtn = holder.usercommentDislikeBtn;
            TextView timeAgo = holder.timeAgo;
            // A nameless comment gets a fixed Arabic prefix plus the counter, for example prefix 1
            // and then prefix 2; setNom stores it, so rebinding the same comment keeps its number.
            if (gridItem.getNom().equals("")) {
                motatabi3++;
                gridItem.setNom("متتبع " + motatabi3);
            }
            // Net votes: 5 likes and 2 dislikes show 3, in the positive color.
            int likes = gridItem.getLikes() - gridItem.getDislikes();
            comment_cardview_name.setText(gridItem.getNom());
            comment_cardview_text.setText(gridItem.getComment());
            nbUsercommentLikes.setText(likes + "");
            colorLikes(likes, nbUsercommentLikes);
            try {
                // getTemps must parse as a long timestamp for TimeUtils.ago; non-numeric text
                // throws, and the row shows a fixed Arabic label instead.
                timeAgo.setText(TimeUtils.ago(Long.parseLong(gridItem.getTemps())));

            } catch (Exception ex) {
                timeAgo.setText("الآن");
            }

            comment_cardview_text.setTypeface(myTypeFace);
            comment_cardview_name.setTypeface(myTypeFace);
            nbUsercommentLikes.setTypeface(myTypeFace);
            timeAgo.setTypeface(myTypeFace);

            // The listener is replaced on every bind, so a recycled row votes for the comment it
            // now shows.
            holder.usercommentLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Both buttons test the same liked flag, so once either one has voted, any
                        // further tap on either only shows a toast.
                        if (gridItem.getLiked()) {
                            Toast.makeText(context, "لقد صوتت من قبل لهذا التعليق", Toast.LENGTH_SHORT).show();
                        } else {
                            likeComment(gridItem, 1);
                            // The new score comes from the number on screen, not from the
                            // Comment's counts: a shown 3 becomes 4, and the like and dislike
                            // totals stay unchanged.
                            int likes = Integer.parseInt(nbUsercommentLikes.getText() + "") + 1;
                            nbUsercommentLikes.setText(likes + "");
                            gridItem.setLiked(true);
                            colorLikes(likes, nbUsercommentLikes);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
            holder.usercommentDislikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (gridItem.getLiked()) {
                            Toast.makeText(context, "لقد صوتت من قبل لهذا التعليق", Toast.LENGTH_SHORT).show();
                        } else {
                            likeComment(gridItem, 0);
                            // Same flow as a like, but sends 0 and lowers the shown score, e.g. 0
                            // becomes -1 and takes the negative color.
                            int likes = Integer.parseInt(nbUsercommentLikes.getText() + "") - 1;
                            nbUsercommentLikes.setText(likes + "");
                            gridItem.setLiked(true);
                            colorLikes(likes, nbUsercommentLikes);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        }
    }

  // Sends the vote in the background (1 = like, 0 = dislike)
  private void likeComment(final Comment comment,final int value){
      // The network call runs off the UI thread and its exceptions are swallowed, so the row and
      // flag are already updated whatever the call's outcome.
      Thread t=new Thread(new Runnable() {
          @Override
          public void run() {
              try {
                  DAO.likeComment(comment,value);
              }catch(Exception ex){

              }
          }
      });
      t.start();
  }
    private void colorLikes(int likes,TextView nbUsercommentLikes){
        if(likes==0)
            nbUsercommentLikes.setTextColor(Color.parseColor("#6C6C6C"));
        else if(likes<0)
            nbUsercommentLikes.setTextColor(Color.parseColor("#EF6854"));
        else
            nbUsercommentLikes.setTextColor(Color.parseColor("#32C048"));
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }



}

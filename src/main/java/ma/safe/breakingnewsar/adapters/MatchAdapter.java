/*
 * Renders one mixed list in which each Match item is either a league header or a match row, as
 * isMatch decides. getItemViewType maps that flag to 0 for a match and 1 for a header,
 * onCreateViewHolder inflates the layout and holder for that type, and onBindViewHolder casts back
 * to that holder, so all three must read the same flag for a position. Both row kinds carry a
 * follow button whose background reflects the subscription state, read through the Match object
 * with the context. Tapping a match row opens a detail screen chosen by source.
 */
package ma.safe.breakingnewsar.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.Detail_match_Activity;
import ma.safe.breakingnewsar.DirectMatchActivity;
import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.models.Match;

/**
 * Match Adapter to render match rows and league header rows
 */
public class MatchAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Chooses the screen a match tap opens: 1 opens DirectMatchActivity, and any other value opens
     * Detail_match_Activity.
     */
    int source=0;

    private ArrayList<Match> mDataset;
    private Context context;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public TextView timeMatch,team1,team2,score1,score2;
        public ImageView logo1,logo2;
        public View match_row_zone;
        public Button subscribeMatchRow;



        public myViewHolder(View v) {
            super(v);
            this.match_row_zone=v.findViewById(R.id.match_row_zone);
            timeMatch = (TextView) v.findViewById(R.id.timeMatch);
            team1=(TextView) v.findViewById(R.id.team1name);
            team2=(TextView) v.findViewById(R.id.team2name);
            logo1=(ImageView) v.findViewById(R.id.imageteam1);
            logo2=(ImageView) v.findViewById(R.id.imageteam2);
            score1=(TextView) v.findViewById(R.id.score1);
            score2=(TextView) v.findViewById(R.id.score2);
            subscribeMatchRow=(Button) v.findViewById(R.id.subscribeMatchRow) ;

        }


    }
    public static class champViewHolder extends RecyclerView.ViewHolder{
        public TextView ligue;
        public ImageView ligaImage;
        public Button subscribeLeagueRow;

       public champViewHolder(View v) {
            super(v);
             ligue = (TextView) v.findViewById(R.id.ligue);
            ligaImage=(ImageView) v.findViewById(R.id.liga);
            subscribeLeagueRow=(Button) v.findViewById(R.id.subscribeLeagueRow);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public MatchAdapter(ArrayList<Match> myDataset,Context ctx,int src) {
        // Positions come straight from this list, so its order decides where headers fall among
        // the matches.
        mDataset = myDataset;
        context=ctx;
        source=src;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh=null;
        View v;
        switch (viewType) {
            case 0:// un match
                v = inflater.inflate(R.layout.row_match, parent, false);
               vh =new myViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.row_league, parent, false);
                vh=new champViewHolder(v);
                break;
        }

        // vh would stay null only for a type other than 0 or 1, which getItemViewType never
        // returns.
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rvh, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Match gridItem = mDataset.get(position);
        if(rvh!=null) {
            // Header branch: the cast below works only because getItemViewType returned 1 for this
            // same position, which made onCreateViewHolder build a champViewHolder.
            if((!gridItem.isMatch())){
                champViewHolder holder=(champViewHolder) rvh;
                TextView ligue = holder.ligue;
                ImageView ligaImage = holder.ligaImage;
                final Button subscribeLeagueRow=holder.subscribeLeagueRow;

                ligue.setText(gridItem.getChampionnat());
                // The league logo loads asynchronously, scaled to 20 by 20 pixels; the match logos
                // below use 30 by 30.
                Picasso.with(context)
                        .load(gridItem.getChampionnatlogo())
                        .resize(20, 20)
                        .into(ligaImage);
                // The background is reset from stored state on every bind, because a recycled
                // button may still show the previous row's followed look.
                if(!gridItem.amISubscribedLeague(gridItem.getChampionnatid(),context))
                    leagueUnfollowed(subscribeLeagueRow,gridItem);
                else
                    leagueFollowed(subscribeLeagueRow,gridItem);

                // Replaced on each bind, so a recycled header button acts on this item's league
                // id.
                subscribeLeagueRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is read again at click time rather than taken from bind, so
                        // repeated taps toggle correctly; the background changes first, then the
                        // subscription call runs.
                        if(gridItem.amISubscribedLeague(gridItem.getChampionnatid(),context)){
                            leagueUnfollowed(subscribeLeagueRow,gridItem);
                            gridItem.unsubscribeLeague(gridItem.getChampionnatid(),context);
                        }
                        else{
                            leagueFollowed(subscribeLeagueRow,gridItem);
                            gridItem.subscribeLeague(gridItem.getChampionnatid(),context);
                        }
                    }

                });
            }
            else {// un match
                myViewHolder holder=(myViewHolder) rvh;
                View match_row_zone=holder.match_row_zone;
                TextView timeMatch = holder.timeMatch;
                TextView team1 = holder.team1;
                TextView team2=holder.team2;
                ImageView logo1=holder.logo1;
                ImageView logo2=holder.logo2;
                TextView score1=holder.score1;
                TextView score2=holder.score2;
                final Button subscribeMatchRow=holder.subscribeMatchRow;

                timeMatch.setText(gridItem.getTime());
                team1.setText(gridItem.getTeam1());
                team2.setText(gridItem.getTeam2());
                score1.setText(gridItem.getScore1());
                score2.setText(gridItem.getScore2());
                Picasso.with(context)
                        .load(gridItem.getLogo1())
                        .resize(30, 30)
                        .into(logo1);

                Picasso.with(context)
                        .load(gridItem.getLogo2())
                        .resize(30, 30)
                        .into(logo2);
                if(!gridItem.amISubscribedMatch(context))
                    matchUnfollowed(subscribeMatchRow,gridItem);
                else
                    matchFollowed(subscribeMatchRow,gridItem);
                // Tapping anywhere in the match zone opens the detail screen for the item bound
                // here.
                match_row_zone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Requires the adapter's context to be an Activity; it supplies the fade
                        // transition after the new screen starts.
                        Activity activity=(Activity)context;

                        Class targetActivity=(source==1)?DirectMatchActivity.class:Detail_match_Activity.class;

                        Intent intent=new Intent(context,targetActivity);
                        // Each value is concatenated into a String, so ids and scores arrive as
                        // String extras, and a null field arrives as the text null.
                        intent.putExtra("id",gridItem.getId()+"");
                        intent.putExtra("team1Id",gridItem.getTeam1id()+"");
                        intent.putExtra("team2Id",gridItem.getTeam2id()+"");
                        intent.putExtra("team1Name",gridItem.getTeam1()+"");
                        intent.putExtra("team2Name",gridItem.getTeam2()+"");
                        intent.putExtra("team1Logo",gridItem.getLogo1()+"");
                        intent.putExtra("team2Logo",gridItem.getLogo2()+"");
                        intent.putExtra("team1Score",gridItem.getScore1()+"");
                        intent.putExtra("team2Score",gridItem.getScore2()+"");
                        context.startActivity(intent);
                        // Must come after startActivity to replace the default transition with a
                        // fade in and fade out.
                        activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

                    }

                });
                // Same toggle order as the league button, but for this single match, through
                // amISubscribedMatch, subscribeMatch and unsubscribeMatch.
                subscribeMatchRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(gridItem.amISubscribedMatch(context)){
                            matchUnfollowed(subscribeMatchRow,gridItem);
                            gridItem.unsubscribeMatch(context);
                        }
                        else{
                            matchFollowed(subscribeMatchRow,gridItem);
                            gridItem.subscribeMatch(context);
                        }
                    }
                });
            }

        }

    }


    /**
     * Followed leagues and followed matches share one drawable, while the unfollowed states use
     * separate drawables for leagues and matches.
     */
    private void leagueFollowed(Button subscribeLeagueRow,Match gi){
        subscribeLeagueRow.setBackgroundResource(R.drawable.activenotifleague);
    }
    private void leagueUnfollowed(Button subscribeLeagueRow,Match gi){
        subscribeLeagueRow.setBackgroundResource(R.drawable.notifleague);
    }
    private void matchFollowed(Button subscribeMatchRow,Match gi){
        subscribeMatchRow.setBackgroundResource(R.drawable.activenotifleague);
    }
    private void matchUnfollowed(Button subscribeMatchRow,Match gi){
        subscribeMatchRow.setBackgroundResource(R.drawable.notifmatch);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Returns 0 for matches and 1 for headers; these values must match the case labels in
        // onCreateViewHolder.
        if(mDataset.get(position).isMatch())
            return 0;
        else
            return 1;
    }

}

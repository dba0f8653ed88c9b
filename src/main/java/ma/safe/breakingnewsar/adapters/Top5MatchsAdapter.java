/*
 * Lists past matches around a target team, showing both names, both scores, the date, the team and
 * competition logos, and a form badge. The badge marks each match as a draw, win or loss from the
 * target team's side. The constructor fixes two settings for the adapter's life: teamcible decides
 * which score belongs to the target, and isFaceaFace hides the badge altogether. Every row uses
 * one layout, and binding runs inside a try that swallows any failure.
 */
package ma.safe.breakingnewsar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.models.Match;

public class Top5MatchsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Match> mDataset;
    private Context context;

    /**
     * When true, the badge is set to GONE on each bind. Nothing sets it back to visible, which is
     * consistent because this flag never changes after construction.
     */
    private boolean isFaceaFace = false;

    /**
     * Compared by exact string equality with each match's team1 name. If it is null, that
     * comparison throws, the catch below swallows it, and the badge is left untouched.
     */
    private String teamcible = "";

    public Top5MatchsAdapter(ArrayList<Match> myDataset, Context context, boolean isface, String teamcible) {
        mDataset = myDataset;
        this.context = context;
        this.isFaceaFace = isface;
        this.teamcible = teamcible;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {

        public TextView team1name;
        public TextView team2name;
        public ImageView imageteam1;
        public ImageView imageteam2;
        public ImageView logoChampionnat;
        public TextView score1cinq;
        public TextView score2cinq;
        public TextView datematch;
        public TextView forme;

        public myViewHolder(View v) {
            super(v);

            team1name = (TextView) v.findViewById(R.id.team1name);
            team2name = (TextView) v.findViewById(R.id.team2name);
            imageteam1 = (ImageView) v.findViewById(R.id.imageteam1);
            imageteam2 = (ImageView) v.findViewById(R.id.imageteam2);
            logoChampionnat = (ImageView) v.findViewById(R.id.logoChampionnat);
            score1cinq = (TextView) v.findViewById(R.id.score1cinq);
            score2cinq = (TextView) v.findViewById(R.id.score2cinq);
            datematch = (TextView) v.findViewById(R.id.datematch);
            forme = (TextView) v.findViewById(R.id.forme);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_last_5_matchs, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This lookup sits outside the try, so a position past the end throws instead of being
        // swallowed.
        final Match gridItem = mDataset.get(position);

        try
        {

            if(holder!=null){
                myViewHolder hold = (myViewHolder) holder;

                TextView team1name = hold.team1name;
                TextView team2name = hold.team2name;
                ImageView imageteam1 = hold.imageteam1;
                ImageView imageteam2 = hold.imageteam2;
                ImageView logoChampionnat = hold.logoChampionnat;
                TextView score1cinq = hold.score1cinq;
                TextView score2cinq = hold.score2cinq;
                TextView datematch = hold.datematch;
                TextView forme = hold.forme;

                if(isFaceaFace){
                    forme.setVisibility(View.GONE);
                }



                team1name.setText(gridItem.getTeam1());
                team2name.setText(gridItem.getTeam2());


                score1cinq.setText(gridItem.getScore1());
                score2cinq.setText(gridItem.getScore2());

                datematch.setText(gridItem.getDate());

                // Logo file names are appended to a fixed upload address; the same address serves
                // both team logos and the competition logo.
                Picasso.with(context)
                        .load("https://www.sportsfeed.example/uploads/" + gridItem.getLogo1())
                        .into(imageteam1);
                Picasso.with(context)
                        .load("https://www.sportsfeed.example/uploads/" + gridItem.getLogo2())
                        .into(imageteam2);

                Picasso.with(context)
                        .load("https://www.sportsfeed.example/uploads/" + gridItem.getChampionnatlogo())
                        .into(logoChampionnat);


                // score1 is always the target team's score
                int score1=0;
                int score2 =0;

                // For example, with target "A", team1 "B", score1 "1" and score2 "3", the target
                // is team2, so score1=3 and score2=1, and the badge shows "G".
                if(teamcible.equals(gridItem.getTeam1())){
                    score1 = Integer.parseInt(gridItem.getScore1());
                    score2 = Integer.parseInt(gridItem.getScore2());
                }else{
                    score1 = Integer.parseInt(gridItem.getScore2());
                    score2 = Integer.parseInt(gridItem.getScore1());
                }

                // Draw ("N"), win ("G") or loss ("P"). A score that does not parse leaves the text
                // and background as they were, which a recycled row may have filled with another
                // match's result.
                if(score1==score2){
                    forme.setText("N");
                    forme.setBackgroundResource(R.drawable.form2);
                }else if(score1>score2){
                    forme.setText("G");
                    forme.setBackgroundResource(R.drawable.form3);
                }else{
                    forme.setText("P");
                    // A loss sets a plain colour, while a draw or win sets a drawable. A later
                    // bind of this row replaces the colour with a drawable.
                    forme.setBackgroundColor(Color.parseColor("#F44336"));
                }




            }
        }catch (Exception e){}

    }

    @Override
    public int getItemCount() {

        // The list must not be null, because size() is called on it directly.
        return mDataset.size();
    }

}

package ma.safe.breakingnewsar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.models.Chrono;
import ma.safe.breakingnewsar.models.Match;

/**
 * Renders match events (a Chrono per row) in a list, with a separate row layout for each team
 * side.
 */
public class ActionAdapter
        extends RecyclerView.Adapter<ActionAdapter.myViewHolder> {

    private ArrayList<Chrono> mDataset;
    private Context context;
    private Match match;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public TextView action1PlayerName,actionTime;
        public ImageView action1Option,playerChronoPhoto;

        public myViewHolder(View v) {
            super(v);
            action1PlayerName=(TextView) v.findViewById(R.id.action1PlayerName);
            action1Option=(ImageView) v.findViewById(R.id.action1Option);
            actionTime=(TextView) v.findViewById(R.id.actionTime);
            playerChronoPhoto=(ImageView) v.findViewById(R.id.playerChronoPhoto);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ActionAdapter(ArrayList<Chrono> myDataset, Context ctx,Match m) {
        mDataset = myDataset;
        context=ctx;
        match=m;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v ;
        // View type 1 (team 1) uses row_chrono1; any other value, including 2, falls back to
        // row_chrono2.
        switch(viewType){
            case 1:
                v = inflater.inflate(R.layout.row_chrono1, parent, false);
                break;
            default:
                v = inflater.inflate(R.layout.row_chrono2, parent, false);
        }
        return new myViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if(holder!=null) {
            // The holder is reused, so every view below is set on each bind; leaving one out would
            // show data from an earlier row.
            final Chrono chrono = mDataset.get(position);
            TextView action1Name=holder.action1PlayerName;
            ImageView action1Image=holder.action1Option;
            TextView actionTime=holder.actionTime;
            ImageView playerChronoPhoto=holder.playerChronoPhoto;
            action1Name.setText(chrono.getJoueur().getNom());
            // getOption() is used directly as a drawable resource id, so it must hold a valid
            // R.drawable value.
            action1Image.setImageResource(chrono.getOption());
            actionTime.setText(chrono.getMinute()+"'");
            // Only rows whose option is the "but" drawable show the player's photo; all other rows
            // hide it with GONE so no space is left.
            if(R.drawable.but==chrono.getOption()) {
                playerChronoPhoto.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(chrono.getJoueur().getPhoto())
                        .into(playerChronoPhoto);
            }
            else
                playerChronoPhoto.setVisibility(View.GONE);

        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Only team 1 maps to type 1; every other team value, 0 included, is drawn with the type 2
        // layout.
        if(mDataset.get(position).getTeam()==1)
            return 1;
        else
            return 2;
    }

}

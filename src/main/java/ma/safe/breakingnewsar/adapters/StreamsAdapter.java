/*
 * Lists Stream entries with a player name, a percentage and a language image. Tapping the row or
 * its play button opens an OpenLinkPopup whose link is built from the stream's id. Every position
 * uses the same layout and holder. Both click handlers cast the constructor's Context to Activity,
 * so it must be an Activity.
 */
package ma.safe.breakingnewsar.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.OpenLinkPopup;
import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.models.Stream;

public class StreamsAdapter extends RecyclerView.Adapter<StreamsAdapter.myViewHolder> {

    private ArrayList<Stream> mDataset;
    private Context context;

    public StreamsAdapter(ArrayList<Stream> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {

        public TextView playerName;
        public TextView pourcentage;
        public ImageView langue;
        public View cview;
        public ImageButton play;


        public myViewHolder(View v) {
            super(v);
            playerName = (TextView) v.findViewById(R.id.playerName);
            pourcentage = (TextView) v.findViewById(R.id.pourcentage);
            langue = (ImageView) v.findViewById(R.id.langue);
            cview = v.findViewById(R.id.cview);
            play = (ImageButton) v.findViewById(R.id.play);



        }
    }

    @Override
    public StreamsAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_stream, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, int position) {

        // Nothing here catches exceptions, so a bad position or a null field throws out of the
        // bind.
        final Stream gridItem = mDataset.get(position);

        TextView playerName = holder.playerName;
        TextView pourcentage = holder.pourcentage;
        ImageView langue = holder.langue;
        View cview = holder.cview;
        ImageButton play = holder.play;


        playerName.setText(gridItem.getPlayer());
        // The value is shown as given, with a percent sign appended, so 75 becomes "75%".
        pourcentage.setText(gridItem.getPourcentage()+"%");

        // The language value is passed to Picasso as an image location and loaded into the icon.
        Picasso.with(context)
                .load(gridItem.getLangue())
                .into(langue);


        // Both listeners are set again on every bind, so a recycled row opens the stream it
        // currently shows.
        cview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) context;
                Bundle bundle = new Bundle();
                // The link is a fixed address followed by the stream id, handed to the popup in
                // its arguments bundle under "link".
                bundle.putString("link", "http://m.videohub.example/"+gridItem.getId());
                OpenLinkPopup popup = new OpenLinkPopup();
                popup.init(context);
                popup.setArguments(bundle);
                popup.show(activity.getFragmentManager(),"");
            }
        });


        // The play button does exactly what a tap on the row does and opens the same link.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) context;
                Bundle bundle = new Bundle();
                bundle.putString("link", "http://m.videohub.example/"+gridItem.getId());
                OpenLinkPopup popup = new OpenLinkPopup();
                popup.init(context);
                popup.setArguments(bundle);
                popup.show(activity.getFragmentManager(),"");
            }
        });




    }

    @Override
    public int getItemCount() {

        // The list must not be null, because size() is called on it directly.
        return mDataset.size();
    }

}

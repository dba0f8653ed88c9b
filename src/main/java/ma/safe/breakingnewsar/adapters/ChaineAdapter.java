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
import ma.safe.breakingnewsar.models.Chaine;

/**
 * Lists channels with their name, a language image and a paid or free marker; there is a single
 * row layout.
 */
public class ChaineAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Chaine> mDataset;
    private Context context;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public TextView nomChannel;
        public ImageView payedChannel,langueChannel;

        public myViewHolder(View v) {
            super(v);
            nomChannel=(TextView) v.findViewById(R.id.nomChannel);
            langueChannel=(ImageView) v.findViewById(R.id.langueChannel);
            payedChannel=(ImageView) v.findViewById(R.id.payedChannel);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ChaineAdapter (ArrayList<Chaine> myDataset,Context ctx) {
        mDataset = myDataset;
        context=ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chaines, parent, false);

        return new myViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rvh, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Chaine chaine = mDataset.get(position);
        // Any exception while binding is swallowed, so a bad row can stay partly bound or keep
        // views from a recycled row.
        if(rvh!=null) {
            try {
                // The cast holds because onCreateViewHolder only ever creates myViewHolder.
                myViewHolder holder = (myViewHolder) rvh;
                TextView nomChannel = holder.nomChannel;
                ImageView langueChannel = holder.langueChannel;
                ImageView payedChannel = holder.payedChannel;
                // Both branches set an image, so a recycled row never keeps the previous channel's
                // paid marker.
                if(chaine.getPayed()) payedChannel.setImageResource(R.drawable.dolar);
                else payedChannel.setImageResource(R.drawable.free);

                nomChannel.setText(chaine.getName());
                // getLangue() is passed to Picasso as the image to load for the language, not
                // shown as text. An empty one goes as null, which clears the recycled row's image.
                Picasso.with(context)
                        .load(chaine.getLangue().isEmpty() ? null : chaine.getLangue())
                        .into(langueChannel);

            }catch(Exception ex){

            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}

package ma.safe.breakingnewsar.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.data.sourcesParser;
import ma.safe.breakingnewsar.models.NewsSource;

/**
 * Lists news sources; tapping a row flips the source between active and non-active and saves the
 * change.
 */
public class sourcesAdapter extends RecyclerView.Adapter<sourcesAdapter.myViewHolder> {

    private ArrayList<NewsSource> mDataset;

    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public sourcesAdapter(ArrayList<NewsSource> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class myViewHolder extends RecyclerView.ViewHolder {

        public TextView sourcename;
        public ImageView sourceactive;
        public ImageView sourceicon;
        public TextView sourceurl;
        public View sourcerow;

        public myViewHolder( View v) {
            super(v);
            sourcename = (TextView) v.findViewById(R.id.sourcename);
            sourceurl = (TextView) v.findViewById(R.id.sourceurl);
            sourceicon = (ImageView) v.findViewById(R.id.sourceicon);
            sourceactive = (ImageView) v.findViewById(R.id.sourceactive);
            sourcerow = v.findViewById(R.id.sourcerow);

        }

    }


    // Create new views (invoked by the layout manager)
    @Override
    public myViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View myView = null;

        // Only view type 0 is handled; this adapter does not override getItemViewType, so the
        // layout manager always asks for 0.
        switch (viewType){
            case 0:
                myView = inflater.inflate(R.layout.source_row, parent, false);
                return new myViewHolder(myView);

        }

        return null;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final NewsSource gridItem = mDataset.get(position);

        ImageView sourceactive = holder.sourceactive;
        TextView sourcename = holder.sourcename;
        ImageView sourceicon = holder.sourceicon;
        TextView sourceurl = holder.sourceurl;
        View sourcerow = holder.sourcerow;



        if (holder != null){

            sourcename.setText(gridItem.getName());


            String url = gridItem.getUrl();

            sourceurl.setText(url);

            Picasso.with(context).load(gridItem.getLogo()).into(sourceicon);

            if(gridItem.getActive()){
                sourceactive.setImageResource(R.drawable.ic_source_active);
            }else{
                sourceactive.setImageResource(R.drawable.ic_source_nonactive);
            }


            // The listener is set again on every bind, so a recycled row always acts on the item
            // it currently shows.
            holder.sourcerow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A new parser re-reads the "sources" preference, so toggles made from other
                    // rows are kept.
                    final sourcesParser parser = new sourcesParser(context);

                    // The icon and the item's flag change first, so the row shows the tap even if
                    // saving throws; that exception is only logged.
                    if(gridItem.getActive()){
                        sourceactive.setImageResource(R.drawable.ic_source_nonactive);
                        gridItem.setActive(false);
                        try{
                        parser.updateSource(gridItem.getUrl(),false);
                        }catch (Exception e){
                           e.printStackTrace();
                        }
                    }else{
                        sourceactive.setImageResource(R.drawable.ic_source_active);
                        gridItem.setActive(true);
                        try{
                        parser.updateSource(gridItem.getUrl(),true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    // Runs after updateSource, whose saveData commits synchronously, so the
                    // "sources" string read here already includes this tap.
                    Thread thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run() {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            String nonactives = preferences.getString("sources", "");
                            DAO.updateSourcesX(nonactives,context);
                        }
                    });

                    thread.start();


                }
            });

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}

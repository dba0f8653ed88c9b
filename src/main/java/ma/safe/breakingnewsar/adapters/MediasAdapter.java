/*
 * Feeds a RecyclerView from a list of Medias and picks, for each row, either a media card or a
 * native express ad according to the item's own type (0 or 1). getItemViewType reads that type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only media cards
 * with a title, a Picasso-loaded picture, an elapsed time and a tap that opens an OpenLinkPopup.
 * The Context passed to the constructor loads images and is also cast to Activity to show the
 * popup, so it must be an Activity.
 */
package ma.safe.breakingnewsar.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.OpenLinkPopup;
import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.models.Medias;
import ma.safe.breakingnewsar.mtools.TimeUtils;

public class MediasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>   {

    /**
     * Kept by reference, so later changes to the caller's list show up once the adapter is
     * notified.
     */
    private ArrayList<Medias> mDataset;
    private Context context;

    public MediasAdapter(ArrayList<Medias> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
    }


    /**
     * The ad is requested once, when the holder is created; rebinding a recycled ad row does not
     * request a new one.
     */
    public static class adsViewHolder extends RecyclerView.ViewHolder {
        public NativeExpressAdView mAdViewNative;
        public adsViewHolder(View v) {
            super(v);
            mAdViewNative = (NativeExpressAdView) v.findViewById(R.id.adViewInMedias);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewNative.loadAd(adRequest);
        }
    }


    public static class myViewHolder extends RecyclerView.ViewHolder {

        public View cview;
        public ImageView mediaPhoto;
        public TextView mediaTitle;
        public TextView mediaAgo;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
            mediaPhoto = (ImageView) v.findViewById(R.id.mediaPhoto);
            mediaTitle = (TextView) v.findViewById(R.id.mediaTitle);
            mediaAgo = (TextView) v.findViewById(R.id.mediaAgo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater viewFactory = LayoutInflater.from(parent.getContext());
        View view = null;


        // The view type comes from getItemViewType, so it is whatever Medias.getType() returns;
        // any value other than 0 or 1 falls through to the null return.
        switch (viewType) {
            case 0:
                view = viewFactory.inflate(R.layout.row_media, parent, false);
                return new myViewHolder(view);
            case 1:
                view = viewFactory.inflate(R.layout.ads_medias_row, parent, false);
                return new adsViewHolder(view);
        }

        return null;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Any exception during binding is swallowed and leaves the row as it was, including a
        // position past the end, a non-numeric time or an ad holder failing the cast.
        try
        {
            final Medias gridItem = mDataset.get(position);
            if(holder!=null){
                // ad rows fail this cast and are skipped by the catch below
                final myViewHolder hold = (myViewHolder) holder;
                View cview = hold.cview;
                ImageView mediaPhoto = hold.mediaPhoto;
                TextView mediaTitle = hold.mediaTitle;
                TextView mediaAgo = hold.mediaAgo;


                mediaTitle.setText(gridItem.getTitre());

                Picasso.with(context)
                        .load(gridItem.getImage())
                        .into(mediaPhoto);

                // getTemps must be a decimal long in a string. If it is not, for example "abc",
                // parseLong throws after the title and picture are already set, so this row gets
                // no click listener.
                mediaAgo.setText(TimeUtils.ago(Long.parseLong(gridItem.getTemps())));

                // The listener is replaced on every bind, so a recycled card opens the link of the
                // item it now shows.
                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity activity = (Activity) context;
                        Bundle bundle = new Bundle();
                        // The link is a fixed video address followed by the item id, and it
                        // reaches the popup only through its arguments bundle under "link".
                        bundle.putString("link", "http://v.videohub.example/" + gridItem.getId());
                        OpenLinkPopup popup = new OpenLinkPopup();
                        popup.init(context);
                        popup.setArguments(bundle);
                        popup.show(activity.getFragmentManager(),"");
                    }
                });
            }
        }catch (Exception e){}

    }



    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (mDataset == null) return 0;
        return mDataset.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        // No null check is needed here, because RecyclerView only asks for positions below
        // getItemCount.
        return mDataset.get(position).getType();
    }


}

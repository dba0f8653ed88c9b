/*
 * Shows a list of Video items in a RecyclerView using four row kinds: plain video rows, breaking
 * rows, native ad rows and banner ad rows. getItemViewType picks each row's kind from the item,
 * and onCreateViewHolder inflates the matching layout. The two content kinds share myViewHolder,
 * and onBindViewHolder fills it with the title, relative time, custom font, like state and an
 * optional picture. It also wires a tap on the card to open the video link in a popup and a tap on
 * the heart to toggle the like through DAO. Ad holders start loading their ad when they are
 * created, and binding does nothing more for them.
 */
package ma.safe.breakingnewsar.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.OpenLinkPopup;
import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.models.Video;
import ma.safe.breakingnewsar.mtools.TimeUtils;
import ma.safe.breakingnewsar.mySql.dbUser;

public class videoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Video> mDataset;
    private int categorie;
    /**
     * Target width in pixels for Picasso's resize; the height of 0 lets Picasso keep the picture's
     * aspect ratio.
     */
    private int imgwidth;
    private InterstitialAd interstitial;
    private boolean interstitialDisplayed = true;


    /**
     * Must be an Activity, because the card click handler casts it to one to get a
     * FragmentManager.
     */
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public videoAdapter(ArrayList<Video> myDataset, Context context, int imgwidth, int categorie, InterstitialAd interstitial) {
        mDataset = myDataset;
        this.context = context;
        this.imgwidth = imgwidth;
        this.categorie = categorie;
        this.interstitial = interstitial;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class myViewHolder extends RecyclerView.ViewHolder {

        public TextView topicCategorie;
        public TextView textViewContentRow;
        public ImageView imageViewContentRow;
        public ImageView imageViewSourceDefault;
        public TextView textViewTimeAgo;
        public ImageButton RowContent_LikeAction;
        public CardView cview;
        public TextView breaking_name;

        public myViewHolder( View v) {
            super(v);
            topicCategorie = (TextView) v.findViewById(R.id.topicCategorie);
            textViewContentRow = (TextView) v.findViewById(R.id.textViewContentRow);
            imageViewContentRow = (ImageView) v.findViewById(R.id.imageViewContentRow);
            imageViewSourceDefault = (ImageView) v.findViewById(R.id.imageViewSourceDefault);
            textViewTimeAgo = (TextView) v.findViewById(R.id.textViewTimeAgo);
            RowContent_LikeAction = (ImageButton) v.findViewById(R.id.RowContent_LikeAction);
            cview = (CardView) v.findViewById(R.id.cview);
            breaking_name = (TextView) v.findViewById(R.id.breaking_name);

        }

    }

    /**
     * The native ad is requested once, when the holder is built. A recycled holder keeps the ad it
     * already loaded and is not asked to load again on bind.
     */
    public static class adsViewHolder extends RecyclerView.ViewHolder {

        public NativeExpressAdView mAdViewNative;

        public adsViewHolder( View v) {
            super(v);
            mAdViewNative = (NativeExpressAdView) v.findViewById(R.id.adViewInList);
            // Create ad request.
            AdRequest adRequestNative = new AdRequest.Builder().build();

            // Begin loading the native ad.
            mAdViewNative.loadAd(adRequestNative);

        }

    }

    /**
     * Like adsViewHolder, but for a banner AdView; the banner is also requested only once, at
     * construction.
     */
    public static class bannerViewHolder extends RecyclerView.ViewHolder {

        public AdView mAdViewBanner;

        public bannerViewHolder( View v) {
            super(v);
            mAdViewBanner = (AdView) v.findViewById(R.id.adViewInListBanner);
            // Create ad request.
            AdRequest adRequestBanner = new AdRequest.Builder().build();

            // Begin loading the banner.
            mAdViewBanner.loadAd(adRequestBanner);

        }

    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View myView = null;

        // These view types match the values from getItemViewType: 0 is a video row, 1 a native ad,
        // 2 a breaking row and 3 a banner. Any other value falls through and returns null.
        switch (viewType){
            case 0: //TOPIC
                myView = inflater.inflate(R.layout.row_video, parent, false);

                return new myViewHolder(myView);
            case 1: //ADSRATE
                myView = inflater.inflate(R.layout.ads_row, parent, false);
                return new adsViewHolder(myView);
            // Breaking rows reuse myViewHolder, so the content_row_breaking layout needs every id
            // that holder looks up. A missing view leaves a null field, and binding it throws into
            // the catch below.
            case 2: //BREAKING
                myView = inflater.inflate(R.layout.content_row_breaking, parent, false);
                return new myViewHolder(myView);
            case 3:
                myView = inflater.inflate(R.layout.ads_banner_row, parent, false);
                return new bannerViewHolder(myView);
        }

        return null;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
         // Every exception during binding is swallowed without logging. A row that fails partway,
         // for example on a non-numeric time, keeps whatever a previous item left in the views
         // that were not yet reset.
         try {
             // - get element from your dataset at this position
             // - replace the contents of the view with that element

             final Video gridItem = mDataset.get(position);

             // The font is reloaded from assets on each bind instead of being cached.
             final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sky.ttf");


             // The switch uses the item's stored view type, not getItemViewType. So a breaking
             // item whose stored type is 0 is bound through the shared content case.
             int type = gridItem.getViewType();

             if (holder != null) {

                 switch (type) {
                     case 0:
                     case 2:

                         final myViewHolder hdl = (myViewHolder) holder;

                         TextView topicCategorie = hdl.topicCategorie;
                         TextView textViewContentRow = hdl.textViewContentRow;
                         ImageView imageViewContentRow = hdl.imageViewContentRow;
                         ImageView imageViewSourceDefault = hdl.imageViewSourceDefault;
                         TextView textViewTimeAgo = hdl.textViewTimeAgo;
                         CardView cview = hdl.cview;
                         final ImageButton RowContent_LikeAction = hdl.RowContent_LikeAction;
                         TextView breaking_name = hdl.breaking_name;


                         textViewContentRow.setText(gridItem.getTitle());
                         // getTemps must hold a number as a string; parseLong throws on anything
                         // else, and the outer catch stops the rest of the binding.
                         textViewTimeAgo.setText(TimeUtils.ago(Long.parseLong(gridItem.getTemps())));

                         textViewContentRow.setTypeface(typeface);
                         textViewTimeAgo.setTypeface(typeface);
                         topicCategorie.setTypeface(typeface);
                         breaking_name.setTypeface(typeface);

                         // Reads the current like state from the local database, so each bind
                         // shows the stored state rather than one cached in the item.
                         final dbUser db = dbUser.getInstance(context);

                         if (db.isNewsLiked(gridItem.getId())) {
                             RowContent_LikeAction.setImageResource(R.drawable.ic_red_heart);
                         } else {
                             RowContent_LikeAction.setImageResource(R.drawable.ic_favorite_black_24dp);
                         }

                         // Cancelling any pending load and clearing the image comes first.
                         // Otherwise a recycled holder would show the previous item's picture, or
                         // receive it later when an old request finishes.
                         Picasso.with(context).cancelRequest(imageViewContentRow);
                         imageViewContentRow.setImageDrawable(null);
                         if (gridItem.getImage() != null) {

                             if (!gridItem.getImage().isEmpty()) {

                                 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                                 // The "photos" setting defaults to true, so pictures load unless
                                 // the user has turned them off. A null or empty image URL leaves
                                 // the view blank.
                                 boolean loadPhotos = sharedPreferences.getBoolean("photos", true);


                                 if (loadPhotos) {
                                     Picasso.with(context).load(gridItem.getImage()).resize(imgwidth, 0).into(imageViewContentRow);
                                 }
                             }
                         }

                         hdl.cview.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 // This runs later, outside the bind try block, so a context that
                                 // is not an Activity throws here when the card is tapped.
                                 Activity activity = (Activity) context;
                                 Bundle bundleOpenLinkPopup = new Bundle();
                                 // The link is a fixed base address followed by the item's id.
                                 bundleOpenLinkPopup.putString("link", "http://v.video-host.example/" + gridItem.getId());
                                 OpenLinkPopup openLinkPopup = new OpenLinkPopup();
                                 openLinkPopup.init(context);
                                 openLinkPopup.setArguments(bundleOpenLinkPopup);
                                 openLinkPopup.show(activity.getFragmentManager(), "");
                             }
                         });


                         RowContent_LikeAction.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 // After DAO changes the like, the icon is set by asking the
                                 // database again, so it shows the stored result rather than
                                 // simply flipping.
                                 DAO.likeTopic(gridItem, context);

                                 if (db.isNewsLiked(gridItem.getId())) {
                                     RowContent_LikeAction.setImageResource(R.drawable.ic_red_heart);
                                 } else {
                                     RowContent_LikeAction.setImageResource(R.drawable.ic_favorite_black_24dp);
                                 }


                             }
                         });


                         break;
                     // Native ad rows need no binding, because their ad was requested when the
                     // holder was created.
                     case 1:

                         adsViewHolder hdlAds = (adsViewHolder) holder;

                         break;

                 }
             }
         }catch (Exception ex){

         }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // A null dataset shows an empty list. getItemViewType is then never called, which matters
        // because it reads mDataset without a null check.
        if(mDataset == null){
            return 0;
        }

        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {

        Video topic = mDataset.get(position);
        // The breaking flag overrides the stored type. For example, an item with stored type 0 and
        // breaking set gets the breaking layout, type 2.
        if(topic.getBreaking()){
            return 2; //return BREAKING
        }
        return topic.getViewType();
    }

    public void openNews(Topic topic){

    }
}

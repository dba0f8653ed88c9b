/*
 * Feeds a news list of Topics that mixes article cards, breaking-news cards and two kinds of ad
 * rows. getItemViewType returns 2 for breaking topics and otherwise the topic's own view type.
 * onCreateViewHolder gives types 0 and 2 the same article holder with different layouts, and types
 * 1 and 3 ad holders. Binding fills the card, reads the liked state from the dbUser store, and
 * wires a tap on the card to open Readnews_Activity and a tap on the heart to DAO.likeTopic. The
 * interstitial passed in may be shown on a card tap, controlled by interstitialDisplayed.
 */
package ma.safe.breakingnewsar.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.Readnews_Activity;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.mtools.TimeUtils;
import ma.safe.breakingnewsar.mySql.dbUser;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private ArrayList<Topic> mDataset;
    private Context context;

    private InterstitialAd interstitial;
    /**
     * Records whether the interstitial has been shown. The card handlers show it only while this
     * is false and set it to true right after showing it.
     */
    private boolean interstitialDisplayed = true;



    /**
     * Target width in pixels for article pictures. Picasso resizes to this width with a height of
     * 0, so the height follows the picture's aspect ratio.
     */
    private int imgwidth;

    /**
     * Sent unchanged, as a string extra under "categorie", to the reader screen on every card tap.
     */
    private int categorie;

    public TopicAdapter(ArrayList<Topic> myDataset, Context context, int imgwidth, int categorie,InterstitialAd interstitial) {
        mDataset = myDataset;
        this.context = context;
        this.imgwidth = imgwidth;
        this.categorie = categorie;
        this.interstitial = interstitial;
    }

    /**
     * The ad is requested once, when the holder is created; binding does nothing for ad rows.
     */
    public static class adsViewHolder extends RecyclerView.ViewHolder {
        public AdView mAdViewNative;
        public adsViewHolder(View v) {
            super(v);
            mAdViewNative = (AdView) v.findViewById(R.id.adViewInList);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewNative.loadAd(adRequest);
        }
    }

    /**
     * The banner is also loaded once, when its holder is created, and is not reloaded when the row
     * is recycled.
     */
    public static class bannerViewHolder extends RecyclerView.ViewHolder {
        public AdView mAdViewBanner;
        public bannerViewHolder(View v) {
            super(v);
            mAdViewBanner = (AdView) v.findViewById(R.id.adViewInListBanner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewBanner.loadAd(adRequest);
        }
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {

        public TextView topicCategorie;
        public TextView textViewContentRow;
        public ImageView imageViewContentRow;
        public ImageView imageViewSourceDefault;
        public TextView textViewTimeAgo;
        public ImageButton RowContent_LikeAction;
        public CardView cview;
        public TextView breaking_name;


        public myViewHolder(View v) {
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater viewFactory = LayoutInflater.from(parent.getContext());
        View view = null;


        // Types 0 and 2 both produce myViewHolder, so the bind code can read the same fields from
        // either layout. Any type other than 0 to 3 falls through to the null return.
        switch (viewType) {
            case 0:
                view = viewFactory.inflate(R.layout.content_row, parent, false);
                return new myViewHolder(view);
            case 1:
                view = viewFactory.inflate(R.layout.ads_row, parent, false);
                return new adsViewHolder(view);
            case 2:
                view = viewFactory.inflate(R.layout.content_row_breaking, parent, false);
                return new myViewHolder(view);
            case 3:
                view = viewFactory.inflate(R.layout.ads_banner_row, parent, false);
                return new bannerViewHolder(view);
        }

        return null;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        try
        {
            final Topic gridItem = mDataset.get(position);

            // The font is loaded from assets on every bind. If the asset cannot be read, the
            // exception is swallowed and the row stays unbound.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/sky.ttf");

            // The branch follows the topic's own view type rather than getItemViewType. A breaking
            // topic therefore gets the breaking layout but is bound by whichever case matches its
            // stored type. Type 3 has no case, so banner rows are not touched here.
            int viewType =gridItem.getViewType();
            if(holder!=null){

                switch (viewType){
                    case 0:
                        final myViewHolder hold = (myViewHolder) holder;
                        TextView topicCategorie = hold.topicCategorie;
                        final TextView textViewContentRow = hold.textViewContentRow;
                        ImageView imageViewContentRow = hold.imageViewContentRow;
                        ImageView imageViewSourceDefault = hold.imageViewSourceDefault;
                        TextView textViewTimeAgo = hold.textViewTimeAgo;
                        CardView cview = hold.cview;
                        final ImageButton RowContent_LikeAction = hold.RowContent_LikeAction;
                        TextView breaking_name = hold.breaking_name;
                        // The liked state is read from this shared dbUser instance, both now and
                        // after a like tap.
                        final dbUser db = dbUser.getInstance(context);


                        textViewContentRow.setText(gridItem.getTitle());
                        // Saved topics hold no source nor time: those are left empty.
                        if(gridItem.getSource()!=null){
                        topicCategorie.setText(gridItem.getSource().getName());
                        // The time must be a decimal long string. If it is not, parsing throws
                        // here, after the title and source name are already set, and the rest of
                        // the card is skipped.
                        textViewTimeAgo.setText(TimeUtils.ago(Long.parseLong(gridItem.getTemps())));
                        }



                        textViewContentRow.setTypeface(tf);
                        textViewTimeAgo.setTypeface(tf);
                        topicCategorie.setTypeface(tf);
                        breaking_name.setTypeface(tf);


                        if(gridItem.getSource()!=null)
                        Picasso.with(context)
                                .load(gridItem.getSource().getLogo())
                                .resize(25,25)
                                .into(imageViewSourceDefault);

                        // The heart is set on every bind, so a recycled card never keeps the
                        // previous topic's liked state.
                        if(db.isNewsLiked(gridItem.getId())){
                            RowContent_LikeAction.setImageResource(R.drawable.ic_red_heart);
                        }else{
                            RowContent_LikeAction.setImageResource(R.drawable.ic_favorite_black_24dp);
                        }

                        // A recycled row's picture is dropped first: with no image, or with the
                        // "photos" preference off, nothing is loaded.
                        Picasso.with(context).cancelRequest(imageViewContentRow);
                        imageViewContentRow.setImageDrawable(null);
                        if(gridItem.getImage()!=null&& !gridItem.getImage().isEmpty()){
                            SharedPreferences SP =  PreferenceManager.getDefaultSharedPreferences(context);
                            boolean load_photos = SP.getBoolean("photos", true);
                            if(load_photos){
                                // The "photos" preference counts as on when it was never set,
                                // because the default passed to getBoolean is true.
                                Picasso.with(context)
                                        .load(gridItem.getImage())
                                        .resize(imgwidth,0)
                                        .into(imageViewContentRow);
                            }
                        }



                        hold.cview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The interstitial appears only when one was given, it has
                                // finished loading, and it has not been marked as shown; the news
                                // screen opens either way.
                                if (interstitial != null && interstitial.isLoaded() && !interstitialDisplayed) {
                                    interstitial.show();
                                    interstitialDisplayed = true;
                                }
                                Activity activity = (Activity) context;
                                Intent i = new Intent(context, Readnews_Activity.class);
                                // All extras are strings: the id, the category and the scroll
                                // position are each turned into text by concatenation, so an id of
                                // 42 is sent as "42".
                                i.putExtra("idTopic", "" + gridItem.getId());
                                i.putExtra("categorie", "" + categorie);
                                i.putExtra("scroll", "" + gridItem.getPageScroll());
                                context.startActivity(i);
                                // The Context is cast to Activity to apply the fade transition, so
                                // the adapter must be built with an Activity.
                                activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            }
                        });

                        RowContent_LikeAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After DAO.likeTopic, the icon is read back from the store
                                // instead of simply flipped, so it shows what was actually saved.
                                DAO.likeTopic(gridItem,context);
                                if(db.isNewsLiked(gridItem.getId())){
                                    RowContent_LikeAction.setImageResource(R.drawable.ic_red_heart);
                                }else{
                                    RowContent_LikeAction.setImageResource(R.drawable.ic_favorite_black_24dp);
                                }
                            }
                        });

                        break;
                    case 2:
                        // This case matches case 0 except that it has no null check on the source.
                        // A topic without a source throws at getName after its title is set, and
                        // the catch leaves the rest of the card unbound.
                        final myViewHolder hold2 = (myViewHolder) holder;
                        TextView topicCategorie2 = hold2.topicCategorie;
                        TextView textViewContentRow2 = hold2.textViewContentRow;
                        ImageView imageViewContentRow2 = hold2.imageViewContentRow;
                        ImageView imageViewSourceDefault2 = hold2.imageViewSourceDefault;
                        TextView textViewTimeAgo2 = hold2.textViewTimeAgo;
                        CardView cview2 = hold2.cview;
                        final ImageButton RowContent_LikeAction2 = hold2.RowContent_LikeAction;

                        TextView breaking_name2 = hold2.breaking_name;

                        final dbUser db2= dbUser.getInstance(context);

                        textViewContentRow2.setText(gridItem.getTitle());
                        topicCategorie2.setText(gridItem.getSource().getName());
                        textViewTimeAgo2.setText(TimeUtils.ago(Long.parseLong(gridItem.getTemps())));

                        textViewContentRow2.setTypeface(tf);
                        textViewTimeAgo2.setTypeface(tf);
                        topicCategorie2.setTypeface(tf);

                        breaking_name2.setTypeface(tf);

                        Picasso.with(context)
                                .load(gridItem.getSource().getLogo())
                                .resize(25,25)
                                .into(imageViewSourceDefault2);

                        if(db2.isNewsLiked(gridItem.getId())){
                            RowContent_LikeAction2.setImageResource(R.drawable.ic_red_heart);
                        }else{
                            RowContent_LikeAction2.setImageResource(R.drawable.ic_favorite_black_24dp);
                        }

                        Picasso.with(context).cancelRequest(imageViewContentRow2);
                        imageViewContentRow2.setImageDrawable(null);
                        if(gridItem.getImage()!=null&& !gridItem.getImage().isEmpty()){

                            SharedPreferences SP =  PreferenceManager.getDefaultSharedPreferences(context);
                            boolean load_photos = SP.getBoolean("photos", true);
                            if(load_photos){
                                Picasso.with(context)
                                        .load(gridItem.getImage())
                                        .resize(imgwidth,0)
                                        .into(imageViewContentRow2);
                            }
                        }


                        hold2.cview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (interstitial != null && interstitial.isLoaded() && !interstitialDisplayed) {
                                    interstitial.show();
                                    interstitialDisplayed = true;
                                }
                                Activity activity = (Activity) context;
                                Intent i = new Intent(context, Readnews_Activity.class);
                                i.putExtra("idTopic", "" + gridItem.getId());
                                i.putExtra("categorie", "" + categorie);
                                i.putExtra("scroll", "" + gridItem.getPageScroll());
                                context.startActivity(i);
                                activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            }
                        });


                        RowContent_LikeAction2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DAO.likeTopic(gridItem,context);
                                if(db2.isNewsLiked(gridItem.getId())){
                                    RowContent_LikeAction2.setImageResource(R.drawable.ic_red_heart);
                                }else{
                                    RowContent_LikeAction2.setImageResource(R.drawable.ic_favorite_black_24dp);
                                }
                            }
                        });

                        break;
                    case 1:
                        // Nothing needs binding, because the ad loads in the holder's constructor.
                        // If the holder is not an ad holder, the cast throws and the catch
                        // swallows it.
                        adsViewHolder hold1 = (adsViewHolder) holder;
                        break;
                }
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

        // The breaking flag overrides the stored type, so a breaking topic always gets the
        // content_row_breaking layout.
        Topic gridItem = mDataset.get(position);
        if(gridItem.getBreaking()){
            return 2;
        }else{
            return gridItem.getViewType();
        }
    }

    public void openNews(Topic gridItem){
    }

}

/*
 * Shows the statistics tab of a match screen. It fills both team names and logos from the hosting
 * activity's match and binds the match's stats list to a single-column list. When the stats list
 * is empty, the stats header is hidden and the no-stats message is shown; otherwise the reverse
 * happens. All of it runs once per view creation.
 */
package ma.safe.breakingnewsar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ma.safe.breakingnewsar.adapters.ActionAdapter;
import ma.safe.breakingnewsar.adapters.StatsAdapter;
import ma.safe.breakingnewsar.models.Match;

public class TabFragment6 extends Fragment {

    private Match match;


    private TextView team1statistique,team2statistique;
    private TextView team1action,team2action;
    private View headCompositions,headactions;
    private ImageView imageteam1statistique,imageteam2statistique,imageteam1action,imageteam2action;
    private RecyclerView mRecyclerViewStats;
    private StaggeredGridLayoutManager mLayoutManagerStats;
    private StatsAdapter mAdapterStats;
    private RecyclerView mRecyclerViewChrono;
    private StaggeredGridLayoutManager mLayoutManagerChrono;
    private ActionAdapter mAdapterChrono;
    private RecyclerView mRecyclerView3;
    private StaggeredGridLayoutManager mLayoutManager3;
    private RecyclerView mRecyclerView4;
    private StaggeredGridLayoutManager mLayoutManager4;

    private View error_no_stats_inc;


    public TabFragment6() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

            rootView = inflater.inflate(R.layout.tab_statistiques, container, false);


        // Same host requirement as the other match tabs: a Detail_match_Activity whose match is
        // already set.
        match = ((Detail_match_Activity)getActivity()).match;


        // Despite its id, this is the statistics header view that the emptiness check below
        // toggles.
        headCompositions = rootView.findViewById(R.id.headCompositions);
        error_no_stats_inc= rootView.findViewById(R.id.error_no_stats_inc);

        team1statistique = (TextView) rootView.findViewById(R.id.team1statistique);
        team2statistique = (TextView) rootView.findViewById(R.id.team2statistique);
        imageteam1statistique = (ImageView) rootView.findViewById(R.id.imageteam1statistique);
        imageteam2statistique = (ImageView) rootView.findViewById(R.id.imageteam2statistique);
        // Logos load asynchronously through Picasso and appear in their ImageViews once they are
        // fetched or read from its cache.
        Picasso.with(getContext())
                .load(match.getLogo1())
                .into(imageteam1statistique);
        Picasso.with(getContext())
                .load(match.getLogo2())
                .into(imageteam2statistique);
        team1statistique.setText(match.getTeam1());
        team2statistique.setText(match.getTeam2());


            mRecyclerViewStats = (RecyclerView) rootView.findViewById(R.id.statsList);
            mLayoutManagerStats = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerViewStats.setLayoutManager(mLayoutManagerStats);

            // Built before the emptiness check, so the adapter is attached even when there are 0
            // stats.
            mAdapterStats = new StatsAdapter(match.getStats(),getContext());
            mRecyclerViewStats.setAdapter(mAdapterStats);



        // Only the header and the message change visibility; the stats list keeps its layout
        // visibility and draws no rows when it has no items. getStats() must not return null,
        // because size() is called on it.
        if(match.getStats().size() == 0){
            headCompositions.setVisibility(View.GONE);
            error_no_stats_inc.setVisibility(View.VISIBLE);

        }
        else{
            error_no_stats_inc.setVisibility(View.GONE);
            headCompositions.setVisibility(View.VISIBLE);

        }



        return rootView;
    }


}

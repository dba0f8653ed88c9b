/*
 * Shows the broadcast-channels tab of a match screen. It inflates the channels layout, takes the
 * match from the hosting activity and looks up the team, score and prediction header views, then
 * binds the match's channel list to a single-column list. The only visibility changes it makes are
 * to that list, its header and the no-channels message, chosen by whether the channel list is
 * empty. Everything runs once per view creation.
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

import ma.safe.breakingnewsar.adapters.ChaineAdapter;
import ma.safe.breakingnewsar.adapters.CompositionAdapter;
import ma.safe.breakingnewsar.adapters.Top5MatchsAdapter;
import ma.safe.breakingnewsar.models.Match;

public class TabFragment4 extends Fragment {

    //DATA
    private Match match;


    // Head 1 Prono
    private TextView nameTeam1;
    private TextView nameTeam2;
    private TextView team1nameprono,team2nameprono;
    private View headCompositions,headCompositionsTeams;
    private ImageView imageteam1prono,imageteam2prono;
    private ImageView logoTeam1;
    private ImageView logoTeam2;
    private TextView score1;
    private TextView score2;
    private TextView score1prono,score2prono;
    private TextView matchsnull;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private Top5MatchsAdapter mAdapter;

    private RecyclerView mRecyclerView2;
    private StaggeredGridLayoutManager mLayoutManager2;
    private Top5MatchsAdapter mAdapter2;

    //composition
    private RecyclerView mRecyclerView3,mRecyclerView4;
    private CompositionAdapter mAdapter3,mAdapter4;
    private StaggeredGridLayoutManager mLayoutManager3,mLayoutManager4;
    private TextView team1compo,team2compo, formation1,formation2;
    private ImageView imageteam1compo,imageteam2compo;

    // Chaines
    private RecyclerView mRecyclerView5;
    private StaggeredGridLayoutManager mLayoutManager5;
    private ChaineAdapter mAdapter5;
    private TextView leagueName,dateMatch,timeMatch,gteam,pteam;
    private View error_no_channels,headChannels;


    //Last 5 matchs
    private TextView team1Dernier5,team2Dernier5;
    private View headLast5matchsTeam1,headLast5matchsTeam2;
    private RecyclerView mRecyclerView6;
    private StaggeredGridLayoutManager mLayoutManager6;
    private Top5MatchsAdapter mAdapter6;


    public TabFragment4() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

            // Inflated without attaching to the container, because the fragment framework attaches
            // the returned view itself.
            rootView = inflater.inflate(R.layout.tab_chaines, container, false);


        // Requires the host to be a Detail_match_Activity whose match is already set; another host
        // fails the cast, and a missing match fails on the first getter.
        match = ((Detail_match_Activity)getActivity()).match;


        // These lookups only store references, and no text or image is assigned to them in this
        // method, so they show what the layout defines.
        nameTeam1 = (TextView) rootView.findViewById(R.id.nameTeam1);
        nameTeam2 = (TextView) rootView.findViewById(R.id.nameTeam2);
        team1nameprono = (TextView) rootView.findViewById(R.id.team1nameprono);
        team2nameprono = (TextView) rootView.findViewById(R.id.team2nameprono);

        logoTeam1 = (ImageView) rootView.findViewById(R.id.logoTeam1);
        logoTeam2 = (ImageView) rootView.findViewById(R.id.logoTeam2);
        imageteam1prono = (ImageView) rootView.findViewById(R.id.imageteam1prono);
        imageteam2prono = (ImageView) rootView.findViewById(R.id.imageteam2prono);

        score1 = (TextView) rootView.findViewById(R.id.score1);
        score2 = (TextView) rootView.findViewById(R.id.score2);

        //Head 1 : Scores
        leagueName = (TextView) rootView.findViewById(R.id.leagueName);
        dateMatch = (TextView) rootView.findViewById(R.id.dateMatch);
        timeMatch = (TextView) rootView.findViewById(R.id.timeMatch);


        score1prono = (TextView) rootView.findViewById(R.id.score1prono);
        score2prono = (TextView) rootView.findViewById(R.id.score2prono);
        gteam = (TextView) rootView.findViewById(R.id.gteam);
        matchsnull = (TextView) rootView.findViewById(R.id.matchsnull);
        pteam = (TextView) rootView.findViewById(R.id.pteam);




        //channels
        error_no_channels = rootView.findViewById(R.id.error_no_channels_inc);

        mRecyclerView5 = (RecyclerView) rootView.findViewById(R.id.chainesList);
        // A single span in vertical orientation gives a one-column list of channels.
        mLayoutManager5 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView5.setLayoutManager(mLayoutManager5);

        // The adapter is built and attached even when the channel list is empty, so the list view
        // exists in both branches below and only its visibility changes.
        mAdapter5 = new ChaineAdapter(match.getChaines(),getContext());
        mRecyclerView5.setAdapter(mAdapter5);

        headChannels = rootView.findViewById(R.id.headChannels);

        // With an empty list, the header and the list are both removed from layout with GONE and
        // the message is shown; a match with 0 channels, for example, shows only the message. Any
        // non-empty list reverses all three. getChaines() must not return null, since size() is
        // called on it directly.
        if(match.getChaines().size() == 0){
            headChannels.setVisibility(View.GONE);
            mRecyclerView5.setVisibility(View.GONE);
            error_no_channels.setVisibility(View.VISIBLE);

        }
        else{
            error_no_channels.setVisibility(View.GONE);
            headChannels.setVisibility(View.VISIBLE);
            mRecyclerView5.setVisibility(View.VISIBLE);

        }


        return rootView;
    }


}

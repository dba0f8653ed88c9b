/*
 * Shows the lineups tab of a match screen. It takes the match held by the hosting activity, fills
 * both teams' names, logos and formations, and binds each team's player list to its own
 * single-column list. When team 1's player list is empty, the whole lineup area is swapped for the
 * no-lineup message. All of this happens once per view creation in onCreateView, and nothing is
 * refreshed afterwards.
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

import ma.safe.breakingnewsar.adapters.CompositionAdapter;
import ma.safe.breakingnewsar.models.Match;

public class TabFragment3 extends Fragment {


    //composition
    private TextView  formation1,formation2;
    private RecyclerView mRecyclerViewCompos,mRecyclerViewCompos2;
    private CompositionAdapter mAdapterCompos,mAdapterCompos2;
    private StaggeredGridLayoutManager mLayoutManagerCompos,mLayoutManagerCompos2;

    //Team
    private TextView  txtteam1, txtteam2;
    private ImageView imgteam1,imgteam2;

    //No compos
    private View error_no_chompos_inc,composZone;

    //match
    private Match match;

    public TabFragment3() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_compos, container, false);


        // Reads the match straight from the host, so this fragment works only inside a
        // Detail_match_Activity; any other host fails the cast with ClassCastException, and the
        // match must already be set before the first getter below runs.
        match = ((Detail_match_Activity)getActivity()).match;

        error_no_chompos_inc = rootView.findViewById(R.id.error_no_chompos_inc);
        composZone = rootView.findViewById(R.id.composZone);

        txtteam1 = (TextView) rootView.findViewById(R.id.team1name);
        txtteam2 = (TextView) rootView.findViewById(R.id.team2name);
        imgteam1 = (ImageView) rootView.findViewById(R.id.imageteam1);
        imgteam2 = (ImageView) rootView.findViewById(R.id.imageteam2);
        formation1 = (TextView) rootView.findViewById(R.id.team1formation);
        formation2 = (TextView) rootView.findViewById(R.id.team2formation);

        txtteam1.setText(match.getTeam1());
        txtteam2.setText(match.getTeam2());
        // Picasso loads each logo asynchronously and puts it into its ImageView once loading
        // finishes, so the image can appear after the view is returned.
        Picasso.with(getContext())
                .load(match.getLogo1())
                .into(imgteam1);
        Picasso.with(getContext())
                .load(match.getLogo2())
                .into(imgteam2);
        formation1.setText(match.getFormation1());
        formation2.setText(match.getFormation2());



        //    Compos 1
        mRecyclerViewCompos = (RecyclerView) rootView.findViewById(R.id.ComposList1);
        // One span in vertical orientation makes the staggered grid behave as a plain
        // single-column list.
        mLayoutManagerCompos = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewCompos.setLayoutManager(mLayoutManagerCompos);

        // The last argument, 1 here and 2 for the second list, is the only difference between the
        // two adapters, and it is paired with the team whose players that adapter gets.
        mAdapterCompos = new CompositionAdapter(match.getFormation1Joueurs(),getContext(),1);
        mRecyclerViewCompos.setAdapter(mAdapterCompos);

        //    Compos 2
        mRecyclerViewCompos2 = (RecyclerView) rootView.findViewById(R.id.ComposList2);
        mLayoutManagerCompos2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewCompos2.setLayoutManager(mLayoutManagerCompos2);
        mAdapterCompos2 = new CompositionAdapter(match.getFormation2Joueurs(),getContext(),2);
        mRecyclerViewCompos2.setAdapter(mAdapterCompos2);





        // Only team 1's list decides: with 0 players for team 1 the whole zone is hidden even if
        // team 2 has players, and with at least 1 both lists are shown. The list must not be null,
        // because size() is called on it directly.
        if(match.getFormation1Joueurs().size() == 0){

            composZone.setVisibility(View.GONE);
            error_no_chompos_inc.setVisibility(View.VISIBLE);

        }
        else{
            error_no_chompos_inc.setVisibility(View.GONE);
            composZone.setVisibility(View.VISIBLE);
        }


        return rootView;
    }
}

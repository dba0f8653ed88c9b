/*
 * Shows the prediction tab for the Match held by Detail_match_Activity. It displays both team
 * names and logos, the match time, the predicted score, and three tappable vote fields for a team
 * 1 win, a draw and a team 2 win. A tap sends that vote through DAO.pronostiquer and replaces all
 * three labels with percentages built from the returned counts. execAbonnements keeps the two
 * follow buttons in step with the local dbUser store, but it needs match and the buttons from
 * onCreateView and does nothing before then.
 */
package ma.safe.breakingnewsar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.adapters.ChaineAdapter;
import ma.safe.breakingnewsar.adapters.CompositionAdapter;
import ma.safe.breakingnewsar.adapters.Top5MatchsAdapter;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Match;
import ma.safe.breakingnewsar.mySql.dbUser;

public class TabFragment2  extends Fragment {
    private Match match;
    private TextView formation2,formation1,pteam,gteam,matchsnull,pronoteam1,pronoteam2,score1prono,score2prono,nameTeam1,nameTeam2,score1,score2,leagueName,dateMatch,timeMatch,team1Dernier5,team2Dernier5,team1compo,team2compo,team1nameprono,team2nameprono,prononull;
    private ImageView imageteam1prono,imageteam2prono,imageteam1compo,imageteam2compo,logoTeam1,logoTeam2;
    private View headLast5matchsTeam1,headLast5matchsTeam2,headCompositions,headCompositionsTeams,headChannels;
    /**
     * Latest vote counts from DAO.pronostiquer, as numeric strings in the order team 1, draw, team
     * 2; updatePronos reads them by that position.
     */
    ArrayList<String> pronos;
    private dbUser db;
    private Button sabonner3,sabonner4;
    private Top5MatchsAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private Top5MatchsAdapter mAdapter2;
    private StaggeredGridLayoutManager mLayoutManager2;
    private RecyclerView mRecyclerView2;
    private CompositionAdapter mAdapter3;
    private StaggeredGridLayoutManager mLayoutManager3;
    private RecyclerView mRecyclerView3;
    private CompositionAdapter mAdapter4;
    private StaggeredGridLayoutManager mLayoutManager4;
    private RecyclerView mRecyclerView4;
    private ChaineAdapter mAdapter5;
    private StaggeredGridLayoutManager mLayoutManager5;
    private RecyclerView mRecyclerView5;
    private Top5MatchsAdapter mAdapter6;
    private StaggeredGridLayoutManager mLayoutManager6;
    private RecyclerView mRecyclerView6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }
    /**
     * Re-syncs both follow buttons whenever the pager changes visibility; before onCreateView,
     * match is null and the call does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        execAbonnements();
    }

    /**
     * For each team id, checks a subscription with the value 1 in dbUser and has the activity
     * style sabonner3 or sabonner4 as followed or followable. Exceptions, such as a null match or
     * unset buttons, are swallowed.
     */
    private void execAbonnements() {
        try {
            db = dbUser.getInstance(getActivity());
            if (db.isSubscribed(match.getTeam1id(), 1)){
                ((Detail_match_Activity) getActivity()).setAbonne(sabonner3);
            } else {
                ((Detail_match_Activity) getActivity()).setSabonner(sabonner3);
            }
            if (db.isSubscribed(match.getTeam2id(), 1)){
                ((Detail_match_Activity) getActivity()).setAbonne(sabonner4);
            } else {
                ((Detail_match_Activity) getActivity()).setSabonner(sabonner4);
            }
        } catch (Exception e) {

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        View view = inflater.inflate(R.layout.tab_pronos, container, false);
        //-------------------------------- Variables objets -----------------------------------------------------------------
        nameTeam1= (TextView)view.findViewById(R.id.nameTeam1);
        nameTeam2= (TextView)view.findViewById(R.id.nameTeam2);
        team1nameprono= (TextView)view.findViewById(R.id.team1nameprono);
        team2nameprono= (TextView)view.findViewById(R.id.team2nameprono);
        // These look up the same ids as imageteam1prono and imageteam2prono, so both pairs refer
        // to the same ImageViews; the logos are loaded through logoTeam1 and logoTeam2.
        logoTeam1= (ImageView)view.findViewById(R.id.imageteam1prono);
        logoTeam2= (ImageView)view.findViewById(R.id.imageteam2prono);
        imageteam1prono= (ImageView)view.findViewById(R.id.imageteam1prono);
        imageteam2prono= (ImageView)view.findViewById(R.id.imageteam2prono);
        score1= (TextView)view.findViewById(R.id.score1);
        score2= (TextView)view.findViewById(R.id.score2);
        leagueName= (TextView)view.findViewById(R.id.leagueName);
        dateMatch= (TextView)view.findViewById(R.id.dateMatch);
        timeMatch= (TextView)view.findViewById(R.id.timeMatch);
        score1prono= (TextView)view.findViewById(R.id.score1prono);
        score2prono= (TextView)view.findViewById(R.id.score2prono);
        gteam= (TextView)view.findViewById(R.id.gteam);
        matchsnull= (TextView)view.findViewById(R.id.matchsnull);
        pteam= (TextView)view.findViewById(R.id.pteam);
        pronoteam1= (TextView)view.findViewById(R.id.pronoteam1);
        prononull= (TextView)view.findViewById(R.id.prononull);
        pronoteam2= (TextView)view.findViewById(R.id.pronoteam2);
        sabonner3= (Button)view.findViewById(R.id.sabonner3);
        sabonner4= (Button)view.findViewById(R.id.sabonner4);

        // Must be set before execAbonnements and the bindings below, all of which dereference
        // match; the cast requires a Detail_match_Activity host.
        match=((Detail_match_Activity)getActivity()).match;

        execAbonnements();

        //---------------------------Banner --------------------------------------------
        AdView mAdViewBanner = (AdView) view.findViewById(R.id.adViewPronosBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBanner.loadAd(adRequest);
        //---------------------------------onclick pronostiquer -----------------------
        pronoteam1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Vote code 0 is team 1, 1 is draw and 2 is team 2, the same order in which
                // updatePronos reads the returned counts.
                pronos = DAO.pronostiquer(match.getId(),0);
                updatePronos();
            }
        });

        prononull.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pronos = DAO.pronostiquer(match.getId(),1);
                updatePronos();
            }
        });
        pronoteam2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pronos = DAO.pronostiquer(match.getId(),2);
                updatePronos();
            }
        });
        //--------------------------------------------------------------------------------
        team1nameprono.setText(match.getTeam1());
        team2nameprono.setText(match.getTeam2());

        timeMatch.setText(match.getTime());
        Picasso.with(getContext()).load(match.getLogo1()).into(logoTeam1);
        Picasso.with(getContext()).load(match.getLogo2()).into(logoTeam2);
        // The predicted score for each side comes from prono1 and prono2.
        score1prono.setText(match.getProno1());
        score2prono.setText(match.getProno2());
        //-----------------------------------------------------------------------------------
        sabonner3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                ((Detail_match_Activity)getActivity()).followTeam(match.getTeam1id(),sabonner3);
            }
        });
        sabonner4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                ((Detail_match_Activity)getActivity()).followTeam(match.getTeam2id(),sabonner4);
            }
        });

        return view;
    }
    /**
     * Converts the three counts to whole percentages with integer division, which truncates, so
     * the three can sum below 100: counts 1, 1 and 1 give a total of 3 and 33% each. pronos must
     * hold at least three numeric entries, or parseInt or get throws.
     */
    private void updatePronos() {
        int pronoTeam1 = Integer.parseInt(pronos.get(0));
        int pronoNull = Integer.parseInt(pronos.get(1));
        int pronoTeam2 = Integer.parseInt(pronos.get(2));
        int total = pronoTeam1+pronoNull+pronoTeam2;
        pronoteam1.setText((pronoTeam1*100/total)+"%");
        prononull.setText((pronoNull*100/total)+"%");
        pronoteam2.setText((pronoTeam2*100/total)+"%");
    }

}

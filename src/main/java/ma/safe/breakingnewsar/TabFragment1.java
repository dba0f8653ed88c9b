/*
 * Fills the match-detail tab from the Match object held by the hosting Detail_match_Activity. It
 * shows team names and logos, the score, league, date and time, each side's top player, the event
 * timeline, head-to-head tallies and list, and each team's recent results. onCreateView must run
 * before execAbonnements can take effect, because that method reads match and the two follow
 * buttons; until then it throws and its catch swallows the error. Follow buttons, the live-match
 * icon and an ad banner are wired last, with taps handed to the activity or to a new
 * DirectMatchActivity.
 */
package ma.safe.breakingnewsar;

import android.content.Intent;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.adapters.ActionAdapter;
import ma.safe.breakingnewsar.adapters.ChaineAdapter;
import ma.safe.breakingnewsar.adapters.CompositionAdapter;
import ma.safe.breakingnewsar.adapters.Top5MatchsAdapter;
import ma.safe.breakingnewsar.models.Joueur;
import ma.safe.breakingnewsar.models.Match;
import ma.safe.breakingnewsar.mySql.dbUser;

public class TabFragment1  extends Fragment {
    /**
     * Same instance as Detail_match_Activity.match, read in onCreateView and then used by
     * execAbonnements and every click listener.
     */
    private Match match;
    //-----------------Recycler lastmatchs Team1 -----------------------------
    private RecyclerView mRecyclerView;
    private Top5MatchsAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    //-----------------Recycler lastmatchs Team2 -----------------------------
    private RecyclerView mRecyclerView2;
    private Top5MatchsAdapter mAdapter2;
    private StaggeredGridLayoutManager mLayoutManager2;
    //-----------------Recycler composition Team1 -----------------------------
    private RecyclerView mRecyclerView3;
    private CompositionAdapter mAdapter3;
    private StaggeredGridLayoutManager mLayoutManager3;
    //-----------------Recycler composition Team2 -----------------------------
    private RecyclerView mRecyclerView4;
    private CompositionAdapter mAdapter4;
    private StaggeredGridLayoutManager mLayoutManager4;
    //-----------------Recycler chaine -----------------------------
    private RecyclerView mRecyclerView5;
    private ChaineAdapter mAdapter5;
    private StaggeredGridLayoutManager mLayoutManager5;
    //-----------------Recycler face a face ----------------------------
    private RecyclerView mRecyclerView6;
    private Top5MatchsAdapter mAdapter6;
    private StaggeredGridLayoutManager mLayoutManager6;

    //-----------------Recycler chronologie -----------------------------
    private RecyclerView mRecyclerViewChrono;
    private ActionAdapter mAdapterChrono;
    private StaggeredGridLayoutManager mLayoutManagerChrono;
    private TextView prononull, team2compo,team1compo,formation1,formation2,pteam,gteam,matchsnull,pronoteam1,pronoteam2,nameTeam1,nameTeam2,score1,score2,leagueName,dateMatch,timeMatch,team1Dernier5,team2Dernier5;
    private ImageView imageteam1compo,imageteam2compo,logoTeam1,logoTeam2;
    private AdView mAdViewBanner;
    private View headLast5matchsTeam1,headLast5matchsTeam2,headCompositions,headCompositionsTeams,headfaceface,headChannels,topPlayerZone;
    ArrayList<String> pronos;
    private dbUser db;
    private Button sabonner1,sabonner2;
    private ImageView goDirect;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Refreshes both follow buttons on every pager visibility change so they match the stored
     * subscriptions; before onCreateView, match is null and the refresh does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        execAbonnements();

    }

    /**
     * Asks the local dbUser store whether each team id is subscribed with the value 1, and has the
     * activity style the matching button as followed (setAbonne) or followable (setSabonner). Any
     * exception is swallowed and leaves the buttons as they were, for example a null match,
     * buttons not yet inflated, or a host that is not Detail_match_Activity.
     */
    private void execAbonnements() {
        try {
            db = dbUser.getInstance(getActivity());
            if (db.isSubscribed(match.getTeam1id(), 1)){
                ((Detail_match_Activity) getActivity()).setAbonne(sabonner1);
            } else {
                ((Detail_match_Activity) getActivity()).setSabonner(sabonner1);
            }
            if (db.isSubscribed(match.getTeam2id(), 1)){
                ((Detail_match_Activity) getActivity()).setAbonne(sabonner2);
            } else {
                ((Detail_match_Activity) getActivity()).setSabonner(sabonner2);
            }
        } catch (Exception e) {

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.tab_details, container, false);
        //-------------------------------- Variables objets -----------------------------------------------------------------
        nameTeam1= (TextView)view.findViewById(R.id.nameTeam1);
        nameTeam2= (TextView)view.findViewById(R.id.nameTeam2);
        team1Dernier5= (TextView)view.findViewById(R.id.team1Dernier5);
        team2Dernier5= (TextView)view.findViewById(R.id.team2Dernier5);
        logoTeam1= (ImageView)view.findViewById(R.id.logoTeam1);
        logoTeam2= (ImageView)view.findViewById(R.id.logoTeam2);
        score1= (TextView)view.findViewById(R.id.score1);
        score2= (TextView)view.findViewById(R.id.score2);
        leagueName= (TextView)view.findViewById(R.id.leagueName);
        dateMatch= (TextView)view.findViewById(R.id.dateMatch);
        timeMatch= (TextView)view.findViewById(R.id.timeMatch);
        gteam= (TextView)view.findViewById(R.id.gteam);
        matchsnull= (TextView)view.findViewById(R.id.matchsnull);
        pteam= (TextView)view.findViewById(R.id.pteam);
        sabonner1= (Button)view.findViewById(R.id.sabonner1);
        sabonner2= (Button)view.findViewById(R.id.sabonner2);
        goDirect= (ImageView)view.findViewById(R.id.goDirect);
        topPlayerZone= view.findViewById(R.id.topPlayerZone);

        // Must be read before execAbonnements and all the bindings below, since each of them
        // dereferences match; the cast throws if the host is not Detail_match_Activity.
        match=((Detail_match_Activity)getActivity()).match;

        execAbonnements();

        Joueur topPlayer1 = match.TopPlayer1();
        Joueur topPlayer2 = match.TopPlayer2();
        // The block is hidden when either player is missing or has an empty name; otherwise it is
        // filled, and any failure while filling hides it too.
        if (noTopPlayers(topPlayer1,topPlayer2)){
            topPlayerZone.setVisibility(View.GONE);
        } else {
            try {
                TextView nameplayer1 = (TextView) view.findViewById(R.id.nameplayer1);
                TextView nameplayer2 = (TextView) view.findViewById(R.id.nameplayer2);
                TextView note1 = (TextView) view.findViewById(R.id.note1);
                TextView note2 = (TextView) view.findViewById(R.id.note2);
                ImageView player1 = (ImageView) view.findViewById(R.id.player1);
                ImageView player2 = (ImageView) view.findViewById(R.id.player2);

                nameplayer1.setText(topPlayer1.getNom());
                nameplayer2.setText(topPlayer2.getNom());
                note1.setText(topPlayer1.getNote());
                note2.setText(topPlayer2.getNote());
                Picasso.with(getContext()).load(topPlayer1.getPhoto()).into(player1);
                Picasso.with(getContext()).load(topPlayer2.getPhoto()).into(player2);
            } catch (Exception e){
                topPlayerZone.setVisibility(View.GONE);
            }
        }


        score1.setText(match.getScore1());
        score2.setText(match.getScore2());
        // Both scores are hidden together if either one is empty or a single space, so scores "2"
        // and " " hide both views; their text was already set, and only visibility changes.
        if (match.getScore1().equals("") || match.getScore1().equals(" ") || match.getScore2().equals("") || match.getScore2().equals(" ")){
            score1.setVisibility(View.GONE);
            score2.setVisibility(View.GONE);
        }
        timeMatch.setText(match.getTime());
        team1Dernier5.setText(match.getTeam1()+" : Dernières rencontres");
        team2Dernier5.setText(match.getTeam2()+" : Dernières rencontres");
        leagueName.setText(match.getChampionnat());
        dateMatch.setText(match.getDate());
        Picasso.with(getContext()).load(match.getLogo1()).into(logoTeam1);
        Picasso.with(getContext()).load(match.getLogo2()).into(logoTeam2);
        //--------------------------------------Chronologie--------------------------------------------
        mRecyclerViewChrono = (RecyclerView) view.findViewById(R.id.listActions);
        // One column, vertical, so the staggered grid acts as a plain list; each list below uses
        // the same setup.
        mLayoutManagerChrono = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewChrono.setLayoutManager(mLayoutManagerChrono);
        // The adapter gets the whole match alongside the timeline entries.
        mAdapterChrono = new ActionAdapter(match.getChronos(),getContext(),match);
        mRecyclerViewChrono.setAdapter(mAdapterChrono);
        // An empty timeline hides the list, but the adapter stays attached.
        if (match.getChronos().size()==0){
            mRecyclerViewChrono.setVisibility(View.GONE);
        }
        //--------------------------------- Widgets face a face------------------------------------
        gteam.setText(match.getFace1());
        pteam.setText(match.getFace2());
        matchsnull.setText(match.getFace0());
        nameTeam1.setText(match.getTeam1());
        nameTeam2.setText(match.getTeam2());
        //--------------------------------------Face a face--------------------------------------------
        mRecyclerView6 = (RecyclerView) view.findViewById(R.id.faceafaceList);
        mLayoutManager6 = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView6.setLayoutManager(mLayoutManager6);
        // The true flag and empty team name mark this as the head-to-head list, while the per-team
        // lists below pass false and that team's name.
        mAdapter6 = new Top5MatchsAdapter(match.getFaceaface(),getContext(),true,"");
        mRecyclerView6.setAdapter(mAdapter6);
        //--------------------------------------Last 5 matchs Team1--------------------------------------------
        mRecyclerView = (RecyclerView) view.findViewById(R.id.last5matchsTeam1);
        mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new Top5MatchsAdapter(match.getLast5matchsTeam1(),getContext(),false,match.getTeam1());
        mRecyclerView.setAdapter(mAdapter);
        //--------------------------------------Last 5 matchs Team2--------------------------------------------
        mRecyclerView2 = (RecyclerView) view.findViewById(R.id.last5matchsTeam2);
        mLayoutManager2 = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView2.setLayoutManager(mLayoutManager2);
        mAdapter2 = new Top5MatchsAdapter(match.getLast5matchsTeam2(),getContext(),false,match.getTeam2());
        mRecyclerView2.setAdapter(mAdapter2);
        //----------------------------------------------------------------------------
        headLast5matchsTeam1 = view.findViewById(R.id.headLast5matchsTeam1);
        headLast5matchsTeam2 = view.findViewById(R.id.headLast5matchsTeam2);
        headfaceface = view.findViewById(R.id.headfaceface);
        // Each section check has its own try, so a null list or missing view in one section does
        // not stop the others from being hidden.
        try {
            if (match.getFaceaface().size()==0){
                headfaceface.setVisibility(View.GONE);
                mRecyclerView6.setVisibility(View.GONE);
            }
        } catch (Exception e){

        }
        try {
            if (match.getChaines().size()==0){
                headChannels.setVisibility(View.GONE);
                mRecyclerView5.setVisibility(View.GONE);
            }
        } catch (Exception e){

        }

        try {
            // A team with no recent matches loses both its header and its list.
            if (match.getLast5matchsTeam1().size()==0){
                headLast5matchsTeam1.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e){

        }

        try {
            if (match.getLast5matchsTeam2().size()==0){
                headLast5matchsTeam2.setVisibility(View.GONE);
                mRecyclerView2.setVisibility(View.GONE);
            }
        } catch (Exception e){

        }
        //--------------------------------------------------------------------------------
        if (match.isOklinks()){
            goDirect.setVisibility(View.VISIBLE);
        } else {
            goDirect.setVisibility(View.GONE);
        }

        //------------------AdBanner -----------------------------
        mAdViewBanner = (AdView) view.findViewById(R.id.adViewBannerMatchDetails);
        // The banner starts hidden and only onAdLoaded reveals it, so a failed load leaves no
        // empty slot.
        mAdViewBanner.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBanner.loadAd(adRequest);
        mAdViewBanner.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mAdViewBanner.setVisibility(View.VISIBLE);
            }
        });
        // The activity receives the button along with the team id so it can restyle the button
        // after the follow toggles; the id is read from match at tap time.
        sabonner1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                ((Detail_match_Activity)getActivity()).followTeam(match.getTeam1id(),sabonner1);
            }
        });
        sabonner2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                ((Detail_match_Activity)getActivity()).followTeam(match.getTeam2id(),sabonner2);
            }
        });
        goDirect.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Each extra is sent as a String by prefixing "", so numeric ids arrive as text
                // and a null field arrives as "null".
                Intent intent = new Intent(getContext(), DirectMatchActivity.class);
                intent.putExtra("id",""+match.getId());
                intent.putExtra("team1Id",""+match.getTeam1id());
                intent.putExtra("team2Id",""+match.getTeam2id());
                intent.putExtra("team1Name",""+match.getTeam1());
                intent.putExtra("team2Name",""+match.getTeam2());
                intent.putExtra("team1Logo",""+match.getLogo1());
                intent.putExtra("team2Logo",""+match.getLogo2());
                intent.putExtra("team1Score",""+match.getScore1());
                intent.putExtra("team2Score",""+match.getScore2());
                getContext().startActivity(intent);
                // The cross-fade takes effect only because it is called right after startActivity.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        return view;
    }
    /**
     * Returns true if either name is empty or if reading a name throws, as with a null player. For
     * example, names "X" and "" give true, so the whole block hides even though one player is
     * known.
     */
    private boolean noTopPlayers(Joueur player1, Joueur player2) {
        try {
            if (player1.getNom().equals("") || player2.getNom().equals("")){
                return true;
            } else {
                return false;
            }
        } catch (Exception e){
            return true;
        }
    }

}

package ma.safe.breakingnewsar.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.adapters.MatchAdapter;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Match;

public class matchsFragment extends Fragment {

    //vars
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    // Button date next
    private ImageButton datenext;
    private MatchAdapter mAdapter;
    private View matchsListRecyclerView;
    private View progressBar;
    private View error_no_matchs;
    private Context thisContext;
    private ArrayList<Match> myDataset=new ArrayList<>();
    private StaggeredGridLayoutManager mLayoutManager;
    private MatchsLoadingTask matchsLoadingTask;
    private Calendar calendar ;

    private SimpleDateFormat df ;
    private String selectedDate;
    private TextView datetoday;
    private ImageButton dateprevious;
    private int dayStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_match, container, false);
        // The calendar starts at today, and selectedDate holds it as yyyy-MM-dd, for example
        // 2020-03-15.
        calendar = Calendar.getInstance();

        df = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = df.format(calendar.getTime());
        // Views Initialisation
        matchsListRecyclerView = view.findViewById(R.id.matchsListRecyclerView);
        error_no_matchs = view.findViewById(R.id.error_no_matchs);
        progressBar =view.findViewById(R.id.progressBar);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        datenext=(ImageButton)view.findViewById(R.id.datenext);
        datetoday=(TextView)view.findViewById(R.id.datetoday);
        dateprevious=(ImageButton)view.findViewById(R.id.dateprevious);

        //Vars Initialisation
        thisContext = getActivity();
        //adapter haidaaaaa
        mRecyclerView = (RecyclerView)view.findViewById(R.id.matchsListRecyclerView);
        mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter=new MatchAdapter(myDataset,thisContext,0);
        mRecyclerView.setAdapter(mAdapter);
        // call asyntask matchs interface

        loadMatchsF("",0);
        //date
        datenext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadMatchsF(selectedDate,1);
            }
        });

        //actualité date

        datetoday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A step of 0 leaves the calendar where it is, so this reloads the date currently
                // shown rather than resetting to today.
                loadMatchsF("",0);
            }
        });
        //date red


        dateprevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadMatchsF(selectedDate,-1);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshItems();
            }
        });


        return view;
    }

    private void refreshItems()
    {
        // A refresh reloads the same date and step without moving the calendar.
        try{matchsLoadingTask=new MatchsLoadingTask();matchsLoadingTask.execute();}catch(Exception e){}

    }
    private void onItemsLoadComplete()
    {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private class MatchsLoadingTask extends AsyncTask<String, Integer, String> {
        ArrayList<Match> allMatchs;
        // The date and step are taken on the UI thread when the task is made.
        final String day = selectedDate; final int step = dayStep;

        @Override
        protected void onPreExecute() {
            mSwipeRefreshLayout.setRefreshing(true);
            // The list is hidden while loading and shown again in onPostExecute only if matches
            // were found.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            error_no_matchs.setVisibility(View.GONE);



        }

        @Override
        protected String doInBackground(String... msg) {
            allMatchs= DAO.loadMatchs(day,0,step);
            return null;
        }

        @Override
        protected void onPostExecute(String string) {

            // Matches are grouped by championnat, with a header row (setMatch false) inserted each
            // time the name changes. This relies on the matches arriving sorted by championnat, or
            // the same header will repeat. The list is refilled here on the UI thread, so the
            // load started last is the one left shown.
            myDataset.clear();
            String champCurrent = "";
            // If loadMatchs returns null, this loop throws.
            for (Match m : allMatchs) {
                // A match whose getChampionnat returns null would throw here.
                if (!m.getChampionnat().equals(champCurrent)){
                    champCurrent=m.getChampionnat();
                    int championnatid = m.getChampionnatid();
                    String championnatlogo = m.getChampionnatlogo();
                    Match header=new Match();
                    header.setMatch(false);
                    header.setChampionnat(champCurrent);
                    header.setChampionnatlogo(championnatlogo);
                    header.setChampionnatid(championnatid);
                    myDataset.add(header);
                }
                myDataset.add(m);
            }
            datetoday.setText(day);
            if (myDataset.size()==0){
                error_no_matchs.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }else
            {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            mAdapter.notifyDataSetChanged();

            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);

        }
    }
    private void loadMatchsF(String dates,int cdates) {
        // calendar is a running cursor. cdates of +1 or -1 moves it by one day from the date last
        // shown, and 0 keeps it unchanged. The dates argument is not used.
        calendar.add(Calendar.DATE, cdates);  // number of days to add
        selectedDate = df.format(calendar.getTime());  // selectedDate is now the new date
        // dayStep keeps the most recent step and is passed to loadMatchs together with the new
        // date.
        dayStep=cdates;
        new MatchsLoadingTask().execute();
    }
}

/*
 * Shows one day's matches in a single-column list, grouped under a header row for each
 * championship. The previous and next buttons reload relative to the date of the last match shown,
 * with offsets -1 and +1. The date label reloads today with an empty date and offset 0.
 * loadMatchsF stores each request in two fields, and each MatchsLoadingTask copies them when it is
 * constructed, fetches through DAO.loadMatchs and rebuilds the shared list on the UI thread.
 */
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

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.adapters.MatchAdapter;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Match;

public class directFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private MatchAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;

    private Context thisContext;
    private ArrayList<Match> myDataset = new ArrayList<Match>();
    private MatchsLoadingTask matchsLoadingTask;

    private View zoneMatchDate;
    private View matchsListZone;
    private View error_no_direct;
    private ImageButton datenext;
    private ImageButton dateprevious;
    private TextView datetoday;
    private String queryDate;
    private int dayOffset;
    /**
     * Date of the last match from the most recent load. It is the base for the previous and next
     * buttons, and it keeps its old value when a load returns no matches.
     */
    private String date;
    private View content;
    private View progressBar;
    /**********************************************************************************************/
    /**
     * Responsible for refreshing
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /* Inflating the layout for this fragment
         * */
        View v = inflater.inflate(R.layout.fragment_match, container, false);
        /**
         * Initiate all objects
         * */

        zoneMatchDate = v.findViewById(R.id.zoneMatchDate);
        matchsListZone = v.findViewById(R.id.matchsListZone);
        error_no_direct = v.findViewById(R.id.error_no_direct);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        content = v.findViewById(R.id.content);
        progressBar = v.findViewById(R.id.progressBar);

        zoneMatchDate.setVisibility(View.GONE);

        datenext = (ImageButton) v.findViewById(R.id.datenext);
        datetoday = (TextView) v.findViewById(R.id.datetoday);
        dateprevious = (ImageButton) v.findViewById(R.id.dateprevious);

        thisContext = getActivity();
        mRecyclerView = v.findViewById(R.id.matchsListRecyclerView);
        mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);

        // set LayoutManager to RecyclerView
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new MatchAdapter(myDataset, thisContext, 1);
        mRecyclerView.setAdapter(mAdapter);

        // An empty date with offset 0 requests the current day.
        loadMatchsF("", 0);

        datenext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offset +1 from the shown date. The previous button below passes -1 from the same
                // date.
                loadMatchsF(date, 1);
            }
        });
        datetoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMatchsF("", 0);
            }
        });
        dateprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMatchsF(date, -1);
            }
        });

        // Reload the matches when the user swipes down
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshItems();
                    }
                }
        );
        /**
         * Returning View
         * */

        return v;
    }

    // Refresh
    private void refreshItems() {

        try {
            // A refresh reuses the last stored date and offset, so after pressing next it asks
            // again for the same shifted day rather than moving on another day.
            matchsLoadingTask = new MatchsLoadingTask();
            matchsLoadingTask.execute();
        } catch (Exception e) {

        }


    }

    private void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadMatchsF(String day, int offset) {

        dayOffset = offset;
        queryDate = day;
        // Each call starts a new task, which takes queryDate and dayOffset as it is made.
        new MatchsLoadingTask().execute();

    }

    private class MatchsLoadingTask extends AsyncTask<String, Integer, String> {
        ArrayList<Match> allMatchs;
        /**
         * Captured at construction, so a later loadMatchsF call cannot change the request of a
         * task already started.
         */
        final String day = queryDate; final int offset = dayOffset;

        @Override
        protected void onPreExecute() {
            content.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            allMatchs = DAO.loadMatchs(day, 1, offset);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The list is refilled here on the UI thread, so the load started last is the one left shown.
            myDataset.clear();
            String champItem = "";

            for (Match match : allMatchs) {


                // A header is added whenever the championship differs from the previous match's,
                // so the grouping follows the order DAO returns. Championships A, A, B, A yield
                // headers A, B, A.
                if (!match.getChampionnat().equals(champItem)) {
                    champItem = match.getChampionnat();

                    // Header rows are Match objects with setMatch(false) that carry only the
                    // championship name, logo and id.
                    Match header = new Match();
                    header.setMatch(false);
                    header.setChampionnat(champItem);
                    header.setChampionnatlogo(match.getChampionnatlogo());
                    header.setChampionnatid(match.getChampionnatid());
                    myDataset.add(header);
                }

                myDataset.add(match);
                // Overwritten on each iteration, so it ends as the last match's date.
                date = match.getDate();
            }

            datetoday.setText(date);

            // Headers count too, but one is only added together with a match, so size 0 means no
            // matches.
            if (myDataset.size() == 0) {
                error_no_direct.setVisibility(View.VISIBLE);
                matchsListZone.setVisibility(View.GONE);
            } else {
                error_no_direct.setVisibility(View.GONE);
                matchsListZone.setVisibility(View.VISIBLE);
            }

            mAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
            content.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }


}

/*
 * Shows a progress bar, loads the news sources on a background thread, then hides the bar and
 * hands the list to a sourcesAdapter. The list field starts empty and is replaced only when the
 * load returns, so a failed load leaves the adapter with the initial empty list.
 */
package ma.safe.breakingnewsar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;

import ma.safe.breakingnewsar.adapters.sourcesAdapter;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.NewsSource;

/**
 * Lists the news sources; tapping one turns it on or off (see sourcesAdapter).
 */
public class SourcesActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private View progressBar;
    /**
     * Initialised empty so that onPostExecute has a list to give the adapter even when the load
     * throws.
     */
    private ArrayList<NewsSource> myDataset = new ArrayList<NewsSource>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sources);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Sources");
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.sourcesRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        new SourcesLoadingTask().execute();
    }

    private class SourcesLoadingTask extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... params) {
            // Offline, the list stays empty.
            try {
                myDataset = DAO.loadSources(SourcesActivity.this);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns, so it may touch the views and it
         * sees whatever list the background step left in the field.
         */
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            mRecyclerView.setAdapter(new sourcesAdapter(myDataset, SourcesActivity.this));
        }
    }
}

/*
 * Shows the media tab of a match screen. It binds the media list of the hosting activity's match
 * to a single-column list and shows a no-media message when that list is empty. Otherwise it
 * inserts one type-1 entry at position 1 of that list.
 */
package ma.safe.breakingnewsar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ma.safe.breakingnewsar.adapters.MediasAdapter;
import ma.safe.breakingnewsar.models.Match;
import ma.safe.breakingnewsar.models.Medias;

public class TabFragment5 extends Fragment {

    private Match match;

    //News
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private MediasAdapter mAdapter;

    private View error_no_medias;

    public TabFragment5() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_buts, container, false);


        // Requires a Detail_match_Activity host whose match is already set.
        match = ((Detail_match_Activity)getActivity()).match;


        //News
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.matchListMedias);
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new MediasAdapter(match.getMedias(),getContext());
        mRecyclerView.setAdapter(mAdapter);

        error_no_medias = rootView.findViewById(R.id.error_no_medias_inc);

        // Emptiness is checked before the extra entry is added, so only the media items the match
        // already had count here.
        if(match.getMedias().size() == 0){
            mRecyclerView.setVisibility(View.GONE);
            error_no_medias.setVisibility(View.VISIBLE);

        }
        else{
            // Puts an entry of type 1 at index 1, which needs at least one item already there.
            // The list outlives the view, so a rebuilt view finds the entry already in place.
            Medias adEntry = new Medias();
            adEntry.setType(1);
            // The insert is skipped when index 1 already holds a type-1 entry. For example, 3
            // items with a type-0 entry at index 1 become 4, with the new entry second; a single
            // item gets the entry appended after it.
            if(match.getMedias().size() < 2 || match.getMedias().get(1).getType() != 1) match.getMedias().add(1,adEntry);
            error_no_medias.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }



        return rootView;
    }
}

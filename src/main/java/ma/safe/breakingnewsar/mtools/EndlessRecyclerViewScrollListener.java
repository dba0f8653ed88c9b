package ma.safe.breakingnewsar.mtools;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once the last visible row comes within a few rows of the end of the list, then
 * waits until the list has grown before calling it again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private StaggeredGridLayoutManager mLayoutManager;
    private int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so nothing is requested until the list first receives items.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // The threshold counts rows times spans. With 2 spans, loading starts 10 items before the
        // end.
        visibleThreshold = 5 * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        // A staggered grid gives one last position per span, and the largest of them is kept.
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            if (position > lastVisibleItemPosition) lastVisibleItemPosition = position;
        }
        // The list was refilled with fewer items: start counting again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list waits for its first items again. A shrunken non-empty list may ask
            // for more straight away.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With a threshold of 10 and 40 items, a last visible position of 31 gives 41 > 40, so the
        // next page is requested.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            loading = true;
            // The page number is 1 on the first call.
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}

/*
 * Asks for the next page when the last item comes into view and the list holds at least a page.
 * With limit 10 and 10 items, the first scroll clears loading and records 10; last visible
 * position 9 reaches the end, so onLoadMore(10, 10, 1) fires and loading stays set until the count
 * grows.
 */
package com.torlevel.android.util.loadmore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page once the list is scrolled near its end: skip is the number of items
 * already shown and limit the page size. It asks once per page until resetState.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Item count at the last accepted growth; a rise above it ends the pending load.
     */
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int currentPage = 0;

    public abstract int getLimit();

    public abstract void onLoadMore(int skip, int limit, int page, @NonNull RecyclerView recyclerView);

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private int lastVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = 0;
            // A staggered grid reports one last position per span; the largest counts.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Any other layout manager reads as position 0.
        return 0;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        if (layoutManager == null) return;
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount;
            // A shrunk list lowers the mark so its next growth counts; an emptied one also waits
            // for its first items before asking.
            if (totalItemCount == 0) loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Fewer items than the limit never ask, e.g. 7 items with limit 10 mean no further page.
        if (!loading && lastVisibleItemPosition() + 1 >= totalItemCount && totalItemCount >= getLimit()) {
            currentPage++;
            loading = true;
            onLoadMore(totalItemCount, getLimit(), currentPage, view);
        }
    }

    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }
}

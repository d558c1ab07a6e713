package com.torlevel.android.util.loadmore;

import android.content.Context;
import android.view.View;

import com.torlevel.android.R;

/** The last row of an endless list: a spinner while the next page loads, a retry button after it failed. */
public class LoadMoreViewHolder<Data> extends BaseEndlessItemViewHolder<Data> {
    private final BaseEndlessRecyclerAdapter.OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int skip;
    private int limit;

    public LoadMoreViewHolder(Context context, View itemView,
                              BaseEndlessRecyclerAdapter.OnItemClickListener itemClickListener,
                              BaseEndlessRecyclerAdapter.OnLongItemClickListener longItemClickListener,
                              BaseEndlessRecyclerAdapter.OnLoadMoreListener onLoadMoreListener,
                              boolean loading, int skip, int limit) {
        super(context, itemView, null, null);
        this.onLoadMoreListener = onLoadMoreListener;
        this.loading = loading;
        this.skip = skip;
        this.limit = limit;
    }

    /** The adapter's state as it is now: a rebound row shows it, and retry asks for this page. */
    public void setState(boolean loading, int skip, int limit) {
        this.loading = loading;
        this.skip = skip;
        this.limit = limit;
    }

    @Override
    public void bind(Data data) {
        View progress = itemView.findViewById(R.id.pbLoadMore);
        View retry = itemView.findViewById(R.id.btnRetryLoadMore);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        retry.setVisibility(loading ? View.GONE : View.VISIBLE);
        retry.setOnClickListener(v -> {
            if (onLoadMoreListener != null) onLoadMoreListener.onLoadMoreRetryButtonClicked(skip, limit);
        });
    }
}

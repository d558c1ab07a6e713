/*
 * Base RecyclerView adapter that keeps its rows in an AsyncListDiffer and supports paged loading.
 * Each edit method copies the most recently submitted list, changes the copy and submits it. The
 * diff then runs off the main thread, and the changes reach this adapter through
 * AdapterListUpdateCallback. Subclasses supply layouts, view holders and the two equality checks
 * the diff uses. setEndlessScroll must be called before any load-more method. Its scroll listener
 * asks the registered OnLoadMoreListener for the next page, and showLoadMoreLoading,
 * hideLoadMoreLoading and finishLoadMore add or remove a null row and re-register or drop that
 * listener.
 */
package com.torlevel.android.util.loadmore.diffutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder;
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter;
import com.torlevel.android.util.loadmore.EndlessScrollListener;
import com.torlevel.android.util.loadmore.LoadMoreViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public abstract class BaseEndlessDiffUtilAdapter<Data, Holder extends BaseEndlessItemViewHolder> extends RecyclerView.Adapter<Holder> {
    //<editor-fold desc="Variables">
    public static int CONTENT = 985213;
    public static int LOAD_MORE = 981923;
    protected Context mContext;
    protected BaseEndlessRecyclerAdapter.OnItemClickListener mItemClickListener;
    protected BaseEndlessRecyclerAdapter.OnLongItemClickListener mLongItemClickListener;
    protected BaseEndlessRecyclerAdapter.OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Loading flag passed to load-more rows; starts true, is set false only by showLoadMoreError
     * and is set true again by showLoadMoreLoading.
     */
    private Boolean isLoading = Boolean.TRUE;
    /**
     * Last skip and limit given to onLoadMore, starting at 0 and 10; they are also passed to
     * load-more rows when bound.
     */
    private Integer loadMoreSkip = 0;
    private Integer loadMoreLimit = 10;
    private EndlessScrollListener mEndlessScrollListener;
    private RecyclerView mRecyclerView;
    /**
     * Forwards DiffUtil's identity and content checks to the subclass. AsyncListDiffer compares
     * null entries itself, so the subclass methods see only non-null items and the null load-more
     * row can still be diffed.
     */
    private final DiffUtil.ItemCallback<Data> diffUtilCallback = new DiffUtil.ItemCallback<Data>() {
        @Override
        public boolean areItemsTheSame(Data oldItem, Data newItem) {
            return areItemsEquals(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(Data oldItem, Data newItem) {
            return areContentsEquals(oldItem, newItem);
        }
    };
    private AsyncListDiffer<Data> helper;
    /**
     * Latest list given to submitList, updated at once, whereas getCurrentList changes only after
     * the background diff finishes; edit methods build on this one so quick successive edits each
     * see the previous edit.
     */
    private List<Data> mSubmittedList = new ArrayList<>();
    //</editor-fold>

    public BaseEndlessDiffUtilAdapter(Context mContext) {
        this.mContext = mContext;
        helper = createHelper();
        // Submits an empty list so that mSubmittedList and the differ start in step.
        addAll(new ArrayList<Data>());
    }

    public BaseEndlessDiffUtilAdapter(Context mContext, List<Data> datas) {
        this.mContext = mContext;
        helper = createHelper();
        addAll(datas);
    }

    private AsyncListDiffer<Data> createHelper() {
        return new AsyncListDiffer<Data>(new AdapterListUpdateCallback(this), new AsyncDifferConfig.Builder<>(diffUtilCallback).build()) {
            @Override
            public void submitList(List<Data> newList) {
                // Keeps mSubmittedList in step with every submission, mapping null to an empty
                // list so getDatas always has a list to copy.
                mSubmittedList = newList == null ? new ArrayList<Data>() : newList;
                super.submitList(newList);
            }
        };
    }

    private void removeEndlessScrollListener() {
        // Needs setEndlessScroll first, since the RecyclerView and the listener are unset until
        // then.
        mRecyclerView.removeOnScrollListener(mEndlessScrollListener);
    }

    protected abstract int getItemResourceLayout(int viewType);

    @Override
    public abstract Holder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Load-more rows get the loading flag, skip and limit before binding; every holder is then
        // bound with its item, which is null for the row added by showLoadMoreLoading.
        if (holder instanceof LoadMoreViewHolder) ((LoadMoreViewHolder<?>) holder).setState(isLoading, loadMoreSkip, loadMoreLimit);
        holder.bind(helper.getCurrentList().get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the list the differ has applied, which can lag behind the latest submitted list
        // until the diff completes.
        return helper.getCurrentList().size();
    }

    protected List<Data> getItems() {
        return helper.getCurrentList();
    }

    public void setOnItemClickListener(BaseEndlessRecyclerAdapter.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    protected View getView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(getItemResourceLayout(viewType), parent, false);
    }

    public void setOnLongItemClickListener(BaseEndlessRecyclerAdapter.OnLongItemClickListener listener) {
        mLongItemClickListener = listener;
    }

    public Data getData(int i) {
        // An index at or past the end gives null instead of an exception.
        if (i < getItemCount()) {
            return helper.getCurrentList().get(i);
        }

        return null;
    }

    public Integer getLoadMoreLimit() {
        return loadMoreLimit;
    }

    public Integer getLoadMoreSkip() {
        return loadMoreSkip;
    }

    public Boolean getLoading() {
        return isLoading;
    }

    public void update(List<Data> data) {
        // The list is handed over as is, so the caller should not change it afterwards;
        // AsyncListDiffer ignores a submission of the instance it already holds.
        helper.submitList(data);
    }

    public void clear() {
        // Null is recorded as an empty list, and the differ drops all rows at once without
        // diffing.
        helper.submitList(null);
    }

    public void addItem(Data data) {
        // Works on a fresh copy because AsyncListDiffer skips a list that is the same instance as
        // its current one, so editing in place would show nothing.
        List<Data> items = getDatas();
        items.add(data);
        helper.submitList(items);
    }

    public void remove(int position) {
        List<Data> items = getDatas();
        // Out-of-range positions, including -1 from a failed lookup, are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        helper.submitList(items);
    }

    public void remove(Data data) {
        // Finds the item with equals in the latest submitted list; remove(null) finds the
        // load-more row, and an absent item gives -1, which the overload ignores.
        remove(mSubmittedList.indexOf(data));
    }

    public void addItem(Data data, int position) {
        List<Data> datas = getDatas();
        // Position may run from 0 to the size inclusive; anything else makes ArrayList.add throw.
        datas.add(position, data);
        helper.submitList(datas);
    }

    public void addList(List<Data> datas) {
        List<Data> list = getDatas();
        for (int i = 0, datasSize = datas.size(); i < datasSize; i++) {
            list.add(datas.get(i));
        }
        helper.submitList(list);
    }

    public ArrayList<Data> getDatas() {
        return new ArrayList<>(mSubmittedList);
    }

    public void replaceAll(List<Data> datas) {
        // Clearing first leaves the differ with no list, so the next submission is inserted whole
        // rather than diffed against the old rows.
        clear();
        helper.submitList(datas);
    }

    public void addAll(List<Data> datas) {
        List<Data> list = getDatas();
        list.addAll(datas);
        helper.submitList(list);
    }

    /**
     * Identity check for the diff: true when both stand for the same entry, even if its fields
     * changed.
     */
    protected abstract boolean areItemsEquals(@NonNull Data oldItem, @NonNull Data newItem);

    /**
     * Called only for pairs where areItemsEquals was true; false makes that row rebind.
     */
    protected abstract boolean areContentsEquals(@NonNull Data oldItem, @NonNull Data newItem);

    public void addToFirst(Data data) {
        List<Data> datas = getDatas();
        datas.add(0, data);
        helper.submitList(datas);
    }

    public void addOrUpdateToFirst(List<Data> datas) {
        List<Data> data = getDatas();
        // Each incoming item is matched with equals. A match is replaced in place, and a missing
        // item goes to index 0, so new items end up reversed: current [x] with datas [a, x', b]
        // gives [b, a, x'].
        for (int i = 0, datasSize = datas.size(); i < datasSize; i++) {
            Data model = datas.get(i);
            int index = data.indexOf(model);
            if (index >= 0) {
                data.set(index, model);
            } else {
                data.add(0, model);
            }
        }
        helper.submitList(data);
    }

    public void addToFirst(List<Data> datas) {
        List<Data> data = getDatas();
        // Inserts the whole batch ahead of the current items, keeping its order.
        data.addAll(0, datas);
        helper.submitList(data);
    }

    public void setLoadMoreLimit(Integer loadMoreLimit) {
        this.loadMoreLimit = loadMoreLimit;
    }

    public void setLoadMoreSkip(Integer loadMoreSkip) {
        this.loadMoreSkip = loadMoreSkip;
    }

    public void showLoadMoreLoading() {
        isLoading = Boolean.TRUE;
        // Appends a null entry as the loading row; its holder reads the loading flag, skip and
        // limit in onBindViewHolder.
        addItem(null);
        // Also rebinds rows already shown so they pick up the new loading state.
        notifyDataSetChanged();
    }

    public void hideLoadMoreLoading() {
        // Removes the first null entry, the loading row, if there is one.
        remove(null);
        notifyDataSetChanged();
        // Removing before adding keeps the scroll listener registered once, since RecyclerView
        // keeps each registration.
        removeEndlessScrollListener();
        addEndlessScrollListener();
    }

    public void showLoadMoreError() {
        // Only changes the flag; rows pick it up the next time they are bound.
        isLoading = Boolean.FALSE;
    }

    public void finishLoadMore() {
        remove(null);
        notifyDataSetChanged();
        // The listener stays removed, so no further pages are requested until resetEndlessScroll.
        removeEndlessScrollListener();
    }

    public void addOrUpdate(List<Data> datas) {
        List<Data> data = getDatas();
        for (int i = 0, datasSize = datas.size(); i < datasSize; i++) {
            Data model = datas.get(i);
            // Same matching as addOrUpdateToFirst, but missing items are appended in order:
            // current [x] with datas [a, x'] gives [x', a].
            int index = data.indexOf(model);
            if (index >= 0) {
                data.set(index, model);
            } else {
                data.add(model);
            }
        }
        helper.submitList(data);
    }

    public void addOrUpdate(Data data) {
        List<Data> datas = getDatas();
        int index = datas.indexOf(data);
        if (index >= 0) {
            datas.set(index, data);
        } else {
            datas.add(data);
        }
        helper.submitList(datas);
    }

    public void addEndlessScrollListener() {
        // Each call adds another registration, so it is paired with a removal: onLoadMore removes
        // the listener, and hideLoadMoreLoading removes it and then adds it.
        mRecyclerView.addOnScrollListener(mEndlessScrollListener);
    }

    public void setEndlessScroll(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Builds the listener but does not register it; addEndlessScrollListener or
        // resetEndlessScroll starts the paging.
        mEndlessScrollListener = new EndlessScrollListener() {
            @Override
            public int getLimit() {
                return BaseEndlessDiffUtilAdapter.this.getLoadMoreLimit();
            }

            @Override
            public void onLoadMore(int skip, int limit, int page, @NotNull RecyclerView recyclerView) {
                // Detaches first so further scrolling cannot request the same page while it loads.
                // The OnLoadMoreListener must be set, and skip and limit are stored for the
                // load-more row.
                BaseEndlessDiffUtilAdapter.this.removeEndlessScrollListener();
                BaseEndlessDiffUtilAdapter.this.getOnLoadMoreListener().onLoadMore(skip, limit, page, recyclerView);
                BaseEndlessDiffUtilAdapter.this.setLoadMoreSkip(skip);
                BaseEndlessDiffUtilAdapter.this.setLoadMoreLimit(limit);
            }
        };
        // The RecyclerView must already have a layout manager, or requireNonNull throws.
        mEndlessScrollListener.setLayoutManager(Objects.requireNonNull(recyclerView.getLayoutManager()));
    }

    public void resetEndlessScroll() {
        // Clears the listener's paging state before registering it again, for example after the
        // data is replaced.
        mEndlessScrollListener.resetState();
        addEndlessScrollListener();
    }

    public void setOnLoadMoreListener(BaseEndlessRecyclerAdapter.OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public BaseEndlessRecyclerAdapter.OnLoadMoreListener getOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }
}

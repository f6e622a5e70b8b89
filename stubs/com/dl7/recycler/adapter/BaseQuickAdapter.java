// Stand-in for dl7 recycler's BaseQuickAdapter (com.dl7.recycler, not served): a RecyclerView adapter over a list,
// with header views, a load-more footer that asks the OnRequestDataListener for more when it comes into view,
// item clicks and several item view types.
package com.dl7.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int HEADER_VIEW = 0x10000000;
    private static final int LOADING_VIEW = 0x20000000;

    protected Context mContext;
    private List<T> mData;
    private final List<View> mHeaderViews = new ArrayList<>();
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRequestDataListener mRequestDataListener;
    private boolean mIsLoading;
    private boolean mIsNoMoreData;
    private String mNoMoreDataDesc = "没有更多数据了";

    public BaseQuickAdapter(Context context) {
        this(context, null);
    }

    public BaseQuickAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** The layout of an item, used by the default {@link #onCreateDefViewHolder}. */
    protected abstract int attachLayoutRes();

    /** Binds an item; position is its index in {@link #getData()}. */
    protected abstract void convert(BaseViewHolder holder, T item, int position);

    public List<T> getData() {
        return mData;
    }

    public void updateItems(List<T> items) {
        mData = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Turns the load-more footer on: the listener is asked for more each time the footer comes into view. */
    public void setRequestDataListener(OnRequestDataListener listener) {
        mRequestDataListener = listener;
        notifyDataSetChanged();
    }

    /** Marks the running load as done, so that the footer may ask again. */
    public void loadComplete() {
        mIsLoading = false;
    }

    /** All data is loaded: the footer shows the no-more-data text and asks no more. */
    public void noMoreData() {
        setIsNoMoreData(true);
        if (isFooterShown()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setIsNoMoreData(boolean isNoMoreData) {
        mIsNoMoreData = isNoMoreData;
        mIsLoading = false;
    }

    public void setNoMoreDataDesc(String desc) {
        mNoMoreDataDesc = desc;
    }

    /** The view type of the item at an index of {@link #getData()}. */
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item instanceof MultiItemEntity ? ((MultiItemEntity) item).getItemType() : 0;
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, attachLayoutRes());
    }

    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        Context context = mContext != null ? mContext : parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    private boolean isFooterShown() {
        return mRequestDataListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mData.size() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return HEADER_VIEW + position;
        }
        int index = position - mHeaderViews.size();
        if (index == mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(index);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING_VIEW) {
            return new BaseViewHolder(createFooterView(parent.getContext()));
        }
        if (viewType >= HEADER_VIEW && viewType < HEADER_VIEW + mHeaderViews.size()) {
            View header = mHeaderViews.get(viewType - HEADER_VIEW);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(header);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            bindFooter((TextView) holder.itemView);
            return;
        }
        if (position < mHeaderViews.size()) {
            return;
        }
        int index = position - mHeaderViews.size();
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int clicked = holder.getAdapterPosition() - mHeaderViews.size();
                if (mItemClickListener != null && clicked >= 0 && clicked < mData.size()) {
                    mItemClickListener.onItemClick(v, clicked);
                }
            });
        }
        convert(holder, mData.get(index), index);
    }

    /** Headers and the footer take a whole row of a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == LOADING_VIEW || type >= HEADER_VIEW && type < HEADER_VIEW + mHeaderViews.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private TextView createFooterView(Context context) {
        TextView footer = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.parseColor("#999999"));
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    private void bindFooter(TextView footer) {
        if (mIsNoMoreData) {
            footer.setText(mNoMoreDataDesc);
            return;
        }
        footer.setText("加载中...");
        if (!mIsLoading && mRequestDataListener != null) {
            mIsLoading = true;
            // not inside the layout pass: the listener may change the data at once
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mRequestDataListener != null) {
                    mRequestDataListener.onLoadMore();
                }
            });
        }
    }
}

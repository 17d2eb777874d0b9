package com.velrevex.wkt.view.LRecyclerView.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevex.wkt.view.LRecyclerView.listener.ItemClickListener;
import com.velrevex.wkt.view.LRecyclerView.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's adapter and adds, in this order: the pull-to-refresh row, the header views, the
 * inner adapter's items and the {@link LoadingFooter}. Item clicks report the inner adapter's
 * position, and the inner adapter's change notices are passed on with the rows before it counted.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_FIRST = 10002;

    private RecyclerView.Adapter innerAdapter;
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<Integer> headerTypes = new ArrayList<>();
    private int nextHeaderType = TYPE_HEADER_FIRST;
    private TextView refreshHeader;
    private LoadingFooter footer;
    private ItemClickListener itemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + innerOffset(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + innerOffset(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + innerOffset(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + innerOffset(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The refresh row and the footer need a Context, so they are made when the adapter is set on
     * its list.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Context context = recyclerView.getContext();
        if (footer == null) {
            footer = new LoadingFooter(context);
        }
        if (refreshHeader == null) {
            refreshHeader = new TextView(context);
            refreshHeader.setGravity(Gravity.CENTER);
            refreshHeader.setTextColor(Color.DKGRAY);
            refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    TextView getRefreshHeader() {
        return refreshHeader;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        headerTypes.add(nextHeaderType++);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            headerViews.remove(index);
            headerTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    public View getHeaderView() {
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public View getFooterView() {
        return footer;
    }

    public int getFooterViewsCount() {
        return footer == null ? 0 : 1;
    }

    private int innerOffset() {
        return 1 + headerViews.size();
    }

    /**
     * Whether the row at this position is one of the inner adapter's items.
     */
    public boolean isInnerItem(int position) {
        return position >= innerOffset() && position < innerOffset() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return innerOffset() + innerAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_REFRESH;
        }
        if (position < innerOffset()) {
            return headerTypes.get(position - 1);
        }
        if (isInnerItem(position)) {
            return innerAdapter.getItemViewType(position - innerOffset());
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_REFRESH) {
            view = refreshHeader;
        } else if (viewType == TYPE_FOOTER) {
            view = footer;
        } else if (headerTypes.contains(viewType)) {
            view = headerViews.get(headerTypes.indexOf(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!isInnerItem(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - innerOffset(), payloads);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition() - innerOffset());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(v, holder.getAdapterPosition() - innerOffset());
                    return true;
                }
            });
        }
    }
}

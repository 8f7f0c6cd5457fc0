/*
 * Wraps a RecyclerView of filter previews in a RelativeLayout and relays item clicks and scroll
 * offsets to optional listeners. The constructor inflates the layout and creates the adapter, but
 * the list stays unattached until initFilterRecyclerView adds the horizontal layout manager, the
 * adapter and the forwarding listeners. The setters only pass values to the adapter, so
 * notifyDataSetChanged must follow them.
 */
package com.tortarex.filtersdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FilterView extends RelativeLayout {
    private Context context;
    private RecyclerView mFilterRecyclerList;
    private FilterAdapter mFilterAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private OnFilterListener mFilterListener;
    private OnRecyclerViewScrollListener mRecyclerScrollListener;

    public FilterView(Context context) {
        // Passes null attrs so both constructors run init.
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init runs before any setter can be called, so mFilterAdapter is set for every public
        // method.
        init(context);
    }

    /**
     * 设置滚动监听
     *
     * @param onRecyclerViewScrollListener
     */
    public void setRecyclerScrollListener(OnRecyclerViewScrollListener onRecyclerViewScrollListener) {
        this.mRecyclerScrollListener = onRecyclerViewScrollListener;
    }

    /**
     * 设置点击监听
     *
     * @param onFilterListener
     */
    public void setFilterListener(OnFilterListener onFilterListener) {
        this.mFilterListener = onFilterListener;
    }

    /**
     * 初始化选择位置
     *
     * @param pos
     */
    public void setSelectedPos(int pos) {
        if (mFilterAdapter != null) {
            mFilterAdapter.setSelectPos(pos);
        }
    }

    /**
     * 重新设置FilterList
     *
     * @param filterArrayList
     */
    public void setFilterArrayList(List<Filters> filterArrayList) {
        if (mFilterAdapter != null) {
            mFilterAdapter.setFilterDataList(filterArrayList);
        }
    }

    /**
     * 刷新数据设置
     */
    public void notifyDataSetChanged() {
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化水平滤镜列表
     *
     * @param context
     */
    public void initFilterRecyclerView(Context context) {
        // Call this once. Each call installs a new layout manager and adds another scroll
        // listener, and extra listeners make each scroll get reported more than once.
        mLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mFilterRecyclerList.setLayoutManager(mLinearLayoutManager);
        mFilterRecyclerList.setAdapter(mFilterAdapter);
        // mFilterListener is read at click time, so setFilterListener may be called before or
        // after this method.
        mFilterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (mFilterListener != null) {
                    mFilterListener.onItemClick(v, pos);
                }
            }
        });

        mFilterRecyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx is the horizontal pixel change of this scroll step. RecyclerView also calls
                // this with 0, 0 after a layout pass.
                if (mRecyclerScrollListener != null) {
                    mRecyclerScrollListener.onRecyclerViewScroll(recyclerView, dx, dy);
                }
            }
        });
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // setup filter recyclerview
        mFilterAdapter = new FilterAdapter(context);
        mFilterAdapter.setHasStableIds(true);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // With this view as root, the inflated children are attached to the FilterView and inflate
        // returns the FilterView itself, so findViewById searches those children.
        View mFilterView = mLayoutInflater.inflate(R.layout.filter_list_view, this);
        mFilterRecyclerList = mFilterView.findViewById(R.id.filterRecyclerList);
    }

    public interface OnFilterListener {
        void onItemClick(View v, int pos);
    }

    public interface OnRecyclerViewScrollListener {
        void onRecyclerViewScroll(@NonNull RecyclerView recyclerView, int dx, int dy);
    }
}

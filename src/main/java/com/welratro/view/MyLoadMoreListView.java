/*
 * Wraps LoadMoreListView and configures it once, the first time an adapter is set. If a
 * LoadMoreDataListener is already registered, it inflates the layout_loadmore footer, turns on
 * automatic loading and registers itself as the library callback. It then passes each loadMore on
 * to that listener. Scroll bars and the background are cleared in the same step.
 */
package com.welratro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import aym.view.listview.LoadMoreListView;

import com.welratro.R;
import com.welratro.util.Confing;

/**
 * 实现了OnLoadMoreDataListener的ListView
 * 
 */
public class MyLoadMoreListView extends LoadMoreListView implements
		LoadMoreListView.OnLoadMoreDataListener {

	/**
	 * Becomes true after the first init, so later setAdapter calls do not inflate the footer
	 * again. For this reason a listener set after the first adapter never gets the footer or auto
	 * loading.
	 */
	private boolean isInited;

	private Context context;

	/** 加载更多回调 */
	private LoadMoreDataListener loadMoreDataListener;

	public MyLoadMoreListView(Context context) {
		super(context);
		this.context = context;
	}

	public MyLoadMoreListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyLoadMoreListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void init() {
		if (!isInited) {
			if (loadMoreDataListener != null) {
				// 设置加载更多的View
				View loadMoreView = LayoutInflater.from(context).inflate(R.layout.layout_loadmore, null);
				setLoadMoreView(loadMoreView);
				// 设置自动加载更多
				setAutoLoadMore(true);
				// 设置加载更多回调
				setOnLoadMoreDataListener(this);
			}

			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(false);
			setBackgroundDrawable(null);
			isInited = true;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// init runs before the adapter is attached, so the footer and callback are in place before
		// the list shows data.
		init();
		super.setAdapter(adapter);
	}

	@Override
	public void loadMore(View view) {
		// With no listener registered, a load-more event is ignored.
		if (loadMoreDataListener != null) {
			loadMoreDataListener.loadMore();
		}
	}

	@Override
	public void loadMoreFinish(View view) {
	}

	/** 加载更多回调 */
	public static interface LoadMoreDataListener {
		/** 加载更多数据 */
		public void loadMore();
	}

	public void setLoadMoreDataListener(
			LoadMoreDataListener loadMoreDataListener) {
		this.loadMoreDataListener = loadMoreDataListener;
	}

	@Override
	public void setPageSize(int pageSize) {
		super.setPageSize(pageSize);
	}

	@Override
	public void openAutoCorrectCurrentPage(int pageSize) {
		super.openAutoCorrectCurrentPage(pageSize);
	}
}

// Stand-in for the aym utility library (not served by any registry): a ListView that pages.
// With openAutoCorrectCurrentPage(size), currentPage is ceil(rows / size) after every data change
// (0 after setAdapter(null); a size of 0 or less means one page holds everything). With
// setAutoLoadMore(true) and a listener, reaching the last row while more pages may exist (the last
// page was full) and nothing is loading calls loadMore(loadMoreView) once; the next data change
// ends that load (loadMoreFinish), loadDataError() ends it as failed - a tap on the footer retries.
package aym.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

	public interface OnLoadMoreDataListener {
		void loadMore(View view);

		void loadMoreFinish(View view);
	}

	private View loadMoreView;
	private boolean autoLoadMore;
	private OnLoadMoreDataListener listener;
	private int pageSize;
	private boolean autoCorrect;
	private int currentPage;
	private boolean loading;
	private boolean failed;
	private ListAdapter dataAdapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public LoadMoreListView(Context context) {
		super(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Footer shown while more pages may exist, while loading and after a failed load. */
	public void setLoadMoreView(View view) {
		loadMoreView = view;
		FrameLayout footer = new FrameLayout(getContext());
		footer.addView(view);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading && (failed || hasMore())) {
					startLoad();
				}
			}
		});
		addFooterView(footer, null, false);
		updateFooter();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener) {
		this.listener = listener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void openAutoCorrectCurrentPage(int pageSize) {
		this.pageSize = pageSize;
		autoCorrect = true;
		dataChanged();
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getNextPage() {
		return currentPage + 1;
	}

	/** The last load failed: it is over, and the page stays to be asked again. */
	public void loadDataError() {
		if (loading) {
			failed = true;
		}
		loading = false;
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (dataAdapter != null) {
			dataAdapter.unregisterDataSetObserver(observer);
		}
		dataAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		super.setAdapter(adapter);
		loading = false;
		failed = false;
		dataChanged();
	}

	private void dataChanged() {
		int rows = dataAdapter == null ? 0 : dataAdapter.getCount();
		if (autoCorrect) {
			currentPage = pageSize > 0 ? (rows + pageSize - 1) / pageSize : (rows > 0 ? 1 : 0);
		}
		if (loading) {
			loading = false;
			failed = false;
			if (listener != null) {
				listener.loadMoreFinish(loadMoreView);
			}
		}
		updateFooter();
	}

	private boolean hasMore() {
		int rows = dataAdapter == null ? 0 : dataAdapter.getCount();
		return autoCorrect && pageSize > 0 && rows > 0 && rows >= currentPage * pageSize;
	}

	private void updateFooter() {
		if (loadMoreView != null) {
			loadMoreView.setVisibility(loading || failed || hasMore() ? View.VISIBLE : View.GONE);
		}
	}

	private void startLoad() {
		loading = true;
		failed = false;
		updateFooter();
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.loadMore(loadMoreView);
				}
			}
		});
	}

	private void checkLoadMore() {
		if (autoLoadMore && listener != null && !loading && !failed && hasMore()
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoad();
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		checkLoadMore();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkLoadMore();
	}
}

/*
 * RecyclerView that wraps the caller's adapter with a pull-to-refresh header row and a load-more
 * footer row. Dragging down at the top grows the header. Releasing past refreshHeight starts a
 * refresh; releasing short of it animates the header back to 0. Scrolling down at the bottom
 * starts a load through the scroll listener. The refreshing, loading and noMore flags keep a
 * refresh and a load from starting together, and stopRefresh clears them. Any change to the inner
 * adapter is forwarded as a full change of the wrapper.
 */
package com.mivano.qifengcrm.view.recyclerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 下拉刷新、滑到底部加载更多的RecyclerView. The adapter set on it is wrapped with the refresh
 * header (first row) and the load footer (last row). stopRefresh ends a refresh or a load;
 * setFootHint then marks the end of the data, and no more loads start until the next stopRefresh.
 */
public class SRecyclerView extends RecyclerView {
	/**
	 * Negative type ids stand apart from the view types an inner adapter usually returns.
	 */
	private static final int TYPE_HEADER = -1001;
	private static final int TYPE_FOOTER = -1002;

	private SRVRefreshHeader mHeader;
	private SRVLoadFooter mFooter;
	private LoadListener mLoadListener;
	private Adapter mInnerAdapter;
	private boolean refreshEnable;
	private boolean loadingEnable;
	private boolean refreshing;
	private boolean loading;
	private boolean noMore;
	private int headerHeight;
	/**
	 * 60dp in pixels: both the pull distance that triggers a refresh and the height held while
	 * refreshing.
	 */
	private final int refreshHeight;
	/**
	 * -1 means no finger position is recorded yet.
	 */
	private float lastY = -1;
	private ValueAnimator animator;

	/**
	 * Inner positions are shifted by one in the wrapper, so every inner change is forwarded as a
	 * full change rather than as ranges.
	 */
	private final AdapterDataObserver observer = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			getAdapter().notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			getAdapter().notifyDataSetChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			getAdapter().notifyDataSetChanged();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			getAdapter().notifyDataSetChanged();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			getAdapter().notifyDataSetChanged();
		}
	};

	public SRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new SRVRefreshHeader(context);
		mHeader.setGravity(Gravity.BOTTOM);
		// Height 0 hides the header until it is pulled; bottom gravity keeps its content at the
		// lower edge as it grows.
		mHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeader.refresh(0, 0);
		mFooter = new SRVLoadFooter(context);
		mFooter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setLayoutManager(new LinearLayoutManager(context));
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Scrolling down with no room left below means the list reached its end.
				if (dy > 0 && !canScrollVertically(1)) {
					startLoading();
				}
			}
		});
	}

	public void setRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setLoadingEnable(boolean enable) {
		loadingEnable = enable;
	}

	public void setLoadListener(LoadListener loadListener) {
		mLoadListener = loadListener;
	}

	/**
	 * Shows hint in the footer as the end of the data.
	 */
	public void setFootHint(String hint) {
		// noMore blocks startLoading until the next stopRefresh clears it.
		noMore = true;
		mFooter.tv.setText(hint);
		mFooter.loadingNoMoreData();
		setFooterShown(true);
	}

	public void stopRefresh() {
		// stopRefresh hides the footer, so call it before setFootHint, not after, or the hint
		// disappears.
		noMore = false;
		if (refreshing) {
			refreshing = false;
			mHeader.refresh(2, headerHeight);
			animateHeader(0);
		}
		if (loading) {
			loading = false;
			mFooter.loadEnd();
		}
		setFooterShown(false);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mInnerAdapter != null) {
			mInnerAdapter.unregisterAdapterDataObserver(observer);
		}
		mInnerAdapter = adapter;
		if (adapter == null) {
			super.setAdapter(null);
			return;
		}
		adapter.registerAdapterDataObserver(observer);
		super.setAdapter(new WrapAdapter());
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = e.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY == -1) {
					lastY = e.getRawY();
				}
				float dy = e.getRawY() - lastY;
				lastY = e.getRawY();
				// The header grows only at the top with nothing else running; once it is open
				// (headerHeight > 0), upward moves may shrink it too.
				if (refreshEnable && !refreshing && !loading && !canScrollVertically(-1)
						&& (headerHeight > 0 || dy > 0)) {
					// Half the finger travel is applied, so a 100px drag opens the header by 50px.
					setHeaderHeight(headerHeight + (int) (dy / 2));
					// State 3 ("ready") once past refreshHeight; with density 1 that is anything
					// over 60px.
					mHeader.refresh(headerHeight > refreshHeight ? 3 : 0, headerHeight);
					return true;
				}
				break;
			default:
				// Every action other than down and move, including up and cancel, ends the
				// gesture.
				lastY = -1;
				if (headerHeight > 0 && !refreshing) {
					if (headerHeight > refreshHeight) {
						refreshing = true;
						mHeader.refresh(1, headerHeight);
						// The header rests at refreshHeight until stopRefresh animates it back to
						// 0.
						animateHeader(refreshHeight);
						if (mLoadListener != null) {
							mLoadListener.refresh();
						}
					} else {
						animateHeader(0);
					}
				}
				break;
		}
		return super.onTouchEvent(e);
	}

	private void startLoading() {
		// Loads need an enabled, idle, not-ended list with a listener and at least one inner item.
		if (!loadingEnable || loading || refreshing || noMore || mLoadListener == null
				|| mInnerAdapter == null || mInnerAdapter.getItemCount() == 0) {
			return;
		}
		loading = true;
		setFooterShown(true);
		mFooter.loadBegin();
		mLoadListener.loading();
	}

	private void setFooterShown(boolean shown) {
		ViewGroup.LayoutParams lp = mFooter.getLayoutParams();
		lp.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		mFooter.setLayoutParams(lp);
	}

	private void setHeaderHeight(int height) {
		// The clamp at zero stops upward drags from giving the header a negative height.
		headerHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = headerHeight;
		mHeader.setLayoutParams(lp);
	}

	private void animateHeader(final int to) {
		if (animator != null) {
			// Cancelling first keeps an older animation from fighting the new one over the height.
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(headerHeight, to);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
				// The idle state is restored only on the final frame of an animation that closes
				// the header.
				if (to == 0 && animation.getAnimatedFraction() == 1f) {
					mHeader.refresh(0, 0);
				}
			}
		});
		animator.start();
	}

	public interface LoadListener {
		void refresh();

		void loading();
	}

	/**
	 * The header as row 0, the caller's rows, then the footer.
	 */
	private class WrapAdapter extends Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			// The inner count plus the header and the footer.
			return mInnerAdapter.getItemCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position == getItemCount() - 1) {
				return TYPE_FOOTER;
			}
			// Inner positions are shifted back by one for the header.
			return mInnerAdapter.getItemViewType(position - 1);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_HEADER) {
				// The same header view is used every time; the anonymous subclass is needed
				// because ViewHolder is abstract.
				return new RecyclerView.ViewHolder(mHeader) {
				};
			}
			if (viewType == TYPE_FOOTER) {
				return new RecyclerView.ViewHolder(mFooter) {
				};
			}
			return mInnerAdapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int type = getItemViewType(position);
			if (type != TYPE_HEADER && type != TYPE_FOOTER) {
				// The header and footer are not bound here; this class updates them directly.
				mInnerAdapter.onBindViewHolder(holder, position - 1);
			}
		}
	}
}

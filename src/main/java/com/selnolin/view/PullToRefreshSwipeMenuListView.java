/*
 * Extends the pull-to-refresh list with swipe menus. createListView puts in a MenuListView, whose
 * setAdapter wraps the caller's adapter in a MenuAdapter; that adapter wraps each row view in a
 * MenuRow, which holds the caller's view and a strip of menu items. MenuListView reads horizontal
 * swipes from the touches and sets the shared openRow. Each visible MenuRow then shows or hides
 * its menu by comparing its own position with openRow, and MenuAdapter does the same when binding.
 * setMenuCreator must be called before rows are made, because each MenuRow builds its menu only
 * once.
 */
package com.selnolin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list (the library's one header row comes first, so item clicks count it)
 * whose rows open a menu when swiped left: the items its SwipeMenuCreator made, side by side at
 * the row's end. A swipe right closes it. A menu click closes it and reports the row's data
 * index (not counting the header) and the item's index.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshListView {

	private boolean pullRefresh = true, pullLoad;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/** The data index of the row whose menu is open, or -1. */
	private int openRow = -1;

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		// The mode follows both flags: refresh with load gives BOTH, refresh alone
		// PULL_FROM_START, load alone PULL_FROM_END, neither DISABLED.
		setMode(pullRefresh ? (pullLoad ? Mode.BOTH : Mode.PULL_FROM_START)
				: (pullLoad ? Mode.PULL_FROM_END : Mode.DISABLED));
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Reapplies the mode with the current refresh flag, so each setter keeps the other's
		// choice.
		setPullRefreshEnable(pullRefresh);
	}

	public void setXListViewListener(final IXListViewListener listener) {
		// Pulling down maps to onRefresh and pulling up to onLoadMore; listener must not be null,
		// because it is called without a check.
		setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onLoadMore();
			}
		});
	}

	public void stopLoadMore() {
		onRefreshComplete();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		// The inner list is a MenuListView, so its setAdapter wraps adapters in a MenuAdapter.
		return new MenuListView(context, attrs);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** The library's list, with each row wrapped in a MenuRow and the swipe read from its touches. */
	private class MenuListView extends InternalListView {
		/**
		 * The smallest move, in pixels, that counts as a drag rather than a tap.
		 */
		private final int touchSlop;
		private float downX, downY;
		/**
		 * The data index under the down point, with header rows taken off; it is negative for a
		 * header or for no row, since pointToPosition then gives -1.
		 */
		private int downRow;
		/**
		 * True once this gesture is taken as a horizontal swipe, until up or cancel.
		 */
		private boolean swiping;

		MenuListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// A null adapter is passed on unwrapped, which clears the list.
			super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downRow = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
				swiping = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// A swipe starts when the sideways move passes the touch slop and is larger than
				// the vertical move. With a slop of 16, dx -20 and dy 5 start one, while dx -20
				// and dy 30 stay a scroll.
				if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					// the list stops its own handling of this gesture (press, click, scroll)
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					// A left swipe opens the row under the down point if it is a data row. A right
					// swipe closes any open menu, whatever row it started on. A left swipe from a
					// header, a footer or empty space leaves openRow as it was.
					if (dx < 0 && downRow >= 0 && downRow < getCount() - getHeaderViewsCount() - getFooterViewsCount())
						openRow = downRow;
					else if (dx > 0)
						openRow = -1;
					// Every visible row rechecks against openRow, so opening one row hides the
					// menu of any other; rows off screen catch up when MenuAdapter binds them.
					for (int i = 0; i < getChildCount(); i++)
						if (getChildAt(i) instanceof MenuRow)
							((MenuRow) getChildAt(i)).showMenu();
					// Once swiping, the rest of the gesture never reaches the list, so no scroll
					// or click follows.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// The lift that ends a swipe is consumed too; the list has already had its
					// cancel.
					return true;
				}
				break;
			}
			return super.dispatchTouchEvent(ev);
		}
	}

	/** The caller's adapter, its rows wrapped in MenuRows; it tells the list of the caller's changes. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			// View types pass through unchanged, so the list only hands a MenuRow back for a row
			// of the same type, whose content the caller's adapter can reuse.
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view this adapter returns is a MenuRow, so the cast holds for recycled views.
			MenuRow row = (MenuRow) convertView;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// Content is fixed for a row, so when the caller's adapter returns a view other than
			// the old content, a fresh MenuRow wraps it.
			if (row == null || row.content != content)
				row = new MenuRow(content);
			// Position must be set before showMenu, which compares it with openRow. The click
			// listener reads it too, so a recycled row reports its current item.
			row.position = position;
			row.showMenu();
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the caller's adapter, so its notifyDataSetChanged refreshes
			// this list.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	/** One row: the caller's view, then its menu, shown only while the row is the open one. */
	private class MenuRow extends LinearLayout {
		final View content;
		final LinearLayout menuView;
		int position;

		MenuRow(View content) {
			super(PullToRefreshSwipeMenuListView.this.getContext());
			this.content = content;
			// Width 0 with weight 1 lets the content take the space the menu leaves, so showing
			// the menu narrows the content instead of pushing the menu off screen.
			addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			menuView = new LinearLayout(getContext());
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			// Without a creator the row gets an empty menu strip, and swiping it shows nothing.
			if (menuCreator == null)
				return;
			final SwipeMenu menu = new SwipeMenu(getContext());
			menuCreator.create(menu);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView itemView = new ImageView(getContext());
				itemView.setBackground(item.getBackground());
				itemView.setImageDrawable(item.getIcon());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row index is read, then openRow is cleared and the menu hidden
						// before the listener runs, so the listener gets the data index while the
						// menu is already closed.
						int row = position;
						openRow = -1;
						showMenu();
						if (onMenuItemClickListener != null)
							onMenuItemClickListener.onMenuItemClick(row, menu, index);
					}
				});
				// Each item takes its own width and the row's full height.
				menuView.addView(itemView, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
		}

		void showMenu() {
			// GONE rather than INVISIBLE, so a hidden menu takes no space; every row hides it
			// while openRow is -1.
			menuView.setVisibility(position == openRow ? VISIBLE : GONE);
		}
	}
}

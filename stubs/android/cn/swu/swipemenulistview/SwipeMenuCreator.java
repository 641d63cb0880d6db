// Stand-in for the SwipeMenuListView library: fills the swipe menu of a row.
package cn.swu.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}

// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, the early release whose item-click
// callback is void; no registry serves that one): fills the menu of each new row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

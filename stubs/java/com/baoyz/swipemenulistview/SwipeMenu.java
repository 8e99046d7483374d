// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, the early release whose item-click
// callback is void; no registry serves that one): the items of one row's swipe menu, in the
// order they are added (that order is their index).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}

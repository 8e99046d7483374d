// Stand-in for the kankan android-wheel library (kankan.wheel.widget.adapters; no registry serves
// it): what a WheelView shows: how many items, and the view of one item.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}

// Stand-in for the gghl wheelcity widget (com.gghl.view.wheelcity, a copy of the kankan wheel used
// for address picking; no registry serves it): told when a wheel's current item really changes.
package com.gghl.view.wheelcity;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

// Stand-in for the kankan android-wheel library (kankan.wheel.widget; no registry serves it):
// told when a wheel's current item really changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

// Stand-in for the kankan android-wheel library (kankan.wheel.widget.WheelView; no registry serves
// it): a vertical wheel of items from a WheelViewAdapter with the current item in the middle
// between two lines. It scrolls by dragging and flinging, settles on an item, and tells its
// changing listeners each time the current item really changes (by scrolling or by
// setCurrentItem). As in the library, setCurrentItem ignores an index out of range, setViewAdapter
// keeps the current index, and a wrap_content wheel is setVisibleItems rows high.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * In this stub the wheel is a ViewGroup whose item views are its own children, moved with
 * scrollTo; the library's WheelView is a plain View that draws its items from an internal layout.
 */
public class WheelView extends ViewGroup {

    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private int itemHeight;
    /** How far the items are dragged from their rest place, in pixels (positive: down). */
    private int offset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Scroller scroller;
    private VelocityTracker velocity;
    private float lastY;
    private int lastScrollerY;
    private final int minFling;
    private final int maxFling;
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        linePaint.setColor(0xFFB0B0B0);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        offset = 0;
        requestLayout();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        scroller.forceFinished(true);
        offset = 0;
        changeItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeItem(int index) {
        int old = currentItem;
        currentItem = index;
        fillItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int itemSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        int itemWidth = 0;
        itemHeight = 0;
        int count = count();
        for (int index : count == 0 ? new int[0] : new int[] {0, count - 1}) {
            View sample = adapter.getItem(index, null, this);
            sample.measure(itemSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemWidth = Math.max(itemWidth, sample.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, sample.getMeasuredHeight());
        }
        int height = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(Math.max(itemWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fillItems();
    }

    /** Puts the item views around the current item in place, then shifts them by the offset. */
    private void fillItems() {
        removeAllViewsInLayout();
        int width = getWidth();
        int height = getHeight();
        if (itemHeight > 0 && width > 0) {
            int half = height / itemHeight / 2 + 2;
            int centerTop = (height - itemHeight) / 2;
            for (int i = Math.max(0, currentItem - half); i <= Math.min(count() - 1, currentItem + half); i++) {
                // Each item is requested with a null convert view, so every fill builds new views;
                // the library passes views back in from its recycler.
                View item = adapter.getItem(i, null, this);
                LayoutParams params = item.getLayoutParams();
                addViewInLayout(item, -1, params != null ? params : generateDefaultLayoutParams(), true);
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                int top = centerTop + (i - currentItem) * itemHeight;
                item.layout(0, top, width, top + itemHeight);
            }
        }
        scrollTo(0, -offset);
        invalidate();
    }

    /** Moves the items by dy pixels; every half item passed makes the next item the current one. */
    private void dragBy(int dy) {
        offset += dy;
        int item = currentItem;
        while (offset > itemHeight / 2 && item > 0) {
            item--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && item < count() - 1) {
            item++;
            offset += itemHeight;
        }
        offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
        if (item != currentItem) {
            changeItem(item);
        } else {
            scrollTo(0, -offset);
        }
    }

    private void settle() {
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -offset, 200);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemHeight == 0 || count() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - lastY);
                if (dy != 0) {
                    lastY += dy;
                    dragBy(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000, maxFling);
                int speed = (int) velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(speed) > minFling) {
                    lastScrollerY = 0;
                    scroller.fling(0, 0, 0, speed, 0, 0, -1000000, 1000000);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            dragBy(y - lastScrollerY);
            lastScrollerY = y;
            boolean atEnd = (currentItem == 0 && offset >= itemHeight / 2)
                    || (currentItem == count() - 1 && offset <= -itemHeight / 2);
            if (atEnd) {
                scroller.forceFinished(true);
            }
            invalidate();
        } else if (offset != 0 && velocity == null) {
            settle();
        }
    }

    /**
     * In this stub only two gray lines mark the current row; the library draws a center drawable
     * with shadow gradients at the top and bottom.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            float top = getScrollY() + (getHeight() - itemHeight) / 2;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}

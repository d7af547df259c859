/*
 * A horizontal scroll view whose scrolling can be switched off for good with lockScroll, and which
 * never takes touches away from its children.
 */
package bravetor.realpiano.Piano.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockedScrollView extends HorizontalScrollView {
    /**
     * Starts true; only lockScroll changes it, and nothing here sets it back.
     */
    private boolean scrollable = true;

    public LockedScrollView(Context context) {
        super(context);
    }

    public LockedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void lockScroll() {
        scrollable = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch on a child with that child.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Returning false on ACTION_DOWN means the view does not claim the gesture, so Android
            // sends it none of the following move or up events.
            case MotionEvent.ACTION_DOWN:
                // Once locked, touch-down events no longer start a scroll
                return scrollable && super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }
}

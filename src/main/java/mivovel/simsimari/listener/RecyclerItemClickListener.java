/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks that subclasses
 * implement. onInterceptTouchEvent feeds every event to a GestureDetector but never claims the
 * stream, so scrolling and child views work as usual. TapGestureListener tracks the child under
 * the finger in pressedView from down to up. ActionUpGestureDetector adds an explicit ACTION_UP
 * step, so a press still held at lift-off becomes a click.
 */
package mivovel.simsimari.listener;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemClickListener
        implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.gestureDetector = new ActionUpGestureDetector(
                recyclerView.getContext(),
                new TapGestureListener(recyclerView));
    }

    /**
     * Left empty because onInterceptTouchEvent always returns false, so RecyclerView does not
     * route the rest of a gesture here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Events are dropped while the list is detached or has no adapter, which keeps the
        // listener's getAdapter calls from seeing null.
        if (isViewAttached(recyclerView) && hasAdapter(recyclerView)) {
            this.gestureDetector.onTouchEvent(motionEvent);
        }
        return false;
    }

    private boolean hasAdapter(RecyclerView recyclerView) {
        return recyclerView.getAdapter() != null;
    }

    private boolean isViewAttached(RecyclerView recyclerView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return recyclerView.isAttachedToWindow();
        } else {
            // Before KitKat, a non-null handler is taken as the sign that the view is attached.
            return recyclerView.getHandler() != null;
        }
    }

    public abstract boolean onItemClick(RecyclerView recyclerView, View view, int position,
                                        long id);

    public abstract boolean onItemLongClick(RecyclerView recyclerView, View view, int position,
                                            long id);

    private class TapGestureListener
            extends GestureDetector.SimpleOnGestureListener {
        private final RecyclerView recyclerView;
        private View pressedView;

        public TapGestureListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Acts only if no earlier callback cleared pressedView, so a tap that GestureDetector
         * already reported is not reported twice.
         */
        public void handleActionUp(MotionEvent event) {
            if (pressedView != null) {
                onSingleTapUp(event);
            }
        }

        @Override
        public boolean onDown(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // A touch on empty space leaves pressedView null, which turns every later callback in
            // this gesture into a no-op.
            pressedView = recyclerView.findChildViewUnder(x, y);
            return pressedView != null;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (pressedView == null) {
                return;
            }

            int childPosition = recyclerView.getChildPosition(pressedView);
            long id = recyclerView.getAdapter().getItemId(childPosition);

            boolean isHandled = onItemLongClick(recyclerView, pressedView, childPosition, id);
            // If the subclass declines the long click, pressedView stays set, so the ACTION_UP
            // reaches handleActionUp and the same row is also reported as a click.
            if (isHandled) {
                pressedView.setPressed(false);
                pressedView = null;
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Any scroll cancels the press, so dragging the list never ends in a click.
            if (pressedView != null) {
                pressedView.setPressed(false);
                pressedView = null;
                return true;
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            if (pressedView != null) {
                pressedView.setPressed(true);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            boolean isHandled = false;

            if (pressedView != null) {
                // The pressed look is cleared before reporting, and pressedView is reset
                // afterwards so the forced ACTION_UP step finds nothing left to handle.
                pressedView.setPressed(false);

                int childPosition = recyclerView.getChildPosition(pressedView);
                long id = recyclerView.getAdapter().getItemId(childPosition);
                isHandled = onItemClick(recyclerView, pressedView, childPosition, id);
                pressedView = null;
            }
            return isHandled;
        }
    }

    private class ActionUpGestureDetector extends GestureDetector {
        private final TapGestureListener tapListener;

        public ActionUpGestureDetector(Context context, TapGestureListener listener) {
            super(context, listener);
            this.tapListener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean isHandled = super.onTouchEvent(event);

            // forward ACTION_UP so a still pressed child is handled as a tap
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    tapListener.handleActionUp(event);
                    break;
            }
            return isHandled;
        }
    }
}

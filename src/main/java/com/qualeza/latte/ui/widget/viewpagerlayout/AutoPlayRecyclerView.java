/*
 * Advances a paged RecyclerView with a Runnable that reposts itself on the view's message queue.
 * start() and pause() post or remove that Runnable, and mRunning gates each tick. Window
 * visibility starts or stops the cycle. A finger going down pauses it, and the lift restarts it
 * only if it was running when the touch began. Detaching always pauses.
 */
package com.qualeza.latte.ui.widget.viewpagerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView of pages that moves on to the next page by itself every 3 seconds (and from the
 * last back to the first) while it is shown and has two or more pages. A touch holds it until the
 * finger lifts; pause() stops it until it is shown again.
 */
public class AutoPlayRecyclerView extends RecyclerView {

    private static final long INTERVAL = 3000;

    /**
     * Each tick checks this flag, so a tick already queued when pause() ran does nothing and ends
     * the chain.
     */
    private boolean mRunning = false;

    /**
     * Set on ACTION_DOWN only if the cycle was running, so lifting the finger resumes only what
     * the touch interrupted.
     */
    private boolean mTouchHeld = false;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            final Adapter<?> adapter = getAdapter();
            final LayoutManager manager = getLayoutManager();
            // The view scrolls only with two or more items and a LinearLayoutManager to read the
            // first visible position. Otherwise the tick just reposts.
            if (adapter != null && adapter.getItemCount() > 1 && manager instanceof LinearLayoutManager) {
                final int current = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                // The position wraps: with 4 items, 3 goes to 0. A NO_POSITION of -1 is treated as
                // 0, so it scrolls to 1.
                smoothScrollToPosition((Math.max(current, 0) + 1) % adapter.getItemCount());
            }
            // It reposts even when nothing scrolled, so items added later start cycling without
            // another start().
            postDelayed(this, INTERVAL);
        }
    };

    public AutoPlayRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AutoPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void start() {
        // Removing first keeps a single tick queued when start() runs twice in a row.
        removeCallbacks(mNext);
        mTouchHeld = false;
        mRunning = true;
        postDelayed(mNext, INTERVAL);
    }

    public void pause() {
        mRunning = false;
        mTouchHeld = false;
        removeCallbacks(mNext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            final boolean held = mRunning;
            // pause() clears mTouchHeld, so the value saved beforehand is written back after it.
            pause();
            mTouchHeld = held;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTouchHeld) {
            start();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            start();
        } else {
            pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing before the view detaches removes the queued tick while the view still owns its
        // message queue.
        pause();
        super.onDetachedFromWindow();
    }
}

/*
 * Sends gestures to a ShareDrawBoardView: a confirmed single tap calls handleMenuToggle(true) and
 * a double tap calls setPageFit. Each then returns the default result from the base listener.
 */
package com.valbetro.mvm.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valbetro.mvm.draw.ShareDrawBoardView;

public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ShareDrawBoardView dv;

    public SimpleGestureListener(ShareDrawBoardView dv) {
        super();
        this.dv = dv;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        dv.handleMenuToggle(true);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        dv.setPageFit();
        return super.onDoubleTap(e);
    }
}

/*
 * Lets a list be pushed down through its translationY. At rest it scrolls and handles touches
 * normally. While shifted it consumes every touch and only watches for a release, to decide
 * whether to animate itself back to zero.
 */
package com.soldevex.search.components.screen2.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

public class HiddenList extends RecyclerView {

    private int touchDownY;

    public HiddenList(Context context) {
        super(context);
    }

    public HiddenList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiddenList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getTranslationY() == 0) {
            return super.dispatchTouchEvent(ev);
        } else {
            // While shifted, swallow touches and slide back into place on release
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Raw screen coordinates are compared because the view itself moves. A release
                    // less than 50 px below the press, or anywhere above it, animates back. For
                    // example, a press at 300 released at 320 restores the list, but released at
                    // 400 it stays shifted.
                    if (ev.getRawY() - touchDownY < 50) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0f);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.start();
                    }
                    break;
            }
            return true;
        }
    }
}

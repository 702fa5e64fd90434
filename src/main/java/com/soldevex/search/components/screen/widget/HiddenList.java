/*
 * A RecyclerView that, while shifted by translationY, handles every touch itself instead of
 * scrolling its items, and springs back to its resting place when released after little downward
 * movement.
 */
package com.soldevex.search.components.screen.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

public class HiddenList extends RecyclerView {

  public HiddenList(Context context) {
    super(context);
  }

  public HiddenList(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HiddenList(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Raw screen Y in pixels of the last down event seen while the list was shifted.
   */
  private int downY;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (getTranslationY() != 0) {
      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downY = (int) ev.getRawY();
          break;
        case MotionEvent.ACTION_UP:
          // Raw coordinates keep the list's own translation out of the distance. Any move under 50
          // px downward, including any upward move, snaps back: down at 400 and up at 430 gives 30
          // and animates to 0, while up at 480 gives 80 and leaves the list in place.
          float offset = ev.getRawY() - downY;
          if (offset < 50) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
          }
          break;

      }
      // while shifted, the list swallows all touches itself
      return true;
    } else {
      return super.dispatchTouchEvent(ev);
    }
  }
}

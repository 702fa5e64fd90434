/*
 * Turns a suggestion row into a tall touch area. bindContent pads the row's top by about the
 * screen height and installs a touch listener that tells a tap from a drag. A tap is an up event
 * with no move of more than 10 pixels on either axis since the down event; it sends its raw screen
 * coordinates to ViewTreeView.sendSelection, and drags send nothing.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.screen.widget.ViewTreeView;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.UnpinnableItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.DensityUtils;

public class ScreenDragPresenter extends UnpinnableItemPresenter {

    public ScreenDragPresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);
    }

    /**
     * Example: on a 1920 px display with a density of 3 (132 dp = 396 px) and a 72 px status bar,
     * the top padding is 1920 - 396 - 72 = 1452 px.
     */
    @Override
    public void bindContent(Suggestion suggestion, View itemView) {
        // 高度减去搜索框高度 减去状态栏高度
        itemView.setPadding(0, getContext().getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(getContext(), 132)
                - DensityUtils.getStatusBarHeight(getContext()), 0, 0);
        itemView.setOnTouchListener(new View.OnTouchListener() {

            int downX;
            int downY;
            boolean moved;

            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                Log.d("screen", "touch");
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        downX = (int) ev.getRawX();
                        downY = (int) ev.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (ev.getRawX() - downX);
                        int dy = (int) (ev.getRawY() - downY);
                        dx = Math.abs(dx);
                        dy = Math.abs(dy);
                        // Uses absolute offsets from the down point: 11 px right and 3 px up
                        // counts as a drag, while 10 px on both axes still counts as a tap.
                        if (dx > 10 || dy > 10)
                            moved = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            Log.d("screen", "send");
                            ViewTreeView.sendSelection(MyApp.getInstance(), (int) ev.getRawX(),(int) ev.getRawY());
                        }
                        break;

                }
                // Returning true consumes every event, so the row keeps receiving the gesture
                // through to its up event.
                return true;
            }

        });

    }

}

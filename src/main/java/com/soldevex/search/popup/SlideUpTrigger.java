/*
 * Thin overlay strip along the bottom of the screen, full width and 10 dp tall. When the user
 * swipes upward from it by at least 50 px, it launches EntryActivity with ACTION_ASSIST. One
 * shared instance is handed out by getInstance; the check there is not synchronized. onShown
 * paints the strip red whenever it is given non-null args. If overlay permission is denied, the
 * "slide_up_to_start" preference is switched off.
 */
package com.soldevex.search.popup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soldevex.search.R;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.overlay.FloatWindow;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.DensityUtils;

public class SlideUpTrigger extends FloatWindow implements View.OnTouchListener {

    /**
     * Keeps the context from the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    public static SlideUpTrigger instance;

    public static SlideUpTrigger getInstance(Context context) {
        if (instance == null) {
            instance = new SlideUpTrigger(context);
        }
        return instance;
    }

    private SlideUpTrigger(Context context) {
        super(context);
    }

    /**
     * Raw screen y of the last ACTION_DOWN, in pixels.
     */
    private int startY;

    @Override
    protected View createView() {
        View view = new View(getContext());
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    protected void onPermissionDenied() {
        SharedPreferences.Editor editor = AppPreferences.getInstance(getContext()).edit();
        editor.putBoolean("slide_up_to_start", false);
        editor.apply();
    }

    @Override
    protected void onShown(Bundle args) {
        if (args != null) {
            getContentView().setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.red));
        }
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(getContext(), 10f);
        return params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // upward swipe distance
                float swipeUpDistance = -(event.getRawY() - startY);
                if (swipeUpDistance >= 50) {
                    Intent intent = new Intent(getContext(), EntryActivity.class);
                    intent.setAction(Intent.ACTION_ASSIST);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                break;
        }
        return true;
    }

}

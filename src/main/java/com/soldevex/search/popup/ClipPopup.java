/*
 * Floating overlay that shows a text passed in under "clip" and, when tapped, starts a web search
 * for it within this app's own package. A Handler-posted Runnable plays the shrink animation after
 * 5 seconds, or at once on a tap. scheduleHide cancels any pending hide first, so only one hide is
 * ever queued. createView must run before the animations, since they scale innerView, the first
 * child of the root's first child (the "hole"). If overlay permission is denied, the "clip_listen"
 * preference is switched off.
 */
package com.soldevex.search.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soldevex.search.R;
import com.soldevex.search.overlay.FloatWindow;
import com.soldevex.search.preference.AppPreferences;

public class ClipPopup extends FloatWindow {

    private String clipText;
    private View innerView;

    /**
     * Created in the constructor, so its Runnables run on the constructing thread's Looper.
     */
    private Handler handler;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideWithAnimation();
        }
    };

    /**
     * The hide is scheduled before the search starts. setPackage limits the match to this app's
     * activities, and NEW_TASK lets the intent start from a context that is not an activity.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            scheduleHide(0);

            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, clipText);
            intent.setPackage(getContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    };

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        return createWindowParams();
    }

    public ClipPopup(Context context) {
        super(context);
        handler = new Handler();
    }

    @Override
    protected View createView() {
        // Inflated with a null parent, so the window uses createLayoutParams rather than any
        // layout params set on the XML root.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.float_popup, null);
        ViewGroup hole = (ViewGroup) rootView.getChildAt(0);
        innerView = hole.getChildAt(0);
        return rootView;
    }

    @Override
    protected void onPermissionDenied() {
        SharedPreferences.Editor editor = AppPreferences.getInstance(getContext()).edit();
        editor.putBoolean("clip_listen", false);
        editor.apply();
    }

    @Override
    protected void onShown(Bundle args) {
        // args must be non-null here, because getString is called on it directly.
        clipText = args.getString("clip");

        animateIn();
        getContentView().setOnClickListener(searchClickListener);
        scheduleHide(5 * 1000);
    }


    /**
     * Outer and inner views each scale from 0 to 1 over 400 ms. The inner pair starts 200 ms
     * later, so it finishes at about 600 ms. The hole is made visible from the inner X animation's
     * start listener.
     */
    private void animateIn() {
        Animator outerScaleX = ObjectAnimator.ofFloat(getContentView(), "scaleX", 0f, 1f)
                .setDuration(400);
        Animator outerScaleY = ObjectAnimator.ofFloat(getContentView(), "scaleY", 0f, 1f).
                setDuration(400);
        outerScaleX.start();
        outerScaleY.start();

        Animator innerScaleX = ObjectAnimator.ofFloat(innerView, "scaleX", 0f, 1f).setDuration(400);
        innerScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewGroup rootView = (ViewGroup) getContentView();
                View hole = rootView.getChildAt(0);
                hole.setVisibility(View.VISIBLE);
            }
        });

        innerScaleX.setStartDelay(200);
        Animator innerScaleY = ObjectAnimator.ofFloat(innerView, "scaleY", 0f, 1f).setDuration(400);
        innerScaleY.setStartDelay(200);
        innerScaleX.start();
        innerScaleY.start();
    }

    /**
     * Reverse of animateIn. The inner view shrinks at once, and the outer view starts after a 200
     * ms delay, ending near 600 ms. Only the outer X animation carries the listener. It hides the
     * hole again, so the next animateIn can reveal it, and then calls hide(), which removes the
     * window only after the shrink.
     */
    private void animateOut() {
        Animator outerScaleX = ObjectAnimator.ofFloat(getContentView(), "scaleX", 1f, 0f).
                setDuration(400);
        outerScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup rootView = (ViewGroup) getContentView();
                View hole = rootView.getChildAt(0);
                hole.setVisibility(View.INVISIBLE);
                hide();
            }
        });

        outerScaleX.setStartDelay(200);
        Animator outerScaleY = ObjectAnimator.ofFloat(getContentView(), "scaleY", 1f, 0f).
                setDuration(400);
        outerScaleY.setStartDelay(200);
        outerScaleX.start();
        outerScaleY.start();

        Animator innerScaleX = ObjectAnimator.ofFloat(innerView, "scaleX", 1f, 0f).setDuration(400);
        Animator innerScaleY = ObjectAnimator.ofFloat(innerView, "scaleY", 1f, 0f).setDuration(400);
        innerScaleX.start();
        innerScaleY.start();
    }

    /**
     * Removing first means a tap replaces the pending 5-second hide instead of adding a second
     * one.
     */
    private void scheduleHide(int delayMillis) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delayMillis);
    }

    private void hideWithAnimation() {
        animateOut();
    }

    /**
     * TYPE_APPLICATION_OVERLAY is used from Android O on, and TYPE_PHONE before that.
     * NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes touches
     * outside the popup to the windows behind. The popup is pinned to the right edge, a quarter of
     * the way down the screen: on a display 2000 px tall, y is 500.
     */
    public WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = getContext().getResources().getDisplayMetrics().heightPixels / 4;
        return layoutParams;
    }

}

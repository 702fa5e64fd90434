/*
 * Shows a small toast that slides up from 48 dp below its resting spot in 200 ms, stays for one
 * second, then slides down in 200 ms and is set GONE. The add and remove entry points differ only
 * in their text. showAnimator and hideAnimator are non-null while their animation runs, and a
 * main-thread handler holds the delayed hide, so a new show clears both before starting.
 */
package com.soldevex.search.components.search.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.util.DensityUtils;

public class PinPresenter {

    @BindView(R.id.pin_toast)
    View pinToast;

    @BindView(R.id.pin_toast_text)
    TextView pinToastText;

    /**
     * Only this presenter posts to this handler, so clearing all its messages drops just the
     * pending slideOut.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // Rises during the first fifth, holds, then falls during the last fifth
    private Interpolator interpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            float output = 0;

            if (input >= 0 && input < .2f) {
                output = 10 * input / 2f;
            } else if (input >= 0.2f && input < 0.8f) {
                output = 1;
            } else if (input >= 0.8f && input <= 1f) {
                output = 1 - 10 * (input - 0.8f) / 2f;
            }

            Log.d("ooxxx", "getInterpolation: " + output);
            return output;
        }
    };

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public PinPresenter(View root) {
        // Fills pinToast and pinToastText from root, and both ids must be present in root.
        ButterKnife.bind(this, root);
    }

    public void showAddPinToast() {
        slideIn();
        pinToastText.setText(R.string.add_pin);
    }

    public void showRemovePinToast() {
        slideIn();
        pinToastText.setText(R.string.remove_pin);
    }


    private void slideIn() {
        // Drops a pending slideOut from an earlier toast, so a repeated show restarts the
        // one-second hold instead of hiding early. Cancelling fires onAnimationEnd, so a cancelled
        // show posts a slideOut and a cancelled hide sets the toast GONE; the callbacks are
        // dropped after the cancels, and the new show's onAnimationStart makes it visible again.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // Positive translationY is downward, so the toast starts 48 dp below its place and rises
        // to 0.
        showAnimator = ObjectAnimator.ofFloat(pinToast, "translationY",
                DensityUtils.dpToPx(MyApp.getInstance(), 48), 0);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                pinToast.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared whenever this animator ends, including by cancel, so a
                // non-null field means the animation is still running.
                showAnimator = null;

                // The hold starts only once the rise has ended, so the toast is fully up for one
                // second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideOut();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.setDuration(200);
        showAnimator.start();

    }

    /**
     * slideOut is called only from the runnable posted when a show ends, which has already nulled
     * showAnimator, so its first check normally finds nothing to cancel.
     */
    private void slideOut() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // Mirrors the show, moving from 0 down to 48 dp over 200 ms.
        hideAnimator = ObjectAnimator.ofFloat(pinToast, "translationY",
                0, DensityUtils.dpToPx(MyApp.getInstance(), 48));
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideAnimator = null;

                // GONE rather than INVISIBLE means the hidden toast takes no layout space, and
                // onAnimationStart of the next show makes it visible again.
                pinToast.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.setDuration(200);
        hideAnimator.start();

    }
}

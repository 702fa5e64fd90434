/*
 * Animated about screen. After the first layout of its container it runs a circular reveal (on
 * Lollipop and later) and slides and fades the icon, text, buttons and version into place. finish
 * is overridden to play a shrinking reveal before the activity really closes, and both back and
 * the close handler go through it. Other handlers open the website, license page and store
 * listing, and show a donation dialog that copies an account string to the clipboard.
 */
package com.soldevex.search.components.about;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.util.DensityUtils;

public class AboutActivityV2 extends AppCompatActivity {

    /**
     * These fields are assigned by AboutActivityV2_ViewBinding when ButterKnife.bind runs in
     * onCreate.
     */
    @BindView(R.id.tv)
    TextView textView;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.buttons)
    LinearLayout buttons;
    @BindView(R.id.ver)
    TextView ver;
    @BindView(R.id.btn_rate)
    View btnRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_v2);
        ButterKnife.bind(this);
        try {
            // Shows the raw versionName with no format pattern; the website label is the fallback
            // when the lookup fails.
            this.ver.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

        } catch (PackageManager.NameNotFoundException e) {
            ver.setText(R.string.webSite);
        }

        // The listener removes itself, so only the first layout of the container starts these
        // animations.
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                // Circular reveal needs API 21, so older devices get only the slide and fade
                // animations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Centered on the container. Example: a 1080 by 1920 container reveals from
                    // (540, 960), with the radius growing from 0 to 1080 over 600 ms.
                    Animator animator = ViewAnimationUtils.createCircularReveal(container, container.getWidth() / 2, container.getHeight() / 2, 0, container.getWidth()).setDuration(600);
                    animator.start();
                }
                // The icon starts 70 dp below its place and decelerates to 0 over one second while
                // fading from 0.2 to full opacity.
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(ivIcon, "translationY", DensityUtils.dpToPx(AboutActivityV2.this, 70), 0)
                        .setDuration(1000);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                ObjectAnimator
                        .ofFloat(ivIcon, "alpha", 0.2f, 1f)
                        .setDuration(1000)
                        .start();

                // The text starts farther down, at 100 dp, and the version at 120 dp. All take the
                // same second, so lower items move faster and arrive together.
                animator = ObjectAnimator
                        .ofFloat(textView, "translationY", DensityUtils.dpToPx(AboutActivityV2.this, 100), 0)
                        .setDuration(1000);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();

                ObjectAnimator
                        .ofFloat(textView, "alpha", 0.0f, 1f)
                        .setDuration(1000)
                        .start();

                // Buttons only fade in; they do not move.
                ObjectAnimator
                        .ofFloat(buttons, "alpha", 0.0f, 1f)
                        .setDuration(1000)
                        .start();

                animator = ObjectAnimator
                        .ofFloat(ver, "translationY", DensityUtils.dpToPx(AboutActivityV2.this, 120), 0)
                        .setDuration(1000);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                ObjectAnimator
                        .ofFloat(ver, "alpha", 0.0f, 1f)
                        .setDuration(1000)
                        .start();

                ObjectAnimator
                        .ofFloat(ver, "alpha", 0.0f, 1f)
                        .setDuration(1000)
                        .start();
            }
        });
    }


    public void goRateAuthorClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.donate)
                .setMessage(R.string.donate_sub)
                .setPositiveButton(R.string.copy_donate_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("donor@example.com", "donor@example.com");
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(getApplication(), R.string.copy_donate_account_suc, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplication(), R.string.copy_donate_account_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        TextView textView = builder.show().getWindow().getDecorView().findViewById(android.R.id.message);
        textView.setLineSpacing(0, 1.2f);
    }

    public void goWebSiteClick(View view) {
        Uri uri = Uri.parse("http://www.app.example/search");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Below API 21 the reveal is skipped and the activity closes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Shrinks the reveal from a radius equal to the width down to 0, centered at the top
            // middle of the container, over 400 ms.
            Animator animator = ViewAnimationUtils.createCircularReveal(
                    container,
                    container.getWidth() / 2,
                    0,
                    container.getWidth(),
                    0
            ).setDuration(400);
            animator.start();
            // Added on the same thread right after start, so the end callback is still delivered.
            // Only onAnimationEnd acts: it hides the container and then really closes the
            // activity.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    container.setVisibility(View.GONE);
                    // Calls the base finish, not this override, so the close animation does not
                    // start again.
                    AboutActivityV2.super.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            super.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back routes straight to the animated finish.
        finish();
    }

    public void goMarketClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Without a store app to handle the market: scheme, the catch below shows a toast.
            intent.setData(Uri.parse("market://details?id=com.soldevex.search"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getApplicationContext(), R.string.err_no_market, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Close button path; it uses the same animated finish as back.
     */
    public void onFinishClick(View view) {
        finish();
    }

    public void goLicenseClick(View view) {
        Uri uri = Uri.parse("http://www.app.example/search/license");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}

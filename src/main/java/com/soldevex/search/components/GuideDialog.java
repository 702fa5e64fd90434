/*
 * Multi-page guide shown in a dialog that outside taps cannot close. The constructor inflates the
 * layout and wires a ViewPager over six page layouts. The dialog is shown only through onSuccess,
 * and onFailure records that the guide should not be shown again and dismisses it. Tapping a page
 * advances to the next; the guide_page_6 page adds a grant button, which requests permissions and
 * then closes the guide, and an uninstall button.
 */
package com.soldevex.search.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevex.search.R;
import com.soldevex.search.listener.ResultListener;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.PermissionUtils;

/**
 * App guide dialog
 */
public class GuideDialog implements ResultListener {
    private Activity activity;
    private AlertDialog dialog;
    /**
     * Display order of the pages; instantiateItem attaches the extra buttons by matching the
     * guide_page_6 layout id, not by position.
     */
    private int[] guidePages = {R.layout.guide_page_1, R.layout.guide_page_2, R.layout.guide_page_5, R.layout.guide_page_3, R.layout.guide_page_4, R.layout.guide_page_6};

    public GuideDialog(Activity mainAct) {
        this.activity = mainAct;
        View contentView = LayoutInflater.from(mainAct).inflate(R.layout.dialog_guide, null);
        this.setupPager(contentView);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainAct);
        builder.setView(contentView);
        this.dialog = builder.create();
        // Outside taps are ignored; onFailure or the back key still close it.
        this.dialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onSuccess() {
        // The ResultListener success path only shows the dialog, which the constructor already
        // built.
        this.dialog.show();
    }

    private void setupPager(View parent) {
        final ViewPager pager = parent.findViewById(R.id.vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guidePages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LayoutInflater inflater = LayoutInflater.from(GuideDialog.this.activity);
                // Inflated with attachToRoot false and then added by hand, so the same view can be
                // returned as the page key.
                View contentView = inflater.inflate(GuideDialog.this.guidePages[position], container, false);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: a tap on the page at index 2 moves the pager to index 3.
                        if (pager.getCurrentItem() < GuideDialog.this.guidePages.length) {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        }
                    }
                });
                container.addView(contentView);

                if (GuideDialog.this.guidePages[position] == R.layout.guide_page_6) {
                    contentView.findViewById(R.id.btn_grant).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After requesting permissions it takes the failure path, which sets
                            // will_show_guide to false and dismisses the dialog whatever the
                            // permission result.
                            GuideDialog.this.requestPermission();
                            GuideDialog.this.onFailure();
                        }
                    });
                    contentView.findViewById(R.id.btn_uninstall).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DELETE with a package: URI asks the system to uninstall this
                            // app's package.
                            Uri packageURI = Uri.parse("package:com.soldevex.search");
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                            uninstallIntent.setData(packageURI);
                            GuideDialog.this.activity.startActivity(uninstallIntent);
                        }
                    });
                }
                return contentView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned as the key for this position.
                container.removeView((View) object);
            }
        });
    }

    private void requestPermission() {
        PermissionUtils.requestPermissions(this.activity);
    }

    @Override
    public void onFailure() {
        SharedPreferences.Editor editor = AppPreferences.from(this.activity).edit();
        editor.putBoolean("will_show_guide", false);
        editor.apply();
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        // Returns false when no dialog exists.
        return this.dialog != null && this.dialog.isShowing();
    }


}

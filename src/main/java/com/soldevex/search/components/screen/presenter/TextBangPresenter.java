/*
 * Shows a panel of tags that BangTagger produces for the current query and lets the user pick some
 * of them as a search keyword. The constructor binds the panel's child views with ButterKnife and
 * setQuery stores the text. show starts tagging while sliding and fading the panel in, and the
 * tagging callback switches between the spinner, the tag list and the error text. The inner
 * TagFlow lays out the tags and keeps one selection state per word; every tap sends the joined
 * selected words to the SearchView through setKeyword. The animating flag is set by the panel's
 * alpha animators in show and hide, and toggle ignores calls while it is set.
 */
package com.soldevex.search.components.screen.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.b.BangTagger;
import com.soldevex.search.components.search.view.SearchView;
import static com.soldevex.search.util.DensityUtils.dpToPx;
import com.soldevex.ui_pattern.widget.pool.ViewPool;
import com.wefika.flowlayout.FlowLayout;

public class TextBangPresenter {
    @BindView(R.id.flow) FlowLayout flowLayout;
    @BindView(R.id.scroll) ScrollView scrollView;
    @BindView(R.id.progress) View progressBar;
    @BindView(R.id.container) RelativeLayout container;
    @BindView(R.id.err) TextView err;
    private Context context;
    private String query;
    /**
     * A single TagFlow serves every result; each new result replaces its words and clears all
     * selections.
     */
    private TagFlow tagFlow = new TagFlow();
    private SearchView resultListener;
    private BangTagger fetcher = new BangTagger();
    private View view;
    /**
     * True from the start to the end of the panel's alpha animation in show or hide; only toggle
     * reads it.
     */
    private boolean animating = false;

    /**
     * self must contain views with the ids flow, scroll, progress, container and err, because
     * binding requires each of them. context is used for dp conversion, drawables, colors and
     * inflating tag views.
     */
    public TextBangPresenter(View self, Context context, SearchView listener) {
        view = self;
        this.context = context;
        resultListener = listener;
        ButterKnife.bind(this, self);
    }


    /**
     * Picks the direction from the panel's current visibility: VISIBLE hides, while INVISIBLE or
     * GONE shows. Calls made during an animation are dropped, so a quick double tap cannot start
     * opposite animations on the same properties.
     */
    public void toggle() {
        if (animating) return;
        if (view.getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        // Tagging uses whatever query was last passed to setQuery, so setQuery has to come first
        // to get a result for new text.
        fetcher.tag(query, new BangTagger.BangCallback() {
            @Override
            public void onStart() {
                // While the result is pending, only the spinner is shown and any earlier error or
                // tag list is hidden.
                err.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String[] result) {
                // The new words replace the old tag views and reset every selection before the
                // list is made visible.
                showTags(result);
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable error) {
                // On error the spinner and the tag list give way to the error text.
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
            }
        });

        // When the panel is INVISIBLE the tag request above still runs, but no entrance animation
        // plays and the panel stays invisible. Only GONE or VISIBLE panels animate in.
        if (view.getVisibility() == View.INVISIBLE) return;
        // The panel and list are made visible when the fade starts, so they fade in from alpha 0
        // instead of appearing all at once.
        ObjectAnimator showContainer = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0F);
        showContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        showContainer.start();

        // The panel slides down from 50 dp above its place and the list inside slides from 100 dp
        // above. Both animators use the default duration, so the tags trail the panel and settle
        // with it.
        ObjectAnimator transContainer = ObjectAnimator.ofFloat(view, "translationY", dpToPx(context, -50), 0f);
        transContainer.setInterpolator(new DecelerateInterpolator());
        transContainer.start();

        ObjectAnimator showTags = ObjectAnimator.ofFloat(scrollView, "alpha", 0.0f, 1.0F);
        showTags.start();

        ObjectAnimator transTag = ObjectAnimator.ofFloat(scrollView, "translationY", dpToPx(context, -100), 0f);
        transTag.setInterpolator(new DecelerateInterpolator());
        transTag.start();
    }

    public void hide() {
        // A panel that is already GONE is left alone; a VISIBLE or INVISIBLE one animates out.
        if (view.getVisibility() == View.GONE) return;
        ObjectAnimator hideContainer = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        hideContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes to GONE only after the fade ends, so the panel stays on
                // screen during the animation and only then stops taking space and touches.
                view.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                animating = false;
            }
        });
        hideContainer.start();

        // This reverses the entrance: the panel rises 50 dp and the list rises 100 dp while both
        // fade out.
        ObjectAnimator transContainer = ObjectAnimator.ofFloat(view, "translationY", 0f, dpToPx(context, -50));
        transContainer.setInterpolator(new DecelerateInterpolator());
        transContainer.start();

        ObjectAnimator hideTags = ObjectAnimator.ofFloat(scrollView, "alpha", 1f, 0f);
        hideTags.start();

        ObjectAnimator transTag = ObjectAnimator.ofFloat(scrollView, "translationY", 0f, dpToPx(context, -100));
        transTag.setInterpolator(new DecelerateInterpolator());
        transTag.start();
    }


    public void setQuery(String query) {
        this.query = query;
    }

    private void showTags(String[] tags) {
        tagFlow.setWords(tags);
    }

    /**
     * Holds the words and a parallel states array of the same length, where states[i] equal to 3
     * means word i is selected. It is an inner class because it inflates into flowLayout and
     * reports through the presenter's resultListener.
     */
    public class TagFlow {
        private int[] states;
        private String[] words;
        /**
         * Tag views are inflated with flowLayout as the parent for layout params but are not
         * attached here; fill attaches them.
         */
        private ViewPool<TextView> viewPool = new ViewPool<TextView>() {
            @Override
            public TextView create() {
                return (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.translation_mean_item, flowLayout, false);
            }
        };

        /**
         * A new int array starts every state at 0, which counts as unselected, so each word list
         * begins with nothing selected. A null array fails at words.length.
         */
        public void setWords(String[] words) {
            this.words = words;
            this.states = new int[words.length];
            fill();
        }

        private void fill() {
            Log.d("looping", "fill");
            // The old tag views are removed first, so the layout holds exactly one view per
            // current word, in word order.
            flowLayout.removeAllViews();
            for (int i = 0; i < words.length; i++) {
                TextView view = viewPool.obtain(i);
                flowLayout.addView(view);
                styleTag(view, i);
            }
            Log.d("looping", "filled");
        }

        private void styleTag(final TextView view, final int index) {
            // 3 marks a selected tag; any other state is drawn as unselected
            if (states[index] != 3) {
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(ContextCompat.getDrawable(context, R.drawable.round_rect_tag));
                } else {
                    view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_rect_tag));
                }
                view.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(ContextCompat.getDrawable(context, R.drawable.round_selected_rect_tag));
                } else {
                    view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_selected_rect_tag));
                }
                view.setTextColor(ContextCompat.getColor(context, R.color.text_white_alpha));
            }
            view.setText(words[index]);
            // The handler captures index and toggles only that word: 3 becomes -3 and any other
            // state becomes 3. Each tap restyles the tag and resends the keyword, so the
            // SearchView always has the current joined selection.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (states[index] == 3) {
                        states[index] = -3;
                    } else {
                        states[index] = 3;
                    }
                    styleTag(view, index);
                    resultListener.setKeyword(selectedText());
                }
            });
        }

        /**
         * Joins the selected words in list order with no separator. With words {"new", "york",
         * "city"} and the first two selected, the result is "newyork". With nothing selected it
         * returns an empty string.
         */
        private String selectedText() {
            String selected = "";
            for (int i = 0; i < words.length; i++) {
                if (this.states[i] == 3) {
                    selected = selected + words[i];
                }
            }
            return selected;
        }
    }
}

/*
 * Drives a panel that shows the words of the current query as selectable tags. show() hands the
 * query set by setQuery to BangTagger and, through its callback, switches among the progress view,
 * the tag list and the error text while fading and sliding the panel in. hide() reverses the
 * animation and sets the views GONE at its end. Tapping a tag flips its selection and sends the
 * selected words, joined in order, to the SearchView as its keyword.
 */
package com.soldevex.search.components.screen2.presenter;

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
import com.soldevex.search.util.DensityUtils;
import com.soldevex.ui_pattern.widget.pool.ViewPool;
import com.wefika.flowlayout.FlowLayout;

public class TextBangPresenter {

	@BindView(R.id.flow)
	FlowLayout flowLayout;
	@BindView(R.id.scroll)
	ScrollView scrollView;
	@BindView(R.id.progress)
	View progressBar;
	@BindView(R.id.container)
	RelativeLayout container;
	@BindView(R.id.err)
	TextView err;

	private View view;
	private Context context;
	private String query;
	/**
	 * Set true when a fade starts and false when it ends; toggle() checks it, so taps during a
	 * fade are dropped.
	 */
	private boolean animating;
	private TagList tagList = new TagList();
	private SearchView searchPanel;
	private BangTagger loader = new BangTagger();

	public TextBangPresenter(View view, Context context, SearchView searchPanel) {
		animating = false;
		this.view = view;
		this.context = context;
		this.searchPanel = searchPanel;
		// Fills the @BindView fields from view. They are null until this runs, so it must stay in
		// the constructor, before any show() or hide().
		ButterKnife.bind(this, view);
	}

	public void toggle() {
		if (!animating) {
			if (view.getVisibility() == View.VISIBLE) {
				hide();
			} else {
				show();
			}
		}
	}

	/**
	 * The tag request starts whatever state the panel is in, even when no animation follows.
	 */
	public void show() {
		loader.tag(query, new BangTagger.BangCallback() {
			@Override
			public void onStart() {
				err.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			}

			@Override
			public void onResult(String[] words) {
				setTags(words);
				progressBar.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(Throwable throwable) {
				progressBar.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				err.setVisibility(View.VISIBLE);
			}
		});
		// Animates unless the panel is INVISIBLE; after hide() it is GONE, so it animates back in.
		if (view.getVisibility() != View.INVISIBLE) {
			ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			alpha.addListener(new AnimatorListenerAdapter() {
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
			alpha.start();

			// The panel drops in from 50dp above while the tag list starts 100dp above, so the
			// list travels twice as far in the same default duration.
			ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY",
					DensityUtils.dpToPx(context, -50.0F), 0f);
			translation.setInterpolator(new DecelerateInterpolator());
			translation.start();

			ObjectAnimator.ofFloat(scrollView, "alpha", 0f, 1f).start();

			ObjectAnimator tagTranslation = ObjectAnimator.ofFloat(scrollView, "translationY",
					DensityUtils.dpToPx(context, -100.0F), 0f);
			tagTranslation.setInterpolator(new DecelerateInterpolator());
			tagTranslation.start();
		}
	}

	public void hide() {
		// Skipped when the panel is already GONE, which keeps a second hide() from replaying the
		// fade.
		if (view.getVisibility() != View.GONE) {
			ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
			alpha.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					animating = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Visibility changes only after the fade, because setting GONE at once would
					// cut the animation off.
					view.setVisibility(View.GONE);
					scrollView.setVisibility(View.GONE);
					animating = false;
				}
			});
			alpha.start();

			ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY",
					0f, DensityUtils.dpToPx(context, -50.0F));
			translation.setInterpolator(new DecelerateInterpolator());
			translation.start();

			ObjectAnimator.ofFloat(scrollView, "alpha", 1f, 0f).start();

			ObjectAnimator tagTranslation = ObjectAnimator.ofFloat(scrollView, "translationY",
					0f, DensityUtils.dpToPx(context, -100.0F));
			tagTranslation.setInterpolator(new DecelerateInterpolator());
			tagTranslation.start();
		}
	}

	public void setQuery(String query) {
		this.query = query;
	}

	private void setTags(String[] words) {
		tagList.showTags(words);
	}

	public class TagList {

		String[] words;
		// 3 marks a selected tag, -3 a deselected one
		int[] states;

		/**
		 * A fresh zeroed states array means every tag of a new result starts deselected, since
		 * only 3 counts as selected.
		 */
		public void showTags(String[] words) {
			this.words = words;
			states = new int[words.length];
			renderTags();
		}

		private void renderTags() {
			Log.d("looping", "fill");
			flowLayout.removeAllViews();
			for (int i = 0; i < words.length; i++) {
				TextView view = factory.get(i);
				flowLayout.addView(view);
				styleTag(view, i);
			}
			Log.d("looping", "filled");
		}

		private void styleTag(final TextView view, final int index) {
			if (states[index] == 3) {
				// setBackground exists from API 16; older devices use the deprecated
				// setBackgroundDrawable with the same drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(ContextCompat.getDrawable(context, R.drawable.round_selected_rect_tag));
				} else {
					view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_selected_rect_tag));
				}
				view.setTextColor(ContextCompat.getColor(context, R.color.text_white_alpha));
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(ContextCompat.getDrawable(context, R.drawable.round_rect_tag));
				} else {
					view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_rect_tag));
				}
				view.setTextColor(ContextCompat.getColor(context, R.color.text_black));
			}
			view.setText(words[index]);
			// Each render sets a new listener, replacing any earlier one on a reused view, so the
			// captured index matches the word shown.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (states[index] == 3) {
						states[index] = -3;
					} else {
						states[index] = 3;
					}
					styleTag(view, index);
					// Restyling only this view avoids rebuilding the whole flow layout on each
					// tap.
					searchPanel.setKeyword(getSelectedText());
				}
			});
		}

		/**
		 * Joins the selected words with no separator, in list order rather than tap order. For
		 * example, words [ab, cd, ef] with states [3, 0, 3] give abef, and no selection gives an
		 * empty string.
		 */
		private String getSelectedText() {
			String text = "";
			for (int i = 0; i < words.length; i++) {
				if (states[i] == 3) {
					text += words[i];
				}
			}
			return text;
		}

		ViewPool<TextView> factory = new ViewPool<TextView>() {

			@Override
			public TextView create() {
				return createView();
			}

			public TextView createView() {
				// flowLayout is passed only for layout params with attachToRoot false, so
				// renderTags' addView does the attaching.
				return (TextView) LayoutInflater.from(context).inflate(R.layout.translation_mean_item, flowLayout, false);
			}
		};

	}

}

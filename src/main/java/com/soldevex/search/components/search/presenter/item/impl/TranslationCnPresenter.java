/*
 * Shows a Chinese translation card: the word, the pronunciation taken from the first symbol entry,
 * and each meaning as its own tappable chip in a FlowLayout. Chips come from meanViewPool, and
 * showMeans rebuilds them on every bind of a translation suggestion. Tapping a chip copies its
 * text to the clipboard and confirms with a toast.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.ClipboardUtils;
import com.soldevex.ui_pattern.widget.pool.ViewPool;
import com.wefika.flowlayout.FlowLayout;

import java.util.List;

public class TranslationCnPresenter extends SuggestionItemPresenter {

    private FlowLayout flowLayout;
    private TextView tvTitle;
    private TextView tvPronunciation;

    /**
     * Inflating with flowLayout as the parent but attachToRoot false lets the item's layout
     * attributes be read for a FlowLayout, while the actual adding is left to showMeans.
     */
    private ViewPool<TextView> meanViewPool = new ViewPool<TextView>() {
        @Override
        public View createView() {
            return createTextView();
        }

        public TextView createTextView() {
            return ((TextView) LayoutInflater.from(getContext()).
                    inflate(R.layout.translation_mean_item, flowLayout, false));
        }
    };

    public TranslationCnPresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvTitle = view.findViewById(R.id.tv_title);
        flowLayout = view.findViewById(R.id.flow);
        tvPronunciation = view.findViewById(R.id.tv_pronunciation);
    }

    @Override
    public void bindContent(Suggestion suggestion, View view) {
        if (Suggestion.TYPE_TRANSLATION_CN == suggestion.getType()&&suggestion.getTranslationCn()!=null) {
            tvTitle.setText(suggestion.getTranslationCn().getWord_name());
            tvPronunciation.setText(suggestion.getTranslationCn().getSymbols().get(0).getWord_symbol());

            showMeans(suggestion.getTranslationCn().getMeans());

        }
    }

    private void showMeans(List<String> means) {
        // Old chips are removed first, because addView appends and a reused card would otherwise
        // keep the previous word's meanings.
        flowLayout.removeAllViews();
        for (int i = 0; i < means.size(); i++) {
            TextView mean = meanViewPool.obtain(i);
            mean.setText(means.get(i));
            mean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text comes from the tapped view, so the copied value is exactly what the
                    // chip shows; the toast formats translation_copied with that same value.
                    String meaning = ((TextView) view).getText().toString();
                    ClipboardUtils.setClipboardText(MyApp.getInstance(), meaning);
                    Toast.makeText(getContext(),
                            String.format(getContext().getString(R.string.translation_copied), meaning),
                            Toast.LENGTH_SHORT).show();
                }
            });
            flowLayout.addView(mean);
        }
    }
}

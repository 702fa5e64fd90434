package com.soldevex.ui_pattern.widget.pool;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views a row creates and hands them out again by index, so rebinding a row reuses its
 * child views instead of inflating new ones. A subclass overrides either {@link #create()} or
 * {@link #createView()}.
 */
public abstract class ViewPool<T extends View> {
    private final List<T> views = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public T create() {
        return (T) createView();
    }

    public View createView() {
        return create();
    }

    /**
     * The view at index, created on first request.
     */
    public T get(int index) {
        while (views.size() <= index) {
            views.add(create());
        }
        return views.get(index);
    }

    public T obtain(int index) {
        return get(index);
    }
}

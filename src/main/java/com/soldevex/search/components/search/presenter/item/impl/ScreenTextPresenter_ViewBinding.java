/*
 * Binds the row's text view and its bang, copy and clear icons to a ScreenTextPresenter's fields,
 * and nulls them again on unbind.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class ScreenTextPresenter_ViewBinding<T extends ScreenTextPresenter> implements Unbinder {
  protected T target;

  public ScreenTextPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view is absent or of the wrong type, and the message names the
    // field.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.ivBang = Utils.findRequiredViewAsType(source, R.id.iv_bang, "field 'ivBang'", ImageView.class);
    target.ivCopy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing target last makes a repeated unbind do nothing.
    if (target != null) {
      target.text = null;
      target.ivBang = null;
      target.ivCopy = null;
      target.ivClear = null;
      target = null;
    }
  }
}

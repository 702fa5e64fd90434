/*
 * Binds PinPresenter's two view fields by id from a source view and clears them on unbind.
 */
package com.soldevex.search.components.search.presenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class PinPresenter_ViewBinding<T extends PinPresenter> implements Unbinder {
  protected T target;

  public PinPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups fail if either id is missing from source, naming the field in the error.
    target.pinToast = Utils.findRequiredView(source, R.id.pin_toast, "field 'pinToast'");
    target.pinToastText = Utils.findRequiredViewAsType(source, R.id.pin_toast_text, "field 'pinToastText'", TextView.class);
  }

  @Override
  public void unbind() {
    target.pinToast = null;
    target.pinToastText = null;
    target = null;
  }
}

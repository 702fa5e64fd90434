/*
 * Binder for AboutActivity that assigns the version button from the layout and clears it on
 * unbind; calling unbind twice throws IllegalStateException.
 */
package com.soldevex.search.components.about;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  public AboutActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is absent or is not
    // a Button.
    target.btnVer = Utils.findRequiredViewAsType(source, R.id.btn_ver, "field 'btnVer'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnVer = null;

    this.target = null;
  }
}

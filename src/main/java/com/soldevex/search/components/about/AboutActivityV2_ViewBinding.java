/*
 * View binder for AboutActivityV2 that ButterKnife.bind reaches. The constructor looks up each
 * annotated view by id in the given root and writes it into the activity's fields, and unbind
 * clears them again.
 */
package com.soldevex.search.components.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class AboutActivityV2_ViewBinding<T extends AboutActivityV2> implements Unbinder {
  protected T target;

  public AboutActivityV2_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing or the view
    // has another type; btnRate is looked up without a type check.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv, "field 'textView'", TextView.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
    target.ver = Utils.findRequiredViewAsType(source, R.id.ver, "field 'ver'", TextView.class);
    target.btnRate = Utils.findRequiredView(source, R.id.btn_rate, "field 'btnRate'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.ivIcon = null;
    target.textView = null;
    target.buttons = null;
    target.ver = null;
    target.btnRate = null;

    this.target = null;
  }
}

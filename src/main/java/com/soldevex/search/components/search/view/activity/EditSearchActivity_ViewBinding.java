/*
 * Assigns and clears the four view fields of an EditSearchActivity. The constructor looks up each
 * view under the source view by its id and stores it on the target, and unbind nulls those fields
 * again. The target is kept from construction until unbind, which may run only once.
 */
package com.soldevex.search.components.search.view.activity;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class EditSearchActivity_ViewBinding<T extends EditSearchActivity> implements Unbinder {
    protected T target;

    /**
     * Assigns etName, etUrl, etTags and ivIcon on the target, each paired with its R.id under
     * source. EditSearchActivity reads them only after ButterKnife.bind in onCreate.
     */
    public EditSearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when the id is absent or the view has
        // another type.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AutoCompleteTextView.class);
        target.etUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'etUrl'", EditText.class);
        target.etTags = Utils.findRequiredViewAsType(source, R.id.et_tags, "field 'etTags'", EditText.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etName = null;
        target.etUrl = null;
        target.etTags = null;
        target.ivIcon = null;
    }
}

package com.soldevex.search.view;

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

        target.etName = Utils.a(source, R.id.et_name, "field 'etName'", AutoCompleteTextView.class);
        target.etUrl = Utils.a(source, R.id.et_url, "field 'etUrl'", EditText.class);
        target.etTags = Utils.a(source, R.id.et_tags, "field 'etTags'", EditText.class);
        target.ivIcon = Utils.a(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    }
}

/*
 * Wraps one indexed Application so a suggestion row can read its label, icon and frozen state
 * without touching the entity's other fields.
 */
package com.soldevex.search.model;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.soldevex.search.db.green.Application;

/**
 * An indexed app as shown in a suggestion row.
 */
public class AppInfo {

    private Application application;

    public AppInfo(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public String getLabel() {
        return application.getLabel();
    }

    public Drawable loadIcon(PackageManager pm) {
        return application.loadIcon(pm);
    }

    /**
     * A disabled app is one a freezer has frozen; FrigateLauncher then launches it through the
     * freezer.
     */
    public boolean isFrozen() {
        // The null check comes first because comparing a null Integer with 0 would unbox it and
        // throw; null and any non-zero value count as not frozen.
        return application.getEnabled() != null && application.getEnabled() == 0;
    }
}

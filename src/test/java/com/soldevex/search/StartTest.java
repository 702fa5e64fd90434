/*
 * Checks the first start end to end: EntryActivity, built from the launcher intent, must start an
 * intent that resolves to SearchActivity. That same intent then builds SearchActivity, so the
 * screen under test is the one the entry really asked for. After a short idle, the box hint and
 * the number of stored providers are read.
 */
package com.soldevex.search;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.SearchProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher intent on EntryActivity leads to the search screen, whose box
 * shows the default provider's hint.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppHarness.reset();
    }

    @Test
    public void launcherOpensSearchBoxWithDefaultProviderHint() {
        Application app = AppHarness.app();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, AppHarness.launcherIntent()).setup().get();

        Intent next = shadowOf(entry).getNextStartedActivity();
        ComponentName target = next.resolveActivity(app.getPackageManager());
        assertEquals(SearchActivity.class.getName(), target.getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // The half-second idle lets work posted during setup run before the hint and the provider
        // table are read.
        AppHarness.idle(500);

        EditText box = search.findViewById(R.id.et_bar);
        // The expected hint is built from the search_hint format and the baidu string, so the
        // check holds for whatever locale the resources resolve to.
        assertEquals(String.format(app.getString(R.string.search_hint), app.getString(R.string.baidu)),
                box.getHint().toString());
        // The first run saved the default providers (Baidu, Google, Bing and iciba).
        assertEquals(4, SearchProvider.findAllProviders().size());
    }
}

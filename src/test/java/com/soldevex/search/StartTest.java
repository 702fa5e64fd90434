package com.soldevex.search;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 2, the start: the launcher intent on EntryActivity leads to the search screen, whose box
 * shows the default provider's hint.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Singletons of an earlier test still point at that test's application, so the app's
        // start ran against them: start it again on fresh ones, as a new install would.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(GreenDbManger.class, "dbManger", null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void launcherOpensSearchBoxWithDefaultProviderHint() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();

        Intent next = shadowOf(entry).getNextStartedActivity();
        ComponentName target = next.resolveActivity(app.getPackageManager());
        assertEquals(SearchActivity.class.getName(), target.getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        EditText box = search.findViewById(R.id.et_bar);
        assertEquals(String.format(app.getString(R.string.search_hint), app.getString(R.string.baidu)),
                box.getHint().toString());
        // The first run saved the default providers (Baidu, Google, Bing and iciba).
        assertEquals(4, SearchProvider.findAllProviders().size());
    }
}

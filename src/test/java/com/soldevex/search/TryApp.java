/*
 * Drives the app by hand instead of asserting anything. It builds a start intent from system
 * properties, then follows up to five activity hops. Each hop resolves the intent, builds and sets
 * up that activity, idles the main looper for a second and takes the next intent the application
 * recorded as started. The last activity reached is walked for its visible texts and hints and
 * drawn into a PNG, so the output is the printed lines and the image file.
 */
package com.soldevex.search;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldevex.search.components.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: sends the launcher intent to EntryActivity (or the
 * action and query given as -Dtry.action / -Dtry.query), follows the activities it starts, prints
 * the texts of the last screen and saves it as target/try-app.png. Run it with
 * {@code mvn test -Dtest=TryApp [-Dtry.action=android.intent.action.WEB_SEARCH -Dtry.query=text]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(System.getProperty("try.action", Intent.ACTION_MAIN));
        // The launcher case is pinned to EntryActivity by class, while any other action is only
        // limited to the app's package, so resolution picks whichever of the app's activities
        // declares that action.
        if (Intent.ACTION_MAIN.equals(next.getAction())) {
            next.addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, EntryActivity.class);
        } else {
            next.setPackage(app.getPackageName());
        }
        String query = System.getProperty("try.query");
        if (query != null) next.putExtra(SearchManager.QUERY, query);

        Activity activity = null;
        // The limit of five hops stops activities that start each other from looping forever. The
        // loop also ends early when nothing further was started or when an intent resolves to no
        // activity.
        for (int hops = 0; next != null && hops < 5; hops++) {
            ComponentName target = next.resolveActivity(app.getPackageManager());
            System.out.println("started: " + next + " -> " + target);
            if (target == null) break;
            Class<? extends Activity> type =
                    Class.forName(target.getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The next intent is taken off the application's list of started intents, so each hop
            // follows what the activity just built started.
            next = shadowOf(app).getNextStartedActivity();
        }
        // A last idle lets work posted by the final activity settle before its views are read and
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root);
        // Width and height are raised to at least 1 because createBitmap rejects a zero size,
        // which a decor view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/try-app.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree, so only texts a
        // user could see are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text wins, and the hint is printed only for an empty field, which mirrors
            // what the screen shows.
            if (text.getText().length() > 0) System.out.println("text: " + text.getText());
            else if (text.getHint() != null) System.out.println("hint: " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

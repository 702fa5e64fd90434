/*
 * Drives screen search end to end under Robolectric. root and node build a fake accessibility
 * tree, and launchFromLauncher makes EntryActivity start KeepService. capture hands that tree to
 * the service as the active window and returns the activity intent it starts, which carries the
 * captured nodes as JSON in its "data" extra. SearchActivity is then built from that intent, and a
 * tap inside a node's bounds turns that node's text into the query row. Other tests check which
 * nodes are left out, the retry while the system UI is in front, the permission toast when the
 * service never answers, the bridge binder's copy of the last capture and the OCR fragment across
 * recreation.
 */
package com.soldevex.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.keep.BridgeService;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.components.screen.adapter.ScreenAdapter;
import com.soldevex.search.components.screen2.ScreenSearchFragmentV2;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.model.ScreenNodeInfo;
import com.soldevex.search.preference.AppPreferences;
import com.wefika.flowlayout.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.soldevex.search.AppHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen search. The other app's window is an AccessibilityNodeInfo tree handed to
 * KeepService; the app's code does the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSearchTest {

    private Application app;

    @Before
    public void setUp() {
        // A fresh application for every test; the started-activity and started-service queues and
        // the toasts read below all come from it.
        app = AppHarness.reset();
        // the selection becomes the query of the suggestion list: no web sources here
        AppHarness.webSourcesOff();
    }

    @Test
    public void launcherInScreenModeCapturesWordsAndSelectionBecomesQuery() {
        // The node spans x 10 to 200 and y 100 to 160, so the tap at (20, 120) further down lands
        // inside it.
        Intent screen = capture(root("com.example.chat", node("你好世界", new Rect(10, 100, 200, 160))));
        // The capture intent is addressed to this app's own package.
        assertEquals(app.getPackageName(), screen.getPackage());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, screen).setup().get();
        idle(100);

        // A down and up at the same point inside the node's bounds is what selects that node's
        // text.
        touch(activity, 20, 120);
        idle(100);

        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // queryRow lays the list out first, because a RecyclerView has no child views to search
        // until it is measured and laid out.
        assertEquals("你好世界", queryRow(list).getText());
        // the service answered: no permission toast after the 2 s wait
        idle(2100);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bangSplitsSelectionIntoTagsAndTappedTagsBuildQuery() {
        // The sentence node is 290 px wide, and the tap at (20, 120) selects the whole sentence as
        // one query before it is split.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                capture(root("com.example.chat", node("我爱北京天安门", new Rect(10, 100, 300, 160))))).setup().get();
        idle(100);
        touch(activity, 20, 120);
        idle(100);
        RecyclerView list = activity.findViewById(R.id.list);
        // Without this layout pass findRow sees no rows and returns null.
        layout(list);
        // The row that holds iv_bang is the query row, and its bang icon starts the split into
        // tags.
        findRow(list, R.id.iv_bang).findViewById(R.id.iv_bang).performClick();

        final FlowLayout flow = activity.findViewById(R.id.flow);
        // the words are split on a thread of their own
        AppHarness.waitFor(() -> flow.getChildCount() > 0);
        // Labels are kept in flow order, so indexOf maps a word straight back to its child view.
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            tags.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        // Only the presence of the two words is required, not an exact split; the message prints
        // the actual tags when the check fails.
        assertTrue(tags.toString(), tags.contains("北京") && tags.contains("天安门"));

        // The tap order decides the joined query: tapping 北京 and then 天安门 gives the string checked
        // below.
        flow.getChildAt(tags.indexOf("北京")).performClick();
        flow.getChildAt(tags.indexOf("天安门")).performClick();
        idle(100);
        assertEquals("北京天安门", queryText(list));
    }

    @Test
    public void nodesOffScreenHiddenOrEmptyAreLeftOut() {
        // This overrides the visible flag that node sets by default.
        AccessibilityNodeInfo hidden = node("藏起来", new Rect(10, 300, 100, 340));
        hidden.setVisibleToUser(false);
        // Empty text with a content description: the description is what should be captured.
        AccessibilityNodeInfo described = node("", new Rect(10, 400, 100, 440));
        described.setContentDescription("描述");

        // Each child tests one rule: text that is only spaces, bounds above the screen (negative
        // y), bounds far to the right (x 5000), a hidden node, and a described node. Only the
        // first and the last survive, in input order.
        Intent screen = capture(root("com.example.chat",
                node("在屏幕上", new Rect(10, 100, 100, 140)),
                node("   ", new Rect(10, 200, 100, 240)),
                node("上面", new Rect(10, -300, 100, -200)),
                node("右边", new Rect(5000, 100, 5100, 140)),
                hidden, described));

        assertEquals("[在屏幕上, 描述]", texts(screen).toString());
    }

    @Test
    public void retriesWhileSystemUiIsInFront() {
        Intent command = launchFromLauncher();
        // The service is created with the launcher's command, but the first window it sees belongs
        // to the system UI package.
        KeepService service = Robolectric.buildService(KeepService.class, command).create().get();
        ShadowAccessibilityService shadow = Shadow.extract(service);
        shadow.setRootInActiveWindow(root("com.android.systemui", node("通知栏", new Rect(0, 0, 100, 40))));
        service.onStartCommand(command, 0, 1);
        // Nothing is started while the system UI is in front.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only the root changes, with no second onStartCommand, so the capture below must come
        // from the service retrying on its own during the idle.
        shadow.setRootInActiveWindow(root("com.example.chat", node("聊天", new Rect(0, 100, 100, 140))));
        idle(200);
        assertEquals("[聊天]", texts(shadowOf(app).getNextStartedActivity()).toString());
    }

    @Test
    public void serviceNotAnsweringShowsPermissionToast() {
        // the launcher's entry asked 100 ms ago
        launchFromLauncher();
        // The request went out 100 ms before this point, so after 1800 ms only 1900 ms have
        // passed, which is still under the 2 s wait.
        idle(1800);
        assertNull(ShadowToast.getLatestToast());
        // 200 ms more brings the total to 2100 ms. No KeepService was ever created to answer, so
        // the permission toast appears.
        idle(200);
        assertEquals(app.getString(R.string.screen_search_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeHandsLastCapturedNodesToBoundClient() throws Exception {
        // This capture leaves the node as the last captured one, which the bridge hands out.
        capture(root("com.example.chat", node("桥", new Rect(10, 100, 100, 140))));
        // These secure settings list KeepService as an enabled accessibility service, as
        // "package/class".
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + KeepService.class.getName());

        // The binder is used raw, through transact, with no client-side proxy class.
        IBinder binder = Robolectric.buildService(BridgeService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The AIDL stub checks this interface token before it dispatches transaction code 2.
        data.writeInterfaceToken("com.soldevex.search.components.keep.IBridgeAidlInterface");
        binder.transact(2, data, reply, 0);
        // readException has to come first, because an AIDL reply starts with an exception header
        // that sits before the returned string.
        reply.readException();
        // The reply string is the same JSON node list that the capture intent carries.
        List<ScreenNodeInfo> nodes = new Gson().fromJson(reply.readString(),
                new TypeToken<ArrayList<ScreenNodeInfo>>() {}.getType());
        assertEquals("桥", nodes.get(0).getData());
        assertEquals(new Rect(10, 100, 100, 140), nodes.get(0).getRect());
    }

    /**
     * The launcher icon in mode screen_search: EntryActivity asks KeepService for a capture (after
     * 500 ms). Returns the command it started the service with.
     */
    private Intent launchFromLauncher() {
        // This start action makes EntryActivity, opened by the launcher, route into screen search.
        AppPreferences.from(app).edit().putString("launcher_start_action", "screen_search").commit();
        Robolectric.buildActivity(EntryActivity.class, AppHarness.launcherIntent()).setup();
        // 600 ms covers the 500 ms delay before EntryActivity starts the service.
        idle(600);
        // This takes the command from the started-service queue. It is null when nothing was
        // started, and the assertNotNull below catches that.
        Intent command = shadowOf(app).getNextStartedService();
        assertNotNull(command);
        assertEquals(KeepService.class.getName(), command.getComponent().getClassName());
        return command;
    }

    /**
     * The app's capture from the launcher: KeepService gets the command and reads the given
     * window. Returns the intent it starts.
     */
    private Intent capture(AccessibilityNodeInfo root) {
        Intent command = launchFromLauncher();
        // A second KeepService is built from that same command. Its shadow lets the test set the
        // window it will read.
        KeepService service = Robolectric.buildService(KeepService.class, command).create().get();
        // The root must be set before onStartCommand, because that call is when the service reads
        // the window.
        shadowOf(service).setRootInActiveWindow(root);
        service.onStartCommand(command, 0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        // The action is checked before returning, so every capture caller can rely on getting the
        // screen-search intent.
        assertEquals("com.soldevex.search.SCREEN_SEARCH", screen.getAction());
        return screen;
    }

    private static AccessibilityNodeInfo root(String pkg, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName(pkg);
        // Children are added in order, and that order is the order in which the captured texts
        // come out.
        for (AccessibilityNodeInfo child : children) shadowOf(root).addChild(child);
        return root;
    }

    private static AccessibilityNodeInfo node(String text, Rect bounds) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setBoundsInScreen(bounds);
        // Set explicitly so the node counts as visible unless a test clears the flag.
        node.setVisibleToUser(true);
        return node;
    }

    private static List<String> texts(Intent screen) {
        // This parses the "data" extra back into nodes and keeps only their text, in capture
        // order.
        List<ScreenNodeInfo> nodes = new Gson().fromJson(screen.getStringExtra("data"),
                new TypeToken<ArrayList<ScreenNodeInfo>>() {}.getType());
        List<String> texts = new ArrayList<>();
        for (ScreenNodeInfo node : nodes) texts.add(node.getData());
        return texts;
    }

    /**
     * A tap on the screen, dispatched through the activity's window.
     */
    private static void touch(Activity activity, int x, int y) {
        // A down at time 0 and an up at 10 ms at the same point make a tap. Both go through the
        // activity, so its touch handling sees them.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String queryText(RecyclerView list) {
        for (Suggestion s : ((ScreenAdapter) list.getAdapter()).getSuggestions()) {
            // Only type 1031 is read as the query row here. The first match wins, and null means
            // no such row.
            if (s.getType() == 1031) return s.getText();
        }
        return null;
    }

    private static TextView queryRow(RecyclerView list) {
        layout(list);
        View row = findRow(list, R.id.iv_bang);
        assertNotNull(row);
        return row.findViewById(R.id.text);
    }

    private static View findRow(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows the RecyclerView has laid out are searched. The first child that contains
            // the id is returned.
            if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static void layout(ViewGroup view) {
        // An exact 1080 by 4000 size makes the list tall enough for every row to be bound and laid
        // out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void ocrScreenKeepsItsScreenshotWhenRecreated() {
        // the OCR screen of the other version (screen2): after a rotation the system re-creates it
        Bitmap shot = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        // A plain FragmentActivity hosts the fragment, so only the fragment's own state survives
        // recreation.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment at once, before recreate tears the activity down.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ScreenSearchFragmentV2.newInstance(shot)).commitNow();
        host.recreate();
        Fragment again = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Both fields are private and read by reflection. assertSame below requires the very same
        // Bitmap instance after recreation.
        View image = ReflectionHelpers.getField(again, "ocrImgView");
        assertSame(shot, ReflectionHelpers.getField(image, "bitmap"));
    }
}

package com.syvivan.syvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.server.StandInServer;

/**
 * The host's part, for the start runner and the tests: starts the stand-in server on this machine, points the app's
 * server setting at it, launches the manifest's launcher activity and keeps the app's task as a device does (launch
 * modes, CLEAR_TOP, onNewIntent, results, the running-task list, the top screen's window focus), runs the main looper
 * in step with the clock while the app's own threads work, and acts as a person (views, keys, touches) or the device
 * (permission prompts, other apps, push, notifications, the launcher's widget, the media store) would. Views are found
 * as a finger finds them.
 */
public class AppHost {
    private static StandInServer server;
    public final List<Activity> opened = new ArrayList<>();
    /** The app's task: its screens, oldest first, until destroyed. */
    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** The other app (gallery, camera, files) the app asked for a result, in front until pick or camera answers. */
    private Asked other;
    /** The app's own screens started for a result, with the screen that asked. */
    private final Map<Activity, Asked> callers = new HashMap<>();
    private final List<Intent> forResult = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final File shots;
    private final boolean print;
    private String shown = "";
    private String notes = "";
    private CharSequence clip;
    private int toasts;
    private Object prompt;
    private Object prompted;
    private int widget;

    private record Asked(Activity from, Intent intent) {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(java.net.URI.create(System.getProperty("syvivan.server")).getPort());
        }
        return server;
    }

    public AppHost(boolean print, File shots) {
        server();
        // the push host: a device with Google services has a Firebase app; this one has no project behind it
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) {
            com.google.firebase.FirebaseApp.initializeApp(app, new com.google.firebase.FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("AIzaSyA-local-stand-in-key-000000000000").setProjectId("local").build());
        }
        // the device's default notification sound, which the app plays on some events
        Uri sound = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, sound),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Media.class).create(media);
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = android.provider.ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(contacts);
        this.print = print;
        this.shots = shots;
        try { // the device's gallery holds two photos taken with its camera
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            media(new File(camera, "IMG_0001.png"), "png:640x480");
            media(new File(camera, "IMG_0002.png"), "png:480x640");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    // ---- the task, as the device keeps it ----

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> below = top();
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && stopped.add(below)) {
            below.stop();
        }
        task.add(c);
        opened.add(c.get());
        tasks();
        settle(1000);
        show(c.get());
        return c.get();
    }

    /** Starts an intent the app sent: a screen of its own (launch mode and flags honoured) or another app's. */
    private void start(Intent intent) throws Exception {
        Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        ComponentName cn = inner.getComponent();
        if (cn == null && !String.valueOf(inner.getAction()).startsWith(Intent.ACTION_SEND)) {
            for (ResolveInfo r : app.getPackageManager().queryIntentActivities(inner, 0)) {
                cn = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        Activity from = top() == null ? null : top().get();
        boolean result = forResult.removeIf(i -> i == intent) && from != null;
        if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(inner.getAction())) {
            return; // the system's permission prompt: printed with the screen, answered by grant or deny
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            System.out.println("-> intent " + describe(inner));
            if (result && other != null) {
                // the person left the other app with back before the app asked again
                shadowOf(other.from()).receiveResult(other.intent(), Activity.RESULT_CANCELED, null);
            }
            other = result ? new Asked(from, intent) : other;
            return;
        }
        Intent mine = new Intent(inner).setComponent(cn);
        ActivityInfo info = app.getPackageManager().getActivityInfo(cn, 0);
        int flags = mine.getFlags();
        boolean single = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        ActivityController<? extends Activity> running = null;
        for (ActivityController<? extends Activity> c : task) {
            if (!c.get().isFinishing() && c.get().getComponentName().equals(cn)) {
                running = c;
            }
        }
        if (running != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK)) {
            for (int i = task.indexOf(running) + 1; i < task.size(); i++) {
                task.get(i).get().finish();
            }
            if (!single) {
                running.get().finish();
            }
        } else if (running != null && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            task.remove(running);
            task.add(running);
            single = true;
        }
        sync(false);
        if (running != null && running == top() && single) {
            if (stopped.remove(running)) {
                running.restart();
            } else {
                running.pause();
            }
            running.newIntent(mine).resume();
            tasks();
            settle(500);
            show(running.get());
        } else {
            Activity opened = open(mine);
            if (result) {
                callers.put(opened, new Asked(from, intent));
            }
        }
    }

    /** Destroys the screens that finished (handing their result to the one that asked) and resumes the top one. */
    private void sync(boolean resume) throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(task)) {
            if (c.get().isFinishing()) {
                if (stopped.add(c)) {
                    c.pause().stop();
                }
                c.destroy();
                task.remove(c);
                stopped.remove(c);
                Asked caller = callers.remove(c.get());
                if (caller != null) {
                    ShadowActivity done = shadowOf(c.get());
                    shadowOf(caller.from()).receiveResult(caller.intent(), done.getResultCode(), done.getResultIntent());
                }
            }
        }
        ActivityController<? extends Activity> top = top();
        if (resume && top != null && stopped.remove(top)) {
            top.restart().resume();
        }
        tasks();
    }

    /**
     * After Process.killProcess the app's process ends as on a device: its screens go without another callback, its
     * main-thread messages, bus subscribers and singletons (ProcessEnd) with them, and a new application starts; only
     * the screen it started just before opens. Only a host that runs the app's task does so.
     */
    private void ended() throws Exception {
        if (opened.isEmpty() || !org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
            return;
        }
        org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
        System.out.println("   the app's process ended");
        Intent last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        task.clear();
        stopped.clear();
        callers.clear();
        forResult.clear();
        other = null;
        List<Map.Entry<android.os.Handler, Runnable>> queued = new ArrayList<>();
        for (android.os.Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            Object owner = m.getCallback() != null ? m.getCallback() : m.getTarget(); // a sync barrier has neither
            if (m.getTarget() != null && !owner.getClass().getName().matches("(android|com\\.android|org\\.robolectric|java|dalvik)\\..*")) {
                queued.add(new java.util.AbstractMap.SimpleEntry<>(m.getTarget(), m.getCallback()));
            }
        }
        for (Map.Entry<android.os.Handler, Runnable> m : queued) { // the app's own handlers and posts
            if (m.getValue() != null) {
                m.getKey().removeCallbacks(m.getValue());
            } else {
                m.getKey().removeCallbacksAndMessages(null);
            }
        }
        new ProcessEnd().reset(null);
        Object fresh = app.getClass().getDeclaredConstructor().newInstance();
        for (Class<?> c = app.getClass(); c != Application.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(app, f.get(fresh));
                }
            }
        }
        app.onCreate();
        if (last != null) {
            start(last);
        }
    }

    private ActivityController<? extends Activity> top() {
        for (int i = task.size() - 1; i >= 0; i--) {
            if (!task.get(i).get().isFinishing()) {
                return task.get(i);
            }
        }
        return null;
    }

    /** ActivityManager.getRunningTasks: the app's task with its oldest and newest open screen. */
    private void tasks() {
        List<ActivityManager.RunningTaskInfo> list = new ArrayList<>();
        List<Activity> open = new ArrayList<>();
        for (ActivityController<? extends Activity> c : task) {
            if (!c.get().isFinishing()) {
                open.add(c.get());
            }
        }
        if (!open.isEmpty()) {
            ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
            t.baseActivity = open.get(0).getComponentName();
            t.topActivity = open.get(open.size() - 1).getComponentName();
            t.numActivities = open.size();
            list.add(t);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(list);
    }

    /**
     * Runs the main looper for millis while background jobs answer: in step with the clock when a person watches (the
     * runner), five times faster for the tests.
     */
    public void settle(long millis) throws Exception {
        long last = System.currentTimeMillis();
        long end = last + millis;
        do {
            ended();
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(200, now - last) * (print ? 1 : 5)));
            last = now;
            if (top() != null) {
                windows(top().get()).forEach(AppHost::frame);
            }
            focus();
        } while (last < end);
    }

    /** The window focus, as a device gives it: the top screen's window has it while no dialog or focusable popup is over it. */
    private void focus() {
        ActivityController<? extends Activity> top = top();
        for (ActivityController<? extends Activity> c : task) {
            boolean covered = windows(c.get()).stream().skip(1).anyMatch(w -> (((android.view.WindowManager.LayoutParams) w.getLayoutParams()).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0);
            View decor = c.get().getWindow().getDecorView();
            if (decor.getViewRootImpl() != null && decor.hasWindowFocus() != (c == top && !covered)) {
                c.windowFocusChanged(c == top && !covered);
            }
        }
    }

    /** A frame's scroll step, as drawing does on a device: drawers, pagers and lists finish their animated moves. */
    private static void frame(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            frame(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Runs the app until it opens the given activity (following every activity it opens on the way) or time is up. */
    public Activity until(String simpleName, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Activity top = follow();
            if (top != null && top.getClass().getSimpleName().equals(simpleName)) {
                return top;
            }
            settle(200);
        }
        return null;
    }

    /** Starts what the app started since the last call; returns the newest open screen. */
    public Activity follow() throws Exception {
        if (!opened.isEmpty()) {
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(opened.get(0)).getNextStartedActivityForResult()) != null) {
                if (r.requestCode >= 0 && (r.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                    forResult.add(r.intent);
                }
            }
        }
        ended();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        sync(true);
        return top() != null ? top().get() : opened.isEmpty() ? null : opened.get(opened.size() - 1);
    }

    // ---- finding views as a finger does ----

    /** The windows of a screen, bottom first: the screen, then its dialogs and popups in the order they opened. */
    private List<View> windows(Activity a) {
        List<View> w = new ArrayList<>();
        w.add(a.getWindow().getDecorView());
        List<View> roots = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (View r : roots) {
            Context c = r.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == a && !w.contains(r) && r.getVisibility() == View.VISIBLE) {
                w.add(r);
            }
        }
        return w;
    }

    /** The topmost shown view that matches: the top window first (a dialog stops the search), each drawn-last first. */
    private View seek(Activity a, Predicate<View> p) {
        List<View> w = windows(a);
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = seek(w.get(i), p);
            if (v != null || (i > 0 && !w.get(i).getClass().getName().contains("Popup"))) {
                return v;
            }
        }
        return null;
    }

    private static View seek(View v, Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // children that lie side by side (a row of a list or a linear layout) in their order, stacked ones top first
        int n = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0;
        boolean stacked = !(v instanceof android.widget.LinearLayout || v instanceof AdapterView || v instanceof RecyclerView);
        for (int i = 0; i < n; i++) {
            View found = seek(((ViewGroup) v).getChildAt(stacked ? n - 1 - i : i), p);
            if (found != null) {
                return found;
            }
        }
        return p.test(v) ? v : null;
    }

    private int id(String idName) {
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    public View view(Activity a, String idName) {
        int id = id(idName);
        return id == 0 ? null : seek(a, v -> v.getId() == id);
    }

    /** The view a person looks for, waiting a little for it to show; prints "!! no view" when it doesn't. */
    private View find(Activity a, String what, Predicate<View> p) throws Exception {
        for (int i = 0; i < 15; i++) {
            View v = seek(a, p);
            if (v != null) {
                return v;
            }
            settle(200);
        }
        View there = null;
        View hidden = null;
        for (View w : windows(a)) {
            there = there != null ? there : any(w, p);
        }
        for (View up = there; up != null && hidden == null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            hidden = up.getVisibility() != View.VISIBLE ? up : null;
        }
        System.out.println("!! no view " + what + (there == null ? "" : " shown") + (hidden != null ? " (hidden: " + hidden + ")" : "")
                + (windows(a).size() == 1 ? "" : " (a dialog is over the screen)"));
        return null;
    }

    /** A view that matches, shown or not. */
    private static View any(View v, Predicate<View> p) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = any(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return p.test(v) ? v : null;
    }

    /** The shown view with that id, or with idName#N the Nth of them in the top window, in the order a person reads them. */
    private View find(Activity a, String idName) throws Exception {
        int id = id(idName.split("#")[0]);
        int n = idName.contains("#") ? Integer.parseInt(idName.split("#")[1]) : 1;
        return find(a, idName, v -> v.getId() == id && (n == 1 || nth(windows(a), id).indexOf(v) == n - 1));
    }

    /** The shown views with that id in the topmost window that holds one, in reading order. */
    private static List<View> nth(List<View> windows, int id) {
        List<View> all = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0 && all.isEmpty(); i--) {
            seek(windows.get(i), v -> v.getId() == id && unreachable(v) == null && !all.add(v));
        }
        return all;
    }

    /** The shown view whose text (or an empty field's hint, as printed) is text, in the top window (a popup lets through). */
    private View label(Activity a, String text) throws Exception {
        Predicate<View> exact = v -> v instanceof TextView && shown((TextView) v).trim().equals(text)
                || v.getContentDescription() != null && text.equals(v.getContentDescription().toString());
        View v = seek(a, exact);
        return v != null ? v : find(a, text, v2 -> v2 instanceof TextView && shown((TextView) v2).contains(text));
    }

    private static String shown(TextView v) {
        return String.valueOf(v.getText().length() == 0 && v.getHint() != null ? v.getHint() : v.getText());
    }

    // ---- a person's actions ----

    public void type(Activity a, String idName, String text) throws Exception {
        View v = find(a, idName);
        if (v != null) {
            v.requestFocus();
            ((EditText) v).setText(text);
            ((EditText) v).setSelection(((EditText) v).length());
        }
    }

    /** Types key by key through the keyboard's connection; a newline is the Enter key. */
    public void append(Activity a, String idName, String text) throws Exception {
        View v = find(a, idName);
        if (v == null) {
            return;
        }
        v.requestFocus();
        InputConnection ic = v.onCreateInputConnection(new EditorInfo());
        for (char ch : text.toCharArray()) {
            if (ch == '\n') {
                // the keyboard's key goes through the focused window to the focused field
                v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            } else {
                ic.commitText(String.valueOf(ch), 1);
            }
            settle(30);
        }
    }

    /** The keyboard's action key (Done, Search, Go, Next) on a field. */
    public void ime(Activity a, String idName) throws Exception {
        View v = find(a, idName);
        if (v != null) {
            v.requestFocus();
            EditorInfo info = new EditorInfo();
            v.onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
            settle(500);
        }
    }

    public void click(Activity a, String idName) throws Exception {
        press(find(a, idName));
    }

    public void longclick(Activity a, String idName) throws Exception {
        hold(find(a, idName));
    }

    public void text(Activity a, String label, boolean longPress) throws Exception {
        View v = label(a, label);
        if (longPress) {
            hold(v);
        } else {
            press(v);
        }
    }

    /**
     * A tap on the view's centre: the topmost part there that listens takes it, else it goes up to the first one that
     * listens; in a list it is the row's item click.
     */
    private void press(View v) throws Exception {
        View at = reachable(v) ? v : null;
        View part = at == null || at.isClickable() ? null : hit(at, at.getWidth() / 2f, at.getHeight() / 2f);
        for (View p = part != null ? part : at; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() || p.hasOnClickListeners()) {
                if (enabled(p)) {
                    p.performClick();
                }
                if (p instanceof ViewGroup && !p.hasOnClickListeners()) {
                    System.out.println("!! " + name(p) + " takes the tap and has nothing listening");
                }
                break;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (!(p.getParent() instanceof View) && v != null) {
                System.out.println("!! nothing takes a tap on " + v);
            }
        }
        settle(1000);
    }

    /** The topmost shown view at x, y (the view's own coordinates) that takes a tap, as touch dispatch finds it. */
    private static View hit(View v, float x, float y) {
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View c = ((ViewGroup) v).getChildAt(i);
            float cx = x + v.getScrollX() - c.getLeft() - c.getTranslationX();
            float cy = y + v.getScrollY() - c.getTop() - c.getTranslationY();
            View found = c.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() ? hit(c, cx, cy) : null;
            if (found != null) {
                return found;
            }
        }
        return v.isClickable() ? v : null;
    }

    /** Whether a finger can reach the view: it and its parents are shown and have a size; else prints "!! … not shown". */
    private boolean reachable(View v) {
        View p = unreachable(v);
        if (p != null) {
            System.out.println("!! " + name(v) + " not shown (" + (p == v ? "" : name(p) + " ") + (p.getVisibility() != View.VISIBLE
                        ? "hidden" : p.getWidth() + "x" + p.getHeight() + " px") + ")");
        }
        return v != null && p == null;
    }

    /** The view or parent that hides it from a finger (not shown, or no size), or null. */
    private static View unreachable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE || p.isAttachedToWindow() && (p.getWidth() <= 0 || p.getHeight() <= 0)) {
                return p;
            }
        }
        return null;
    }

    /** A finger's tap on a disabled view does nothing: prints "!! … disabled". */
    private boolean enabled(View v) {
        if (!v.isEnabled()) {
            System.out.println("!! " + name(v) + " disabled");
        }
        return v.isEnabled();
    }

    private String name(View v) {
        String id = v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(v.getId())
                : v.getId() >>> 24 == 0x01 ? "android:" + app.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        return id + (v instanceof TextView && ((TextView) v).length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    private void hold(View v) throws Exception {
        for (View p = reachable(v) ? v : null; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isLongClickable()) {
                if (enabled(p)) {
                    p.performLongClick();
                }
                break;
            }
            if (p.getParent() instanceof AdapterView) {
                longRow((AdapterView<?>) p.getParent(), p);
                break;
            }
        }
        settle(500);
    }

    private static void longRow(AdapterView<?> list, View row) {
        int pos = list.getPositionForView(row);
        if (list instanceof AbsListView) {
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress", ReflectionHelpers.ClassParameter.from(View.class, row),
                    ReflectionHelpers.ClassParameter.from(int.class, pos), ReflectionHelpers.ClassParameter.from(long.class, list.getItemIdAtPosition(pos)));
        } else if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        }
    }

    /** A list (ListView, GridView, RecyclerView, or the one inside a wrapper) and its row at position, scrolled to. */
    private View row(View list, int position, String what) throws Exception {
        if (list == null) {
            return null;
        }
        if (!(list instanceof AdapterView) && !(list instanceof RecyclerView)) {
            list = seek(list, v -> v instanceof AdapterView || v instanceof RecyclerView);
        }
        for (int i = 0; list != null && i < 2; i++) {
            if (list instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) list;
                View row = av.getChildAt(position - av.getFirstVisiblePosition());
                if (row != null) {
                    return row;
                }
                av.setSelection(position);
            } else {
                RecyclerView.ViewHolder vh = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
                if (vh != null) {
                    return vh.itemView;
                }
                ((RecyclerView) list).scrollToPosition(position);
            }
            settle(300);
        }
        System.out.println("!! no row " + position + " in " + what);
        return null;
    }

    /** Presses the row as a whole: the list's item click, or a RecyclerView row's own click (else its listening part). */
    public void item(Activity a, String listId, int position) throws Exception {
        View row = row(find(a, listId), position, listId);
        // the row's own click; else the part of it under a finger on its centre; else the list's item click, or (in a
        // RecyclerView) the row's widest part that listens
        if (row == null || !reachable(row)) {
            return;
        }
        View part = row.isClickable() ? row : hit(row, row.getWidth() / 2f, row.getHeight() / 2f);
        if (part == null && row.getParent() instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) row.getParent();
            if (enabled(av) && enabled(row)) {
                av.performItemClick(row, position, av.getItemIdAtPosition(position));
            }
            settle(500);
        } else {
            press(part != null ? part : widest(row, null));
        }
    }

    /** The shown clickable view in v with the largest area (a row's body, not its small buttons). */
    private static View widest(View v, View best) {
        if (v.getVisibility() != View.VISIBLE) {
            return best;
        }
        if (v.isClickable() && (best == null || v.getWidth() * v.getHeight() > best.getWidth() * best.getHeight())) {
            best = v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            best = widest(((ViewGroup) v).getChildAt(i), best);
        }
        return best;
    }

    public void longItem(Activity a, String listId, int position) throws Exception {
        View row = row(find(a, listId), position, listId);
        if (row != null && !reachable(row)) {
            row = null;
        } else if (row != null && row.getParent() instanceof AdapterView && enabled((View) row.getParent())) {
            longRow((AdapterView<?>) row.getParent(), row);
        } else if (row != null && !(row.getParent() instanceof AdapterView)) {
            View listening = row.isLongClickable() ? row : seek(row, View::isLongClickable);
            listening = listening != null ? listening : row;
            if (enabled(listening)) {
                listening.performLongClick();
            }
        }
        settle(500);
    }

    /** Presses a view inside a row (a like button, a slide action, a check box). */
    public void tapin(Activity a, String listId, int position, String idName) throws Exception {
        View row = row(find(a, listId), position, listId);
        if (row != null && row.getWidth() > 0 && row.getHeight() > 0) {
            // the row is drawn before a finger reaches it, as a phone draws each frame (a slid row sizes its buttons in draw)
            row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
            settle(100);
        }
        View v = row == null ? null : row.findViewById(id(idName));
        if (v == null && row != null) {
            System.out.println("!! no view " + idName + " in row " + position);
        }
        if (v != null) {
            press(v);
        }
    }

    /** The device's back key, to the top window (a dialog, a popup, or the screen). */
    public void back(Activity a) throws Exception {
        List<View> w = windows(a);
        View top = w.get(w.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(500);
    }

    /** An edge swipe opens the drawer on that side, unless the app locked it. */
    public void drawer(Activity a, boolean left) throws Exception {
        DrawerLayout dl = (DrawerLayout) find(a, "drawer layout", v -> v instanceof DrawerLayout);
        int gravity = left ? GravityCompat.START : GravityCompat.END;
        if (dl != null && dl.getDrawerLockMode(gravity) != DrawerLayout.LOCK_MODE_UNLOCKED) {
            System.out.println("!! the " + (left ? "left" : "right") + " drawer is locked");
        } else if (dl != null) {
            dl.openDrawer(gravity, false);
            settle(800);
        }
    }

    /** A button of the dialog on screen (positive, negative, neutral) or its list row N. */
    public void dialog(Activity a, String which) throws Exception {
        int button = which.equals("positive") ? android.R.id.button1 : which.equals("negative") ? android.R.id.button2
                : which.equals("neutral") ? android.R.id.button3 : 0;
        if (button != 0) {
            press(find(a, "dialog button " + which, v -> v.getId() == button));
            return;
        }
        List<View> w = windows(a);
        View list = w.size() > 1 ? seek(w.get(w.size() - 1), v -> v instanceof AdapterView || v instanceof RecyclerView) : null;
        if (list == null) {
            System.out.println("!! no list in a dialog on screen");
        }
        View row = row(list, Integer.parseInt(which), "the dialog");
        if (row != null && row.getParent() instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) row.getParent();
            av.performItemClick(row, Integer.parseInt(which), av.getItemIdAtPosition(Integer.parseInt(which)));
        } else if (row != null) {
            press(row);
        }
        settle(500);
    }

    /** The button of the open floating action menu with that title. */
    public void fab(Activity a, String title) throws Exception {
        press(find(a, "fab " + title, v -> v instanceof com.getbase.floatingactionbutton.FloatingActionButton
                && title.equals(((com.getbase.floatingactionbutton.FloatingActionButton) v).getTitle())));
    }

    /** Drags row from to the place of row to by its handle (the part that starts a drag on touch or on a long press). */
    public void drag(Activity a, String listId, int from, int to) throws Exception {
        View list = find(a, listId);
        View row = row(list, from, listId);
        if (row == null) {
            return;
        }
        // the finger carries the row until its leading edge is a little past the far edge of the row's new place (a list
        // swaps two rows only then, whatever their heights), or goes to the list's edge where the list scrolls on
        RecyclerView.ViewHolder there = ((RecyclerView) row.getParent()).findViewHolderForAdapterPosition(to);
        View target = there != null ? there.itemView : (View) row.getParent();
        View handle = seek(row, v -> ReflectionHelpers.getField(v, "mListenerInfo") != null
                && ReflectionHelpers.getField(ReflectionHelpers.getField(v, "mListenerInfo"), "mOnTouchListener") != null);
        handle = handle != null ? handle : seek(row, View::isLongClickable);
        float[] p = centre(handle != null ? handle : row);
        int[] r = new int[2], t = new int[2];
        row.getLocationInWindow(r);
        target.getLocationInWindow(t);
        float[] q = {p[0], there == null ? t[1] + (to > from ? target.getHeight() - 2 : 2)
                : to > from ? p[1] + (t[1] + target.getHeight()) - (r[1] + row.getHeight()) + 8 : p[1] + t[1] - r[1] - 8};
        View root = a.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // frames come with the clock while the finger is held: a list's autoscroll at its edge asks for the next frame
        // from each frame, which Robolectric's default (a posted frame moves the clock on) runs without end
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            touch(root, MotionEvent.ACTION_DOWN, down, p[0], p[1]);
            settle(android.view.ViewConfiguration.getLongPressTimeout() + 300);
            for (int i = 1; i <= 10; i++) {
                touch(root, MotionEvent.ACTION_MOVE, down, p[0], p[1] + (q[1] - p[1]) * i / 10);
                settle(100);
            }
            touch(root, MotionEvent.ACTION_UP, down, p[0], q[1]);
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
        settle(800);
    }

    /** A finger's quick swipe over a shown view from its middle, up, down, left or right (a header, a pager). */
    public void swipe(Activity a, String idName, String way) throws Exception {
        View v = find(a, idName);
        if (v == null) {
            return;
        }
        float[] p = centre(v);
        float dx = way.equals("left") ? -1 : way.equals("right") ? 1 : 0, dy = way.equals("up") ? -1 : way.equals("down") ? 1 : 0;
        float reach = Math.max(200, (dx != 0 ? v.getWidth() : v.getHeight()) * 0.4f);
        View root = a.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            MotionEvent e = MotionEvent.obtain(down, down + i * 15L, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, p[0] + dx * reach * i / 6, p[1] + dy * reach * i / 6, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        settle(2500);
    }

    /** Two taps on a shown view within the double-tap time, through the window's touch handling. */
    public void doubletap(Activity a, String idName) throws Exception {
        View v = find(a, idName);
        if (v == null || !reachable(v) || !enabled(v)) {
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        for (int tap = 0; tap < 2; tap++) {
            long down = SystemClock.uptimeMillis();
            touch(v.getRootView(), MotionEvent.ACTION_DOWN, down, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            touch(v.getRootView(), MotionEvent.ACTION_UP, down, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        settle(1000);
    }

    /** Turns a shown number picker to a value, as a finger turns its wheel (its value-change listener hears it). */
    public void turn(Activity a, String idName, int value) throws Exception {
        View v = find(a, idName);
        if (v instanceof android.widget.NumberPicker && reachable(v) && enabled(v)) {
            ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, v, "setValueInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        } else if (v != null && !(v instanceof android.widget.NumberPicker)) {
            System.out.println("!! " + name(v) + " is no number picker");
        }
        settle(500);
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void touch(View root, int action, long down, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The home key, and back to the app: pause, stop, then restart, start, resume. */
    public void comeback() throws Exception {
        ActivityController<? extends Activity> c = top();
        c.userLeaving().pause().saveInstanceState(new android.os.Bundle()).stop();
        settle(500);
        c.restart().resume();
        settle(500);
    }

    // ---- the device's and other apps' answers ----

    /** The device's position: location permission granted, GPS on, a fix for it and for later requests. */
    public void location(Activity a, double lat, double lng) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        settle(500);
    }

    /** The device's clock reaches the next scheduled alarm, and it goes off. */
    public void alarm() throws Exception {
        android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).peekNextScheduledAlarm();
        if (next == null) {
            System.out.println("!! no alarm scheduled");
            return;
        }
        boolean wall = next.type == android.app.AlarmManager.RTC || next.type == android.app.AlarmManager.RTC_WAKEUP;
        long in = next.triggerAtTime - (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
        System.out.println("   alarm in " + in / 1000 + " s" + (next.operation == null ? "" : ": " + describe(shadowOf(next.operation).getSavedIntent())));
        if (in > 0) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(in));
        }
        shadowOf(am).fireAlarm(next);
        settle(1500);
    }

    /** Answers the newest runtime permission request, as the system's prompt does (the screen pauses under it). */
    public void permit(Activity a, boolean grant) throws Exception {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null || r == prompt) {
            System.out.println("!! no permission request");
            return;
        }
        prompt = r;
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? 0 : -1);
        if (grant) {
            shadowOf(app).grantPermissions(r.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(r.requestedPermissions);
        }
        top().pause();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        top().resume();
        settle(500);
    }

    private Asked answer() {
        Asked answered = other;
        other = null;
        if (answered == null) {
            System.out.println("!! no pick or camera asked for");
        }
        return answered;
    }

    /**
     * Another app (gallery, files, documents) answers the newest pick with a file under the app's external files dir;
     * the contacts app answers a contacts pick with a contact NAME of its own (CONTENT: phone,e-mail).
     */
    public void pick(String name, String content) throws Exception {
        Asked pick = answer();
        Uri asked = pick == null ? null : pick.intent().getData();
        if (asked != null && android.provider.ContactsContract.AUTHORITY.equals(asked.getAuthority())) {
            Uri row = app.getContentResolver().insert(android.provider.ContactsContract.Contacts.CONTENT_URI, Contacts.person(name, content));
            shadowOf(pick.from()).receiveResult(pick.intent(), Activity.RESULT_OK, new Intent().setData(row));
            settle(800);
        } else if (pick != null) {
            Uri row = media(new File(app.getExternalFilesDir(null), name), content);
            shadowOf(pick.from()).receiveResult(pick.intent(), Activity.RESULT_OK, new Intent().setData(row));
            settle(800);
        }
    }

    /** The camera writes into the intent's EXTRA_OUTPUT, or returns a new video row (or a thumbnail). */
    public void camera(String content) throws Exception {
        Asked shot = answer();
        if (shot == null) {
            return;
        }
        Intent i = Intent.ACTION_CHOOSER.equals(shot.intent().getAction()) ? shot.intent().getParcelableExtra(Intent.EXTRA_INTENT) : shot.intent();
        Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        if (out != null) {
            try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
                o.write(bytes(content));
            }
        } else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(i.getAction())) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            data = new Intent().setData(media(new File(dir, "VID_" + System.currentTimeMillis() + ".mp4"), content));
        } else {
            data = new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        }
        shadowOf(shot.from()).receiveResult(shot.intent(), Activity.RESULT_OK, data);
        settle(800);
    }

    /** Another app shares a file (ACTION_SEND with EXTRA_STREAM) with the app's share target. */
    public void send(String mime, String name) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        Uri uri = media(f, mime.startsWith("image/") ? "png:64" : "Shared " + name);
        Intent share = new Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(share, 0)) {
            share.setClassName(r.activityInfo.packageName, r.activityInfo.name);
        }
        start(share);
    }

    /** A file on the device with a row in the media store; CONTENT png:SIZE (or png:WxH) makes an image. */
    private Uri media(File f, String content) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(bytes(content));
        }
        String mime = URLConnection.guessContentTypeFromName(f.getName());
        mime = mime != null ? mime : content.startsWith("png:") ? "image/png" : "application/octet-stream";
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri table = mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        return app.getContentResolver().insert(table, v);
    }

    private static byte[] bytes(String content) {
        if (!content.startsWith("png:")) {
            return content.getBytes(StandardCharsets.UTF_8);
        }
        String[] size = content.substring(4).split("x");
        Bitmap b = Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[size.length - 1]), Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A push message arrives: the push host hands the app's messaging service the message's intent. */
    public void push(Map<String, String> data) throws Exception {
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m" + SystemClock.uptimeMillis())
                .putExtra("from", "host");
        data.forEach(receive::putExtra);
        ResolveInfo r = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0);
        @SuppressWarnings("unchecked")
        ServiceController<? extends android.app.Service> s = Robolectric.buildService(
                (Class<? extends android.app.Service>) Class.forName(r.serviceInfo.name), receive).create();
        ((com.google.firebase.messaging.FirebaseMessagingService) s.get()).handleIntent(receive);
        settle(800);
        s.destroy();
    }

    /** Presses notification N: its content intent is sent, and an auto-cancel one leaves the shade. */
    public void tapNotification(int n) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] all = shadowOf(nm).getActiveNotifications();
        if (n >= all.length) {
            System.out.println("!! no notification " + n);
            return;
        }
        all[n].getNotification().contentIntent.send();
        if ((all[n].getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(all[n].getTag(), all[n].getId());
        }
        settle(500);
    }

    /** The launcher places the app widget (or presses a view on it) and sends its update; prints its texts and rows. */
    public void widget(String press) throws Exception {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        ActivityInfo provider = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), android.content.pm.PackageManager.GET_META_DATA).get(0).activityInfo;
        if (widget == 0) {
            android.content.res.XmlResourceParser xml = provider.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (xml.next() != android.content.res.XmlResourceParser.START_TAG) {
                continue;
            }
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            @SuppressWarnings("unchecked")
            Class<? extends android.appwidget.AppWidgetProvider> cls = (Class<? extends android.appwidget.AppWidgetProvider>) Class.forName(provider.name);
            widget = shadowOf(awm).createWidget(cls, layout);
        }
        if (!press.isEmpty()) {
            View pressed = shadowOf(awm).getViewFor(widget).findViewById(id(press));
            if (pressed == null) {
                System.out.println("!! no view " + press + " on the widget");
            }
            press(pressed);
        } else {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClassName(app, provider.name)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
        }
        settle(2000);
        View view = shadowOf(awm).getViewFor(widget);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        System.out.println("   widget: " + texts);
        // the launcher binds the widget's list service (the one that only the system may bind) for the rows
        for (android.content.pm.ServiceInfo si : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES).services) {
            if (android.Manifest.permission.BIND_REMOTEVIEWS.equals(si.permission)) {
                Intent service = new Intent().setClassName(app, si.name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
                @SuppressWarnings("unchecked")
                RemoteViewsService svc = Robolectric.setupService((Class<? extends RemoteViewsService>) Class.forName(si.name));
                RemoteViewsService.RemoteViewsFactory rows = svc.onGetViewFactory(service);
                rows.onCreate();
                rows.onDataSetChanged();
                for (int i = 0; i < rows.getCount(); i++) {
                    List<String> row = new ArrayList<>();
                    collect(rows.getViewAt(i).apply(app, (ViewGroup) view), row);
                    System.out.println("   widget row " + i + ": " + row);
                }
            }
        }
    }

    /** Another app queries the app's content provider; the rows are printed. */
    public void query(String uri) throws Exception {
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            System.out.println("   query " + uri + ": " + (c == null ? "no cursor" : java.util.Arrays.toString(c.getColumnNames())));
            while (c != null && c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(i));
                }
                System.out.println("   row " + c.getPosition() + ": " + row);
            }
        }
    }

    /** Reads the stand-in server's mailbox for that e-mail and types the code it holds. */
    public void mail(Activity a, String idName, String email) throws Exception {
        String mail = http("host_mailbox?email=" + URLEncoder.encode(email, "UTF-8"), null);
        System.out.println("   mail to " + email + ": " + mail);
        if (!mail.isEmpty()) {
            type(a, idName, mail.replaceAll("\\D", ""));
        }
    }

    /** The second seeded person sends the seed user a chat message through the stand-in server, as their phone would. */
    public void peer(String text) throws Exception {
        String sent = http("host_peer_message", "message=" + URLEncoder.encode(text, "UTF-8"));
        System.out.println("   peer: " + sent);
        settle(1500);
        // the push the server sends the receiver with the message
        org.json.JSONObject push = sent.startsWith("{") ? new org.json.JSONObject(sent).optJSONObject("push") : null;
        if (push != null) {
            Map<String, String> data = new java.util.LinkedHashMap<>();
            push.keys().forEachRemaining(k -> data.put(k, push.optString(k)));
            push(data);
        }
    }

    private static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- what a person sees ----

    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        s.append(' ').append(i.getData() != null ? i.getData() : "").append(i.getType() != null ? " " + i.getType() : "");
        if (i.getExtras() != null) {
            List<String> extras = new ArrayList<>();
            for (String k : i.getExtras().keySet()) {
                Object v = i.getExtras().get(k);
                extras.add(k + "=" + (v instanceof Object[] ? java.util.Arrays.toString((Object[]) v) : v));
            }
            s.append(' ').append(extras);
        }
        return s.toString();
    }

    /** Prints what the person sees after a step: the screen and its dialogs and popups, news, prompts. */
    public Activity report() throws Exception {
        settle(500);
        Activity a = follow();
        if (a != null) {
            print(a);
        }
        return a;
    }

    private void print(Activity a) {
        StringBuilder s = new StringBuilder();
        for (View w : windows(a)) {
            List<String> texts = new ArrayList<>();
            collect(w, texts);
            s.append(w == a.getWindow().getDecorView() ? "== " + a.getClass().getName() + " : "
                    : w.getClass().getName().contains("Popup") ? "\n   popup: " : "\n   dialog: ").append(texts);
        }
        if (!s.toString().equals(shown)) {
            shown = s.toString();
            System.out.println(shown);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence now = cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).coerceToText(app) : null;
        if (now != null && !now.equals(clip)) {
            System.out.println("clip: " + now);
        }
        clip = now;
        List<String> list = new ArrayList<>();
        StatusBarNotification[] all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        for (StatusBarNotification n : all) {
            list.add(list.size() + ": " + n.getNotification().extras.get("android.title") + " / " + n.getNotification().extras.get("android.text"));
        }
        if (!list.toString().equals(notes)) {
            notes = list.toString();
            System.out.println("   notifications: " + notes);
        }
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r != null && r != prompt && r != prompted) {
            System.out.println("   permission prompt: " + java.util.Arrays.toString(r.requestedPermissions));
        }
        prompted = r;
    }

    /** Prints the activity and what it shows, and saves a PNG of its window. */
    public void show(Activity a) throws Exception {
        show(a, "");
    }

    public void show(Activity a, String suffix) throws Exception {
        if (!print) {
            return;
        }
        shown = "";
        print(a);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shots.mkdirs();
        File png = new File(shots, String.format("%02d-%s%s.png", opened.indexOf(a) + 1, a.getClass().getSimpleName(), suffix));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof CompoundButton) {
            texts.add((((CompoundButton) v).isChecked() ? "[x]" : "[ ]") + (v.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(v.getId()) : ""));
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /**
     * The device's contacts app's provider: contacts, and their data rows (name, phone, e-mail) with the contact's name,
     * as ContactsContract names the columns (data1 the number, address or name; data2 the type or given name, data3
     * the family name).
     */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER, lookup TEXT,"
                    + " photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT)");
            db.execSQL("CREATE TABLE rows (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER, mimetype TEXT,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT)");
            db.execSQL("CREATE VIEW data AS SELECT rows.*, display_name, has_phone_number, lookup FROM rows JOIN contacts ON contacts._id = contact_id");
            return true;
        }

        /** A contact as the contacts app saves it: NAME, CONTENT "phone,e-mail". */
        public static ContentValues person(String name, String content) {
            ContentValues v = new ContentValues();
            v.put("display_name", name);
            v.put("phone", content.split(",")[0]);
            v.put("email", content.contains(",") ? content.split(",", 2)[1] : "");
            return v;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            String kind = path.size() > 1 ? path.get(1) : "";
            String where = kind.equals("phones") ? "mimetype = '" + android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                    : kind.equals("emails") ? "mimetype = '" + android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'" : null;
            String id = uri.getLastPathSegment();
            where = id != null && id.matches("\\d+") ? (where == null ? "" : where + " AND ") + "_id = " + id : where;
            where = selection == null ? where : where == null ? selection : where + " AND (" + selection + ")";
            return db.query(path.get(0).equals("contacts") ? "contacts" : "data", projection, where, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues c = new ContentValues();
            c.put("display_name", values.getAsString("display_name"));
            c.put("has_phone_number", values.getAsString("phone").isEmpty() ? 0 : 1);
            long id = db.insert("contacts", null, c);
            db.execSQL("UPDATE contacts SET lookup = _id WHERE _id = " + id);
            String[] name = values.getAsString("display_name").split(" ", 2);
            row(id, android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, values.getAsString("display_name"),
                    name[0], name.length > 1 ? name[1] : "");
            row(id, android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, values.getAsString("phone"),
                    String.valueOf(android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE), null);
            row(id, android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, values.getAsString("email"),
                    String.valueOf(android.provider.ContactsContract.CommonDataKinds.Email.TYPE_WORK), null);
            return ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, id);
        }

        private void row(long contact, String mime, String data1, String data2, String data3) {
            if (data1 != null && !data1.isEmpty()) {
                db.execSQL("INSERT INTO rows (contact_id, raw_contact_id, mimetype, data1, data2, data3) VALUES (?, ?, ?, ?, ?, ?)",
                        new Object[] {contact, contact, mime, data1, data2, data3});
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPathSegments().get(0).equals("contacts") ? android.provider.ContactsContract.Contacts.CONTENT_ITEM_TYPE : null;
        }
    }

    /** The device's media store: the gallery's images, videos and files, each row a file on the device. */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[] {"images", "video", "audio", "files"}) {
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, description TEXT,"
                        + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id TEXT,"
                        + " bucket_display_name TEXT, orientation INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, width INTEGER, height INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            String t = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "files";
            return t.equals("file") ? "files" : t;
        }

        private static String where(Uri uri, String selection) {
            String id = uri.getLastPathSegment();
            return id == null || !id.matches("\\d+") ? selection : "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues v = new ContentValues(values);
            long now = System.currentTimeMillis();
            if (!v.containsKey("_data")) {
                String dir = table(uri).equals("video") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                String title = v.getAsString("title") != null ? v.getAsString("title") : "IMG_" + now;
                v.put("_data", new File(Environment.getExternalStoragePublicDirectory(dir), title + (title.contains(".") ? "" : ".jpg")).getPath());
            }
            File f = new File(v.getAsString("_data"));
            v.put("_display_name", f.getName());
            v.put("_size", f.length());
            v.put("date_added", now / 1000);
            v.put("date_modified", now / 1000);
            v.put("datetaken", now);
            v.put("bucket_display_name", f.getParentFile().getName());
            v.put("bucket_id", String.valueOf(f.getParent().toLowerCase(java.util.Locale.ROOT).hashCode()));
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, v));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new java.io.FileNotFoundException(uri.toString());
                }
                File f = new File(c.getString(0));
                f.getParentFile().mkdirs();
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
            }
        }
    }
}

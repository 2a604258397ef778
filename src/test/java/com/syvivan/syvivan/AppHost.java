package com.syvivan.syvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.StandInServer;

/**
 * The host's part, for the start runner and the tests: starts the stand-in server on this machine, points the app's
 * server setting at it, launches the manifest's launcher activity, runs the main looper while the app's own threads
 * work, follows each activity the app opens, and types into fields and presses buttons by their view ids.
 */
public class AppHost {
    private static StandInServer server;
    public final List<Activity> opened = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private final java.util.Set<ActivityController<? extends Activity>> destroyed = new java.util.HashSet<>();
    private File shots;
    private boolean print;

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(java.net.URI.create(System.getProperty("syvivan.server")).getPort());
        }
        return server;
    }

    public AppHost(boolean print, File shots) {
        server();
        // the push host: a device with Google services has a Firebase app; this one has no project behind it
        Application app = RuntimeEnvironment.getApplication();
        // the device's default notification sound, which the app plays on some events
        android.net.Uri sound = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, sound),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) {
            com.google.firebase.FirebaseApp.initializeApp(app, new com.google.firebase.FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("AIzaSyA-local-stand-in-key-000000000000").setProjectId("local").build());
        }
        this.print = print;
        this.shots = shots;
    }

    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(main);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // as the system does: the screen below is stopped, and one that finished is destroyed
        for (ActivityController<? extends Activity> below : controllers) {
            if (!stopped.contains(below)) {
                below.pause().stop();
                stopped.add(below);
            }
        }
        destroyFinished();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        opened.add(c.get());
        settle(1000);
        show(c.get());
        return c.get();
    }

    private void destroyFinished() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get().isFinishing() && stopped.contains(c) && !destroyed.contains(c)) {
                c.destroy();
                destroyed.add(c);
            }
        }
    }

    /** Runs the main looper (and its delayed tasks) for up to millis of real time while background jobs answer. */
    public void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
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

    /** Opens the activities the app started since the last call; returns the newest open one. */
    public Activity follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                open(next);
            }
        }
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).isFinishing()) {
                return opened.get(i);
            }
        }
        return opened.isEmpty() ? null : opened.get(opened.size() - 1);
    }

    public View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) {
            return null;
        }
        List<View> found = new ArrayList<>();
        find(a.getWindow().getDecorView(), id, found);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (found.isEmpty() && d != null && d.isShowing()) {
            find(d.getWindow().getDecorView(), id, found);
        }
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void find(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    public void type(Activity a, String idName, String text) {
        ((EditText) view(a, idName)).setText(text);
    }

    public void click(Activity a, String idName) throws Exception {
        view(a, idName).performClick();
        settle(500);
    }

    /** Presses the row at position of the list (ListView, GridView or RecyclerView) with the given id. */
    public void item(Activity a, String listId, int position) throws Exception {
        View list = view(a, listId);
        if (!(list instanceof android.widget.AdapterView) && !(list instanceof androidx.recyclerview.widget.RecyclerView)) {
            list = (View) list.getClass().getMethod("getRefreshableView").invoke(list);
        }
        if (list instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) list;
            View row = av.getChildAt(position - av.getFirstVisiblePosition());
            av.performItemClick(row, position, av.getItemIdAtPosition(position));
        } else {
            View row = ((androidx.recyclerview.widget.RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
            // a finger on the row lands on the part of it that listens
            while (!row.hasOnClickListeners() && row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
                row = ((ViewGroup) row).getChildAt(0);
            }
            row.performClick();
        }
        settle(500);
    }

    /** Prints the activity and the texts it shows, and saves a PNG of its window. */
    public void show(Activity a) throws Exception {
        show(a, "");
    }

    public void show(Activity a, String suffix) throws Exception {
        if (!print) {
            return;
        }
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== " + a.getClass().getName() + " : " + texts);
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

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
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
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}

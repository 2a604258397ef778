/*
 * Launches the app through an AppHost and plays the steps from the app.steps property in order,
 * each written "Screen>action:argument". For each step, the loop waits for the named screen,
 * passes the action to the step dispatcher and then asks the host for a report. Every call goes
 * through the run wrapper, so a failure is printed and the next step still runs. The one exception
 * is a screen that never opens, which ends the loop. Finally the app runs on for app.seconds and
 * the screen the host follows is saved with the suffix "-last".
 */
package com.syvivan.syvivan;

import android.app.Activity;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app from its start under Robolectric against the stand-in server, taking a person's and the device's steps
 * (../shared/RUNNER.md) and printing after each what a person would see; saves a PNG of each screen in target/screens.
 * Not a test (surefire's default names leave it out); README says how to start it:
 *   mvn test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dapp.steps="Screen>action:argument;..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowFusedLocationClient.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        // Boolean.getBoolean is true only when the app.log property is "true"; Android log output
        // then goes to standard out.
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        AppHost host = new AppHost(true, new File("target/screens"));
        host.launch();
        for (String step : System.getProperty("app.steps", "").split(";")) {
            // An unset property splits to one empty string, which is skipped here, as are empty
            // pieces between doubled semicolons.
            if (step.isEmpty()) {
                continue;
            }
            // Limit 2 keeps any later ">" in the action, so "Main>type:name=a>b" gives the screen
            // "Main" and the action "type:name=a>b".
            String[] parts = step.split(">", 2);
            // Waits up to 30000 ms. A null means the wait returned null or threw, and either way
            // no action is tried on it.
            Activity a = run(() -> host.until(parts[0], 30000), step);
            if (a == null) {
                System.out.println("!! " + parts[0] + " did not open; stopping");
                break;
            }
            System.out.println("> " + parts[1]);
            run(() -> step(host, a, parts[1]), parts[1]);
            run(host::report, parts[1]);
        }
        // The default of 10 seconds gives a final wait of 10000 ms.
        run(() -> host.until("-", Long.getLong("app.seconds", 10) * 1000), "the end");
        host.show(host.follow(), "-last");
    }

    /** Runs a step; what the app or the step throws is printed (with the app's line) and the run goes on. */
    private static <T> T run(java.util.concurrent.Callable<T> what, String step) {
        try {
            return what.call();
        } catch (Throwable t) {
            System.out.println("!! " + step + " failed: " + t);
            for (StackTraceElement e : t.getStackTrace()) {
                // Class names in AppRunner and AppHost both start with "App", so this prints the
                // first frame in the app's own code.
                if (e.getClassName().startsWith("com.syvivan.syvivan.") && !e.getClassName().startsWith("com.syvivan.syvivan.App")) {
                    System.out.println("   at " + e);
                    break;
                }
            }
            // The caller reads null as failure, since step always returns its non-null argument.
            return null;
        }
    }

    private static Object step(AppHost host, Activity a, String step) throws Exception {
        String[] action = step.split(":", 2);
        String arg = action.length > 1 ? action[1] : "";
        // Only tapin splits into three parts, as in "tapin:list=2=Delete". The others split once,
        // so values can contain "=".
        String[] kv = arg.split("=", action[0].equals("tapin") ? 3 : 2);
        switch (action[0]) {
            case "type" -> host.type(a, kv[0], kv[1]);
            // A typed backslash-n becomes a real line break.
            case "append" -> host.append(a, kv[0], kv[1].replace("\\n", "\n"));
            case "ime" -> host.ime(a, arg);
            case "click" -> host.click(a, arg);
            case "longclick" -> host.longclick(a, arg);
            case "text", "longtext" -> host.text(a, arg, action[0].equals("longtext"));
            case "item" -> host.item(a, kv[0], Integer.parseInt(kv[1]));
            case "long" -> host.longItem(a, kv[0], Integer.parseInt(kv[1]));
            case "tapin" -> host.tapin(a, kv[0], Integer.parseInt(kv[1]), kv[2]);
            case "back" -> host.back(a);
            case "drawer" -> host.drawer(a, arg.equals("left"));
            case "dialog" -> host.dialog(a, arg);
            case "fab" -> host.fab(a, arg);
            case "doubletap" -> host.doubletap(a, arg);
            case "turn" -> host.turn(a, kv[0], Integer.parseInt(kv[1]));
            case "alarm" -> host.alarm();
            // The argument has the form "view=x,y", and both coordinates are integers.
            case "drag" -> host.drag(a, kv[0], Integer.parseInt(kv[1].split(",")[0]), Integer.parseInt(kv[1].split(",")[1]));
            case "swipe" -> host.swipe(a, kv[0], kv[1]);
            case "wait" -> host.settle(Long.parseLong(arg));
            case "comeback" -> host.comeback();
            case "show" -> host.show(a, "-" + arg);
            case "location" -> host.location(a, Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
            case "grant", "deny" -> host.permit(a, action[0].equals("grant"));
            case "pick" -> host.pick(kv[0], arg.substring(kv[0].length() + 1));
            case "camera" -> host.camera(arg);
            case "send" -> host.send(kv[0], kv[1]);
            case "push" -> {
                Map<String, String> data = new LinkedHashMap<>();
                // "k=v|k2=v2" becomes an ordered map, and LinkedHashMap keeps the order in which
                // the pairs were written.
                for (String pair : arg.split("\\|")) {
                    data.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
                }
                host.push(data);
            }
            // With no argument, notification 0 is tapped.
            case "tapnotification" -> host.tapNotification(arg.isEmpty() ? 0 : Integer.parseInt(arg));
            case "widget" -> host.widget(arg);
            case "query" -> host.query(arg);
            case "mail" -> host.mail(a, kv[0], kv[1]);
            case "peer" -> host.peer(arg);
            // An unknown action is printed rather than thrown, so the run continues.
            default -> System.out.println("!! no step " + action[0]);
        }
        return step;
    }
}

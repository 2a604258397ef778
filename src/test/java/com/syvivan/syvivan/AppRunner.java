package com.syvivan.syvivan;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app from its start under Robolectric against the stand-in server, printing each screen it opens and saving
 * a PNG of it in target/screens. Not a test (surefire's default names leave it out); README says how to start it:
 *   mvn test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dapp.steps="Screen>type:id=text;Screen>click:id;Screen>item:listId=row;Screen>show:name"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        AppHost host = new AppHost(true, new File("target/screens"));
        host.launch();
        for (String step : System.getProperty("app.steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split(">", 2);
            Activity a = host.until(parts[0], 30000);
            if (a == null) {
                System.out.println("!! " + parts[0] + " did not open; stopping");
                break;
            }
            String[] action = parts[1].split(":", 2);
            if (action[0].equals("type")) {
                String[] kv = action[1].split("=", 2);
                host.type(a, kv[0], kv[1]);
            } else if (action[0].equals("item")) {
                String[] kv = action[1].split("=", 2);
                host.item(a, kv[0], Integer.parseInt(kv[1]));
            } else if (action[0].equals("show")) {
                host.show(a, "-" + action[1]);
            } else {
                host.click(a, action[1]);
            }
        }
        host.until("-", Long.getLong("app.seconds", 10) * 1000);
        host.show(host.follow(), "-last");
    }
}

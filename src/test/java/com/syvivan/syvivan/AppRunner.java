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
 *   mvn test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dapp.steps="Screen>type:id=text;Screen>click:id;Screen>item:listId=row;Screen>show:name;Screen>location:lat,lng"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowFusedLocationClient.class)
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
            } else if (action[0].equals("location")) {
                // the device's position: location permission granted, GPS on, and a fix from the fused provider
                String[] ll = action[1].split(",");
                android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(ll[0]));
                fix.setLongitude(Double.parseDouble(ll[1]));
                fix.setAccuracy(5f);
                fix.setTime(System.currentTimeMillis());
                org.robolectric.Shadows.shadowOf(a.getApplication()).grantPermissions(
                        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                android.location.LocationManager lm = (android.location.LocationManager) a.getSystemService(android.content.Context.LOCATION_SERVICE);
                org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
                org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
                host.settle(500);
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

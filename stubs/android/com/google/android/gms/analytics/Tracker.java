// Stand-in for Google Analytics v4's Tracker (no registry serves the library), for this app's build and tests:
// sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}

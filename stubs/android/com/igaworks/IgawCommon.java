// Stand-in for the IGAWorks SDK's IgawCommon (an ad/attribution service no registry serves), for this app's
// build and tests: tracks nothing.
package com.igaworks;

import android.app.Activity;

public class IgawCommon {

    public static void protectSessionTracking(Activity activity) {
    }
}

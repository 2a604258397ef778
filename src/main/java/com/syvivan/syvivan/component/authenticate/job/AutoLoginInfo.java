/*
 * Wraps a string-to-string map that starts empty; the getter returns the live map and the setter
 * replaces it.
 */
package com.syvivan.syvivan.component.authenticate.job;

import java.util.HashMap;
import java.util.Map;

public class AutoLoginInfo {
    Map<String, String> autoLoginInfo = new HashMap<>();

    public Map<String, String> getAutoLoginInfo(){
        return autoLoginInfo;
    }

    public void setAutoLoginInfo(Map<String, String> autoLoginInfo){
        this.autoLoginInfo = autoLoginInfo;
    }
}

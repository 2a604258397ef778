/*
 * Reply model for preset requests. It adds a list of Preset entries and a PresetAction to the
 * status inherited from BaseResponse, which the jobs read through isOK and getResultCode.
 */
package com.syvivan.syvivan.component.preset.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;

public class PresetResponse extends BaseResponse {

    public ArrayList<Preset> getMessageUser() {
        return messageUser;
    }

    public void setMessageUser(ArrayList<Preset> messageUser) {
        this.messageUser = messageUser;
    }

    public PresetAction getAction() {
        return action;
    }

    public void setAction(PresetAction action) {
        this.action = action;
    }

    ArrayList<Preset> messageUser;

    PresetAction action;

}

package com.syvivan.syvivan.component.preset.model;

/**
 * One preset (canned) message: userCHK is true for the user's own presets (they can be deleted),
 * btnCHK marks a preset shown with a button.
 */
public class Preset {
    private String id;
    private String message;
    private boolean userCHK;
    private boolean btnCHK;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isUserCHK() {
        return userCHK;
    }

    public boolean isBtnCHK() {
        return btnCHK;
    }
}

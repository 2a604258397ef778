package com.syvivan.syvivan.component.home.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A topic reminder of the reminder list; reminderDate is in "EEE MMM dd HH:mm:ss zzz yyyy" form.
 */
@Getter @Setter
public class Reminder {
    private int topicId;
    private String channel;
    private String stationName;
    private String podName;
    private String podId;
    private String creator;
    private String firstName;
    private String lastName;
    private String message;
    private String reminderDate;
}

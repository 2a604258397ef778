package com.syvivan.syvivan.component.home.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Event with the reminders of the reminder list reply.
 */
public class ReminderPayload {
    private final List<Reminder> items = new ArrayList<>();

    public ReminderPayload(List<Reminder> items) {
        if (items != null) this.items.addAll(items);
    }

    public List<Reminder> getItems() {
        return items;
    }
}

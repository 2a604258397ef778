/*
 * Data holder for a notification's message, link, board, comment and channel details, with Lombok
 * accessors for every field.
 */
package com.syvivan.syvivan.component.notification;

import com.syvivan.syvivan.common.model.ApplicationComponent;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter
@ToString
public class NotificationPayload {
    /**
     * Key taken from the fully qualified class name, so it differs from keys named after other
     * classes.
     */
    public static final String INTENT_EXTRA = NotificationPayload.class.getName();

    public String id;
    String message;
    String linkFilePath;
    String contentType;
    ApplicationComponent component;
    String channel;
    String channelName;
    String boardId;
    String readYN;
    String notificationType;
    String commentId;
    String actionKey;
    String author;
    String macAddress;
    int notiId;
}

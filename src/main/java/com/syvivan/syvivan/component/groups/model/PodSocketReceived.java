/*
 * A read-only holder with getters only. The snake_case getters mirror the JSON keys of the
 * message. Every id, including the topic, comment and workspace ids, is kept as a String, so
 * numeric use needs parsing. A field that the message leaves out stays null.
 */
package com.syvivan.syvivan.component.groups.model;

/**
 * A "POD_RECEIVED" socket message: which topic/comment of which workspace changed, how
 * (actionKey), and who did it. Field names are the message's JSON keys.
 */
public class PodSocketReceived {
    private String plexURL;
    private String plexName;
    private String topic_id;
    private String workspace_id;
    private String notification_type;
    private String comment_id;
    private String actionKey;
    private String macAddress;
    /**
     * Null when no author object was filled in, so callers check it before reading author_id.
     */
    private Author author;

    public String getPlexURL() {
        return plexURL;
    }

    public String getPlexName() {
        return plexName;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getWorkspace_id() {
        return workspace_id;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getActionKey() {
        return actionKey;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Author getAuthor() {
        return author;
    }

    /**
     * A nested holder for the acting user, carrying only that user's id as a String.
     */
    public static class Author {
        private String author_id;

        public String getAuthor_id() {
            return author_id;
        }
    }
}

/*
 * Groups a conversation id and a push type with the MessageTopic that was received. The fields are
 * plain, with no validation, so each one stays null until it is set.
 */
package com.syvivan.syvivan.component.message.model;

public class MessageReceived {

    String conversationId;
    String pushType;
    MessageTopic content;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public MessageTopic getContent() {
        return content;
    }

    public void setContent(MessageTopic content) {
        this.content = content;
    }
}

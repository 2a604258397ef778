/*
 * Labels which room or topic operation a response belongs to.
 */
package com.syvivan.syvivan.component.message.model;

public enum MessagesRoomAction {
    LoadRoomList,
    LoadMoreRoomList,
    LoadTopicDetail,
    DeleteTopic,
    AddTopic,
    AddSysMsg,
    AddComment,
    DeleteComment,
    AddError,
    RetryDeleteMessage
}

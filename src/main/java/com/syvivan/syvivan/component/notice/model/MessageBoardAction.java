/*
 * Names message board operations: loading lists and topic detail, and changes to topics, comments,
 * system messages and errors.
 */
package com.syvivan.syvivan.component.notice.model;

public enum MessageBoardAction {
    LoadBoardList,
    LoadMoreBoardList,
    LoadTopicDetail,

    DeleteTopic,
    EnableTopic,
    RecoverTopic,
    AddTopic,
    AddSysMsg,
    AddComment,
    DeleteComment,
    AddError
}

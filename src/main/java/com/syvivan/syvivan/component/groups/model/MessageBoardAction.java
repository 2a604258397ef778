/*
 * Lists the kinds of message-board operations and outcomes: loading lists and details, adding,
 * editing, deleting and restoring topics, comments and attachments, drafts, pushes and errors.
 * They are plain constants with no data or behaviour, and their declaration order fixes their
 * ordinal() values.
 */
package com.syvivan.syvivan.component.groups.model;

public enum MessageBoardAction {
    LoadBoardList, LoadFavoriteList, CommentList, LinkedCommentList, MoreCommentList, MoreLinkedCommentList,
    LoadMoreBoardList, LoadTopicDetail, LoadLinkedTopicDetail, DeleteTopic, EnableTopic,
    RecoverTopic, AddTopic, AddSysMsg, AddComment, AddLinkedComment, DeleteComment, EnableComment,
    RestoreComment, AddError, EditTopic, InviteError,
    AddTopicAttachment, AddAttachmentComment, AddErrorAttachment, DeleteAttachment,
    DeleteAttachmentError, EditComment, DeletePushComment, CommentPushList,
    LoadTopicPushDetail, MoreCommentPushList, AddCommentPush, PresetFinish, TopicAdd, CommentAdd,
    TopicDraft, CommenDraft, TopicEdit, CommentEdit, AddCommentComplete, LoadTopicSingleDetail,
    LoadHotSpotDetail, LoadHotSpotSingleDetail, HotSpotCommentList, MoreHotSpotCommentList
}

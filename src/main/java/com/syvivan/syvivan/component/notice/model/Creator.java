package com.syvivan.syvivan.component.notice.model;

/**
 * Author of a notice or notice comment: the same fields and display names as the chat message
 * author.
 */
public class Creator extends com.syvivan.syvivan.component.message.model.Creator {
}

/*
 * Declares a class with no fields or methods.
 */
package com.syvivan.syvivan.component.notice.parser;

public class MessageBoardParser {
}

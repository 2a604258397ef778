/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.syvivan.syvivan.component.message.parser;

public class MessageBoardParser {
}

/*
 * Declares an empty parser class with no fields or methods.
 */
package com.syvivan.syvivan.component.groups.parser;

public class MessageBoardParser {
}

/*
 * Declares an empty model class with no fields or methods.
 */
package com.syvivan.syvivan.component.groups.model;

public class filtersetList {
}

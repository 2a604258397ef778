/*
 * Adds a task id to the common getter contract for home list entries.
 */
package com.syvivan.syvivan.component.home.model;

public interface HomeTaskGetter extends HomeCommonGetter{
    String getTaskId();
}

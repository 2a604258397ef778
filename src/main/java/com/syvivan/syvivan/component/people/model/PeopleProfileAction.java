/*
 * Enumerates actions on a people profile; its only constant is ReloadProfile.
 */
package com.syvivan.syvivan.component.people.model;

public enum PeopleProfileAction {
    ReloadProfile, // 重新載入 Profile
}

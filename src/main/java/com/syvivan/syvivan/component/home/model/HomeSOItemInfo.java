package com.syvivan.syvivan.component.home.model;

/**
 * Service object item of the home list.
 */
public class HomeSOItemInfo {
}

package com.syvivan.syvivan.common.manager;

/**
 * WEB地址管理
 * 
 *
 */
public class UrlManager {
}

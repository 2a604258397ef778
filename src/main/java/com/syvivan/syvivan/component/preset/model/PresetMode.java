/*
 * Three display modes; only the group entry lacks its own doc comment.
 */
package com.syvivan.syvivan.component.preset.model;

public enum PresetMode {
	GroupMede,
	/**
	 * 信息页面
	 */
	MsgMode,
	/**
	 * 备注页面
	 */
	MemoMode
}

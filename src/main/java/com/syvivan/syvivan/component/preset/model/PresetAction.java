/*
 * Names the four operations a preset request performs, carried in PresetResponse.action.
 */
package com.syvivan.syvivan.component.preset.model;

public enum PresetAction {
    /**
     * 获取备注列表
     */
    LoadPresetList,
    /**
     * 更新备注
     */
    UpdatePreset,
    /**
     * 添加备注
     */
    AddPreset,
    /**
     * 删除备注
     */
    DeletePreset
}

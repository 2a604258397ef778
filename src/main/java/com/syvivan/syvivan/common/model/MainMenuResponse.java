package com.syvivan.syvivan.common.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MainMenuResponse extends BaseResponse {
    /**
     * Stays null if the response never sets it.
     */
    private List<MainMenu> items;
}

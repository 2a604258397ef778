/*
 * Response built on BaseResponse that returns a Board; the board stays null until setBoard is
 * called.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;

public class PeopleCreateGroupResponse extends BaseResponse{
    Board board;

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }
}

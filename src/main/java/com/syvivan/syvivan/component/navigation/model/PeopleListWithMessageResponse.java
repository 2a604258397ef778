package com.syvivan.syvivan.component.navigation.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.component.people.model.People;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Reply of the direct-message favourite list: the message rooms (groupItems) and the favourite
 * people, summed up by PeopleWithMessage.sum.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class PeopleListWithMessageResponse extends BaseResponse {
    private List<Board> groupItems;
    private List<People> peoples;
}

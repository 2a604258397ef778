/*
 * Adds to the common home-row contract the parts a forum row needs: its topic and last comment,
 * topic and comment ids, board and creator. It also adds text getters for the display name,
 * category, status and last update time, all worked out from maps and marker strings the caller
 * passes in.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.LastComment;
import com.syvivan.syvivan.component.groups.model.Topic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Home list rows of forum topics and their comments.
 */
public interface HomeGroupsGetter extends HomeCommonGetter {

    LastComment getLastItemComment();

    Topic getModifiedTopic();

    String getTopicId();

    String displayName(String nameFormat, Language language);

    String getCommentId();

    Board getGroupBoard();

    Creator getCreatorGroup();

    String getGroupCategory(LinkedHashMap<String, Map<String, String>> mapList, String starString);

    /**
     * Takes a map two levels deep, plus start and end marker strings, and returns the status text
     * for the row.
     */
    String getGroupStatus(LinkedHashMap<String, LinkedHashMap<String, Map<String, String>>> mapList, String starString, String endString);

    String groupLastUpdateTime();
}

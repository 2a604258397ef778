/*
 * Contract for home message rows. It adds topic access, an unread count as text, a creator and a
 * language-aware display name to the common row getters.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.Topic;

public interface HomeMessagesGetter extends HomeCommonGetter {

    Topic getModifiedTopic();
    String getTopicId();
    String getUnReaddenEmailCount();
    String displayName(String currentId, Language language);
    Creator getCreatorMessage();

}

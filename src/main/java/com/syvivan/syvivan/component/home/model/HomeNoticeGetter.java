/*
 * Contract for home notice rows: a notice in place of a topic, read state, comment and topic ids,
 * and a display name.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.component.notice.model.Notice;

public interface HomeNoticeGetter extends HomeCommonGetter {

    Notice getModifiedTopic();

    String displayName(String currentId);

    boolean isNoticRead();

    String getCommentId();
    String getTopicId();
}

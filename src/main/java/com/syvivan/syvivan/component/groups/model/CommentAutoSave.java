/*
 * A mutable holder for one draft. The station, boardId and topicId together name the draft, and
 * comment holds its text. It defines no equals, so drafts are matched by comparing these fields.
 */
package com.syvivan.syvivan.component.groups.model;

/**
 * An unsent comment draft, kept per station (server url), board and topic.
 */
public class CommentAutoSave {
    private String station;
    /**
     * An int id; left unset it reads 0, not null.
     */
    private int boardId;
    private int topicId;
    private String comment;

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

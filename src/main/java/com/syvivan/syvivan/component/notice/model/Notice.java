/*
 * Mutable message board entry with Lombok accessors, whose fields start at empty or zero defaults
 * rather than null. copy pulls most fields from another Notice into this one, and isNew reports
 * whether the creator was cleared.
 */
package com.syvivan.syvivan.component.notice.model;

import com.syvivan.syvivan.component.mail.model.Attachment;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter @ToString
public class Notice {
    private int id = 0;
    private int viewCnt = 0;
    private int totCnt = 0;
    private String title = "";
    private String message = "";
    private String creationDate = "";
    private String homeView = "";
    private int readCheck = 0;
    private Creator creator = new Creator();
    private List<Attachment> fileAttachments = new ArrayList<>();
    private String boardTitle = "mn_home_notice";
    private String confirmationYN = "";
    private int commentCount = 0;
    private boolean defaultBoard = false;
    private List<Comment> comments = new ArrayList<>();

    private String location = "";


    /**
     * Fresh instances hold a new Creator, so this is true only after the creator is set to null.
     */
    public boolean isNew() {
        return creator == null;
    }

    /**
     * Copies from the argument into this object; readCheck and confirmationYN keep their values,
     * and the comment and attachment lists are shared, not duplicated.
     */
    public void copy(Notice toItem) {
        setId(toItem.getId());
        setViewCnt(toItem.getViewCnt());
        setTotCnt(toItem.getTotCnt());
        setCommentCount(toItem.getCommentCount());
        setDefaultBoard(toItem.isDefaultBoard());
        setHomeView(toItem.getHomeView());
        setTitle(toItem.getTitle());
        setBoardTitle(toItem.getBoardTitle());
        setMessage(toItem.getMessage());
        setCreationDate(toItem.getCreationDate());
        setCreator(toItem.getCreator());
        setComments(toItem.getComments());
        setFileAttachments(toItem.getFileAttachments());

        setLocation(toItem.getLocation());
    }
}

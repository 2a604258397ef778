/*
 * Holds one comment's id, text, time string, author and attachments. Lombok generates the
 * accessors, and every object field starts non-null, so readers can skip null checks.
 */
package com.syvivan.syvivan.component.notice.model;

import com.syvivan.syvivan.component.mail.model.Attachment;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A comment under a notice; dateTime is in java.util.Date.toString() form.
 */
@Getter @Setter @ToString
public class Comment {
    private int id;
    private String description = "";
    private String dateTime = "";
    private Creator creator = new Creator();
    private List<Attachment> fileAttachments = new ArrayList<>();
}

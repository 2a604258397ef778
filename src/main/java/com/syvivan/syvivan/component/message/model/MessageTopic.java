package com.syvivan.syvivan.component.message.model;

import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One chat message. creationDate is in java.util.Date.toString() form. transmit is the send
 * state of an own message (0 sending, 1 sent, -1 and 600 failed). tempId, tempParams,
 * tempStorageFile, updated, timeText and the audio flags are local state of messages being sent
 * or played.
 */
@Getter @Setter @ToString
public class MessageTopic {
    private int id;
    private String message = "";
    private String creationDate = "";
    private Creator creator = new Creator();
    private List<Attachment> fileAttachments = new ArrayList<>();
    private String location = "";
    private String linkUrl;
    private String linkImage;
    private String linkTitle;
    private String linkOrigin;
    private String readYn;
    private int transmit;
    private String profile;
    private MessageContact contact = new MessageContact();

    private int tempId;
    private transient Map<String, String> tempParams;
    private transient StorageFile tempStorageFile = new StorageFile();
    private boolean updated = true;
    private String timeText = "";
    private boolean audioPlaying;
    private boolean audioPausing;

    /**
     * True when both dates fall on the same local calendar day.
     */
    public boolean checkDate(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

package com.syvivan.syvivan.common.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;

import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A board: a group ("pod"), a message room, a memo or notice board. Gson reads the server's keys
 * into the fields of the same name; dates are strings that new Date(String) parses. A board with
 * a defaultFolderName is a well-known folder such as ALL (see newDefaultBoard).
 */
@Getter
@Setter
@ToString(callSuper = true)
public class Board extends BaseFolder {
    private int id;
    private String title = "";
    private String type = "";
    private String description = "";
    private String email = "";
    private String memberId = "";
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String mobilePhone = "";
    private String officePhone = "";
    private String homePhone = "";
    private String thumb = "";
    private String status = "";
    private int statusNo;
    private String statusChangeDate = "";
    private String creationDate = "";
    private String lastTopicAddedDate = "";
    private String listMessage = "";
    private String favoriteYN = "";
    private String hasInBoundApiKey = "";
    private boolean owner;
    private boolean readOnly;
    private boolean taskOption;
    private boolean pushNoti;
    private int topicOption;
    private int commentOption;
    private int readCnt;
    private int memberCount;
    private int topicCount;
    private WellKnownFolderName defaultFolderName;
    // Client-side selection state in pickers and lists.
    private boolean selected;

    /**
     * The "ALL" board (id -1) that lists read when no board was chosen.
     */
    public static Board newDefaultBoard() {
        Board board = new Board();
        board.setId(-1);
        board.setTitle("ALL");
        board.setDefaultFolderName(WellKnownFolderName.ALL);
        return board;
    }

    @Override
    public boolean isDefault() {
        return defaultFolderName != null;
    }

    @Override
    public String getFolderName() {
        return StringUtils.isEmpty(super.getFolderName()) ? title : super.getFolderName();
    }

    public void copyFrom(Board other) {
        copyFromOtherBoard(other);
        this.selected = other.selected;
    }

    /**
     * Copies every field of a board from a server reply, the selection state aside.
     */
    public void copyFromOtherBoard(Board other) {
        if (other == null) return;
        setItemId(other.getItemId());
        setFolderBadge(other.getFolderBadge());
        setFolderName(other.getFolderName());
        setClickable(other.isClickable());
        setDepth(other.getDepth());
        setTotalCount(other.getTotalCount());
        id = other.id;
        title = other.title;
        type = other.type;
        description = other.description;
        email = other.email;
        memberId = other.memberId;
        firstName = other.firstName;
        middleName = other.middleName;
        lastName = other.lastName;
        mobilePhone = other.mobilePhone;
        officePhone = other.officePhone;
        homePhone = other.homePhone;
        thumb = other.thumb;
        status = other.status;
        statusNo = other.statusNo;
        statusChangeDate = other.statusChangeDate;
        creationDate = other.creationDate;
        lastTopicAddedDate = other.lastTopicAddedDate;
        listMessage = other.listMessage;
        favoriteYN = other.favoriteYN;
        hasInBoundApiKey = other.hasInBoundApiKey;
        owner = other.owner;
        readOnly = other.readOnly;
        taskOption = other.taskOption;
        pushNoti = other.pushNoti;
        topicOption = other.topicOption;
        commentOption = other.commentOption;
        readCnt = other.readCnt;
        memberCount = other.memberCount;
        topicCount = other.topicCount;
        defaultFolderName = other.defaultFolderName;
    }

    /**
     * Restores the board that saveFolderInCache stored last; the default board when none is saved.
     */
    @Override
    public void readFolderFromCache(PreferenceManager preferenceManager) {
        String json = preferenceManager.read(getClass().getName(), "");
        Board cached = TextUtils.isEmpty(json) ? null : JSONParser.parse(json, Board.class);
        copyFrom(cached != null ? cached : newDefaultBoard());
    }

    /**
     * The owner's name by the {first_name} {middle_name} {last_name} format; for Korean and
     * Chinese without spaces unless the last name is in Latin letters. The email without a name.
     */
    public String getDisplayName(String format, Language language) {
        if (TextUtils.isEmpty(format) || StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return email;
        }
        String result = format.replace("{first_name}", StringUtils.wrapNullString(firstName));
        result = TextUtils.isEmpty(middleName) ? result.replace(" {middle_name}", "").replace("{middle_name}", "")
                : result.replace("{middle_name}", middleName);
        result = result.replace("{last_name}", StringUtils.wrapNullString(lastName));

        if (language != null && ("KR".equalsIgnoreCase(language.getCountryCode()) || "CN".equalsIgnoreCase(language.getCountryCode()))
                && !TextUtils.isEmpty(lastName) && !Pattern.matches("^[a-zA-Z]*$", lastName.replaceAll("\\p{Z}", ""))) {
            result = result.replaceAll("\\p{Z}", "");
        }
        return result.trim();
    }
}

/*
 * Response model for the home screen's notice data: one list of notices and three lists of notice
 * comments. Each entry is wrapped so that a shared HomeNoticeGetter list row can show it.
 * HomeNoticeItem adapts a Notice directly. HomeNoticeCommentItem adapts a Comment and reaches its
 * notice through a BoardInTopic. In both, getModifiedTopic first runs filledData, which copies the
 * board's title and default flag onto the notice and turns null comments into an empty list, and
 * then returns that notice. HomeNoticeCommentItem and BoardInTopic are inner, not static, classes,
 * so each of their instances belongs to a HomeNoticeResponse.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.notice.model.Comment;
import com.syvivan.syvivan.component.notice.model.Creator;
import com.syvivan.syvivan.component.notice.model.Notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeNoticeResponse extends BaseResponse {
    private List<HomeNoticeItem> noticeList;
    private List<HomeNoticeCommentItem> commentInNoticeCreatedByUser;
    private List<HomeNoticeCommentItem> commentInNoticeCommentedByUser;
    private List<HomeNoticeCommentItem> creationDate;


    public List<HomeNoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<HomeNoticeItem> noticeList) {
        this.noticeList = noticeList;
    }

    public List<HomeNoticeCommentItem> getCommentInNoticeCreatedByUser() {
        return commentInNoticeCreatedByUser;
    }

    public void setCommentInNoticeCreatedByUser(List<HomeNoticeCommentItem> commentInNoticeCreatedByUser) {
        this.commentInNoticeCreatedByUser = commentInNoticeCreatedByUser;
    }

    public List<HomeNoticeCommentItem> getCommentInNoticeCommentedByUser() {
        return commentInNoticeCommentedByUser;
    }

    public void setCommentInNoticeCommentedByUser(List<HomeNoticeCommentItem> commentInNoticeCommentedByUser) {
        this.commentInNoticeCommentedByUser = commentInNoticeCommentedByUser;
    }

    public List<HomeNoticeCommentItem> getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(List<HomeNoticeCommentItem> creationDate) {
        this.creationDate = creationDate;
    }


    /**
     * Notice shown as a home list row. Being a static nested class, it can be created without a
     * response instance.
     */
    public static class HomeNoticeItem extends Notice implements HomeNoticeGetter{
        private Board board;

        public Board getBoard() {
            return board;
        }

        public void setBoard(Board board) {
            this.board = board;
        }

        /**
         * Copies derived fields from the board: the board's title, passed through
         * StringUtils.wrapNullString, becomes the board title, and its isDefault flag becomes the
         * default-board flag. A null comment list is replaced with an empty one so callers can
         * iterate it. getBoard() is read without a check, so the board must be set before this
         * runs.
         */
        public void filledData() {
            setBoardTitle(StringUtils.wrapNullString(getBoard().getTitle()));
            setComments((getComments() == null) ? new ArrayList<Comment>() : getComments());
            setDefaultBoard(getBoard().isDefault());
        }

        /**
         * True only when the read check is exactly 1; 0 and every other value give false.
         */
        public boolean isNoticRead(){
            return getReadCheck() != 0 && getReadCheck() == 1;
        }

        @Override
        public String getTaskStatus() {
            return null;
        }

        @Override
        public String getListItemTitle() {
            return StringUtils.wrapNullString(getTitle());
        }

        @Override
        public int getListItemIconResource() {
            return R.drawable.home_notice;
        }

        /**
         * getListItemTime, getListItemMessage2 and getListItemTimeStamp all return the creation
         * date for a notice row.
         */
        @Override
        public String getListItemTime() {
            return StringUtils.wrapNullString(getCreationDate());
        }

        /**
         * Ignores the name map and language and gives the same text as the no-argument overload.
         */
        @Override
        public String getListItemMessage1(Map<String, String> nameMap, Language language) {
            return StringUtils.wrapNullString(getMessage());
        }

        public String getListItemMessage1() {
            return StringUtils.wrapNullString(getMessage());
        }

        @Override
        public String getListItemMessage2() {
            return StringUtils.wrapNullString(getCreationDate());
        }

        /**
         * A notice row shows its comment count, while a comment row always shows 0.
         */
        @Override
        public int getListItemCount() {
            return getCommentCount();
        }

        @Override
        public ApplicationComponent getComponent() {
            return ApplicationComponent.Notice;
        }

        /**
         * False when the notice has no creator; otherwise the creator's id must equal the
         * argument.
         */
        @Override
        public boolean compareId(String creatorid) {
            if(getCreator() != null)
                return getCreator().getId().equals(creatorid);
            return false;
        }

        /**
         * Fills the board-derived fields in place and returns this same object, so the caller gets
         * the item itself.
         */
        @Override
        public Notice getModifiedTopic() {
            filledData();
            return this;
        }

        @Override
        public String getTopicId() {
            return String.valueOf(getId());
        }

        @Override
        public boolean compareUniqueId(String uniqueId) {
            return getUniqueId().equals(uniqueId);
        }

        /**
         * The key is the notice id followed by the creator's id, so id 12 with creator "abc" gives
         * "12abc". The creator must be set, and compareUniqueId rebuilds this key on every call.
         */
        @Override
        public String getUniqueId() {
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append(getId())
                    .append(StringUtils.wrapNullString(getCreator().getId()));

            return stringBuffer.toString();
        }

        @Override
        public String getCommentId() {
            return null;
        }

        /**
         * Concatenating with "" writes null creator fields as the text null; the creator object
         * itself must be set.
         */
        @Override
        public String toDebugMessage() {
            StringBuilder builder = new StringBuilder();
            builder.append(" #creator id>>").append(""+getCreator().getId());
            builder.append(" #creator fName>>").append(""+getCreator().getFirstName());
            builder.append(" #creator mName>>").append(""+getCreator().getMiddleName());
            builder.append(" #creator lName>>").append(""+getCreator().getLastName());
            return builder.toString();
        }

        @Override
        public String displayName(String language) {
            return getCreator().getDisplayName(language);
        }

        @Override
        public String getListItemTimeStamp() {
            return StringUtils.wrapNullString(getCreationDate());
        }

        @Override
        public String getHomeListTagYN() {
            return null;
        }
    }

    /**
     * Comment shown as a home list row, with the notice it belongs to held in topic. As an inner
     * class it can only be built with an enclosing HomeNoticeResponse, and any BoardInTopic that
     * filledData creates shares that response.
     */
    public class HomeNoticeCommentItem extends Comment implements HomeNoticeGetter {
        private BoardInTopic topic;

        public BoardInTopic getTopic() {
            return topic;
        }

        public void setTopic(BoardInTopic topic) {
            this.topic = topic;
        }

        /**
         * Makes sure the topic and its board exist before copying the board fields. The last step
         * then gives the topic an empty Creator only when it has none, keeping any creator the
         * topic had.
         */
        public void filledData() {
            if(getTopic() == null)
                setTopic(new BoardInTopic());
            if(getTopic().getBoard() == null)
                getTopic().setBoard(new Board());

            getTopic().setBoardTitle(StringUtils.wrapNullString(getTopic().getBoard().getTitle()));
            getTopic().setComments((getTopic().getComments() == null) ? new ArrayList<Comment>() : getTopic().getComments());
            getTopic().setDefaultBoard(getTopic().getBoard().isDefault());
            if(getTopic().getCreator() == null)
                getTopic().setCreator(new Creator());
        }

        @Override
        public String getTaskStatus() {
            return null;
        }

        /**
         * The title is the commenter's id, or an empty string when the comment has no creator.
         */
        @Override
        public String getListItemTitle() {
            return getCreator() != null ? StringUtils.wrapNullString(getCreator().getId()) : "";
        }

        @Override
        public int getListItemIconResource() {
            return R.drawable.s_ic_notice;
        }

        @Override
        public String getListItemTime() {
            return StringUtils.wrapNullString(getDateTime());
        }

        @Override
        public String getListItemMessage1(Map<String, String> nameMap, Language language) {
            return StringUtils.wrapNullString(getDescription());
        }

        public String getListItemMessage1() {
            return StringUtils.wrapNullString(getDescription());
        }

        @Override
        public String getListItemMessage2() {
            return StringUtils.wrapNullString(getDateTime());
        }

        @Override
        public int getListItemCount() {
            return 0;
        }

        @Override
        public ApplicationComponent getComponent() {
            return ApplicationComponent.Notice;
        }

        @Override
        public boolean compareId(String creatorid) {
            if(getCreator() != null)
                return getCreator().getId().equals(creatorid);
            return false;
        }

        /**
         * Returns the comment's topic, not the comment. filledData runs first and creates any
         * missing topic, board or topic creator.
         */
        @Override
        public Notice getModifiedTopic() {
            filledData();
            return getTopic();
        }

        /**
         * Reads the topic directly and, unlike getModifiedTopic, creates nothing, so the topic
         * must be set.
         */
        @Override
        public String getTopicId() {
            return String.valueOf(getTopic().getId());
        }

        @Override
        public boolean compareUniqueId(String uniqueId) {
            return getUniqueId().equals(uniqueId);
        }

        /**
         * The key is the comment id, then the commenter id, then the topic id: comment 5 by "abc"
         * on topic 12 gives "5abc12". Both the creator and the topic must be set.
         */
        @Override
        public String getUniqueId() {
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append(getId())
                    .append(StringUtils.wrapNullString(getCreator().getId())).
                    append(getTopic().getId());

            return stringBuffer.toString();
        }

        /**
         * Only comment rows carry a comment id; notice rows return null.
         */
        @Override
        public String getCommentId() {
            return String.valueOf(getId());
        }

        @Override
        public String toDebugMessage() {
            StringBuilder builder = new StringBuilder();
            builder.append(" #comment description>>").append(getDescription());
            builder.append(" #comment id>>").append(""+getId());
            builder.append(" #comment creator id>>").append(""+getCreator().getId());
            builder.append(" #topic id>>").append(""+getTopic().getId());
            return builder.toString();
        }

        @Override
        public String displayName(String language) {
            return getCreator().getDisplayName(language);
        }

        @Override
        public String getListItemTimeStamp() {
            return StringUtils.wrapNullString(getDateTime());
        }

        /**
         * Comment rows always report false here, whatever their state.
         */
        @Override
        public boolean isNoticRead() {
            return false;
        }

        @Override
        public String getHomeListTagYN() {
            return null;
        }
    }

    /**
     * Notice that also holds its Board. It serves as the topic of a comment item so that
     * filledData can copy board fields onto it.
     */
    public class BoardInTopic extends Notice {

        Board board;

        public Board getBoard() {
            return board;
        }

        public void setBoard(Board board) {
            this.board = board;
        }

    }
}

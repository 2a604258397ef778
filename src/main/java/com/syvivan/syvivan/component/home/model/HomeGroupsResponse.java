/*
 * Carries one page of home-screen forum activity and adapts its entries to the home list row
 * contract, alongside page, total count and hasMore values. HomeConversationItem wraps a topic,
 * and HomeCommentItem wraps a comment together with the topic it sits in. Both answer
 * HomeGroupsGetter with titles, times, icons and matching keys. Their getModifiedTopic runs
 * filledData first, which copies the board title, the default flag and a non-null comment list
 * onto the topic, so callers get a topic filled for display.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.LastComment;
import com.syvivan.syvivan.component.groups.model.Topic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeGroupsResponse extends BaseResponse {

    /**
     * Entries created today, kept in the order the response supplies them; stays null if never
     * set.
     */
    private List<HomeConversationItem> topicCreatedToday;
    private int page;
    private int totalCnt;
    private boolean hasMore;

    public List<HomeConversationItem> getTopicCreatedToday() {
        return topicCreatedToday;
    }

    public void setTopicCreatedToday(List<HomeConversationItem> topicCreatedToday) {
        this.topicCreatedToday = topicCreatedToday;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Static nested adapter, so it can be built without a response instance, unlike
     * HomeCommentItem and BoardInTopic below.
     */
    public static class HomeConversationItem extends Topic implements HomeGroupsGetter {

        /**
         * fill some data that be used in diff component.
         */
        public void filledData(){
            //the filedValue which need to be filled to Component .
            setBoardTitle(StringUtils.wrapNullString(getBoard().getTitle()));
            // Replaces a null comment list with an empty one so later readers can iterate without
            // a null check. The board title set just above needs getBoard() to be non-null, as
            // does the next line.
            setComments(getComments() == null ? new ArrayList<>() : getComments());
            setDefaultBoard(getBoard().isDefault());
        }

        @Override
        public ApplicationComponent getComponent() {
            return ApplicationComponent.ForumTopics;
        }

        @Override
        public LastComment getLastItemComment() {
            return getLastComment();
        }

        @Override
        public String getListItemTitle() {
            // Uses the creator's id as the row title, or an empty string when the topic has no
            // creator.
            return getCreator() != null ? StringUtils.wrapNullString(getCreator().getId()) : "" ;
        }

        @Override
        public String getListItemTime() {
            return StringUtils.wrapNullString(getCreationDate());
        }

        @Override
        public String getListItemMessage1(Map<String, String> categories, Language language) {
            return StringUtils.wrapNullString(getMessage(categories, language));
        }

        public boolean getReadUnRead(){
            // True only for the exact value "Y"; null, "N" or a lowercase "y" all count as unread.
            return getReadYn() != null && getReadYn().equals("Y");
        }

        @Override
        public String getListItemMessage2() {
            // Message2, time and timestamp all return the same creation date for a topic row.
            return StringUtils.wrapNullString(getCreationDate());
        }

        @Override
        public int getListItemCount() {
            return getCommentCount();
        }

        @Override
        public int getListItemIconResource() {
            return R.drawable.home_group;
        }

        @Override
        public boolean compareId(String id) {

            // A topic without a creator matches no id.
            if (getCreator() != null) {
                return getCreator().getId().equals(id);

            } else {
                return false;
            }
        }

        @Override
        public Topic getModifiedTopic() {
            // Fills the display fields on this topic in place and returns the same object, so
            // repeated calls refresh one instance.
            filledData();
            return this;
        }

        @Override
        public String getTaskStatus() {
            return null;
        }

        @Override
        public String getTopicId() {
            return String.valueOf(getId());
        }

        @Override
        public boolean compareUniqueId(String id) {
            return getUniqueId().equals(id);
        }

        @Override
        public String getUniqueId() {
            // Builds a key from topic id, wrapped creator id and board id, joined with no
            // separator. For topic 12, creator "ab" and board 3, it reads "12ab3" when the creator
            // id passes through unchanged. Creator and board must both be set. compareUniqueId
            // compares against this same string.
            String s = String.valueOf(getId()) + StringUtils.wrapNullString(getCreator().getId());
            s += String.valueOf(getBoard().getId());

            return s;
        }

        @Override
        public String toDebugMessage() {
            StringBuilder sb = new StringBuilder();
            // Concatenating with "" prints null creator fields as the text "null" instead of
            // failing.
            sb.append(" #creator id>>").append("" + getCreator().getId());
            sb.append(" #creator fName>>").append("" + getCreator().getFirstName());
            sb.append(" #creator mName>>").append("" + getCreator().getMiddleName());
            sb.append(" #creator lName>>").append("" + getCreator().getLastName());
            return sb.toString();
        }

        @Override
        public String displayName(String currentId, Language language) {
            return getCreator().getDisplayName(currentId , language);
        }

        @Override
        public String getListItemTimeStamp() {
            return StringUtils.wrapNullString(getCreationDate());
        }

        @Override
        public String getHomeListTagYN() {
            return StringUtils.wrapNullString(getTagYN());
        }

        @Override
        public String getCommentId() {
            return null;
        }

        @Override
        public Board getGroupBoard() {
            return getBoard();
        }

        @Override
        public Creator getCreatorGroup() {
            return getCreator();
        }

        /**
         * Topic rows have no category or status text, so both lookups return null whatever maps
         * are passed.
         */
        @Override
        public String getGroupCategory(LinkedHashMap<String, Map<String, String>> mapList, String starString) {
            return null;
        }

        @Override
        public String getGroupStatus(LinkedHashMap<String, LinkedHashMap<String, Map<String, String>>> mapList,
                                     String starString,
                                     String endString) {
            return null;
        }

        @Override
        public String groupLastUpdateTime() {
            // Uses the topic's update date, unlike the list time methods, which use the creation
            // date.
            return StringUtils.wrapNullString(getUpdateDate());
        }
    }

    /**
     * Inner class, so each instance holds a reference to an enclosing HomeGroupsResponse, which
     * must exist to construct it. Represents a comment row and keeps the topic the comment belongs
     * to.
     */
    public class HomeCommentItem extends Comment implements HomeGroupsGetter {

        /**
         * Typed as BoardInTopic so the topic's board is held in that class's own field.
         */
        private BoardInTopic topic;

        public BoardInTopic getTopic() {
            return topic;
        }

        public void setTopic(BoardInTopic topic) {
            this.topic = topic;
        }

        /**
         * fill some data that be used in diff component.
         */
        public void filledData(){
            //the filedValue which need to be filled to Component .
            if(getTopic()==null){ //avoid  NullPointerException .
                // The new BoardInTopic is bound to the same enclosing response as this item.
                setTopic(new BoardInTopic());
            }
            if(getTopic().getBoard()==null) { //board may be null.
                // Must come before the title and default-flag reads below, which dereference the
                // board.
                getTopic().setBoard(new Board());
            }

            getTopic().setBoardTitle(StringUtils.wrapNullString(getTopic().getBoard().getTitle()));
            getTopic().setComments(getTopic().getComments() == null ? new ArrayList<>() : getTopic().getComments());
            getTopic().setDefaultBoard(getTopic().getBoard().isDefault());

            // An empty Creator is set only when the topic has none, keeping any creator it had.
            if (getTopic().getCreator() == null)
                getTopic().setCreator(new Creator());
        }

        @Override
        public ApplicationComponent getComponent() {
            return ApplicationComponent.ForumTopics;
        }

        @Override
        public String getListItemTitle() {
            return getCreator() != null ? StringUtils.wrapNullString(getCreator().getId()) : "" ;
        }

        @Override
        public String getListItemTime() {
            // Comment rows use the comment's date time for time, message2 and timestamp alike.
            return StringUtils.wrapNullString(getDateTime());
        }

        @Override
        public String getListItemMessage1(Map<String, String> categories, Language language) {
            return StringUtils.wrapNullString(getDescription(categories,language));
        }

        @Override
        public String getListItemMessage2() {
            return StringUtils.wrapNullString(getDateTime());
        }

        @Override
        public int getListItemCount() {
            // Comment rows show no count, so this stays 0 regardless of the topic's comments.
            return 0;
        }

        @Override
        public int getListItemIconResource() {
            return R.drawable.s_ic_comment;
        }

        @Override
        public boolean compareId(String id) {
            if(getCreator()!=null){
                return getCreator().getId().equals(id);
            }else{
                return false;
            }
        }

        @Override
        public Topic getModifiedTopic() {
            filledData();
            // Returns the parent topic after filling it, not the comment itself, so callers
            // receive the topic that contains the comment.
            return getTopic();
        }

        @Override
        public String getTaskStatus() {
            return null;
        }

        @Override
        public String getTopicId() {
            // Reads the topic directly and expects one to be set; filledData, run through
            // getModifiedTopic, creates one when it is absent.
            return String.valueOf(getTopic().getId());
        }

        @Override
        public boolean compareUniqueId(String id) {
            return getUniqueId().equals(id);
        }

        @Override
        public String getUniqueId() {
            // Key is the comment id, the wrapped creator id, then the topic id, joined with no
            // separator; creator and topic must both be set.
            String s = String.valueOf(getId()) + StringUtils.wrapNullString(getCreator().getId());
            s+= String.valueOf(getTopic().getId());
            return s;
        }

        @Override
        public String getCommentId() {
            // Unlike the conversation item, which returns null, a comment row reports its own id
            // here.
            return String.valueOf(getId());
        }

        @Override
        public String toDebugMessage() {
            StringBuilder sb = new StringBuilder();
            // Description and ids are appended as they are, so a null value appears as "null".
            sb.append(" #comment description>>").append(getDescription());
            sb.append(" #comment id>>").append(getId()+"");

            sb.append(" #comment creator id>>").append(getCreator().getId()+"");
            sb.append(" #topic id>>").append(getTopic().getId()+"");
            return sb.toString();
        }

        @Override
        public String displayName(String currentId, Language language) {
            return getCreator().getDisplayName(currentId , language);
        }

        @Override
        public String getListItemTimeStamp() {
            return StringUtils.wrapNullString(getDateTime());
        }

        @Override
        public String getHomeListTagYN() {
            return StringUtils.wrapNullString(getTagYN());
        }

        @Override
        public Board getGroupBoard() {
            // Comment rows expose no board, creator group, category, status, update time or last
            // comment; each of these returns null.
            return null;
        }

        @Override
        public Creator getCreatorGroup() {
            return null;
        }
        @Override
        public String getGroupCategory(LinkedHashMap<String, Map<String, String>> mapList, String starString) {
            return null;
        }

        @Override
        public String getGroupStatus(LinkedHashMap<String, LinkedHashMap<String, Map<String, String>>> mapList, String starString, String endString) {
            return null;
        }

        @Override
        public String groupLastUpdateTime() {
            return null;
        }

        @Override
        public LastComment getLastItemComment() {
            return null;
        }
    }

    /**
     * Topic subclass that stores its board in its own field by overriding Topic's board accessors.
     * As an inner class it needs an enclosing response to be created.
     */
    public class BoardInTopic extends Topic{
        Board board;
        @Override
        public Board getBoard() {
            return board;
        }

        @Override
        public void setBoard(Board board) {
            this.board = board;
        }
    }
}

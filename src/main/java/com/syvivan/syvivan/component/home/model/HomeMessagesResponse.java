/*
 * Wraps today's messages for the home screen, each one a topic adapted to HomeMessagesGetter.
 * HomeMessagesItem keeps its own board. In getModifiedTopic it first copies the board's title and
 * default flag onto the topic, then returns itself. Its row key combines creator and board ids,
 * and its unread count is the board's read count turned into text.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.Topic;

import java.util.List;
import java.util.Map;

public class HomeMessagesResponse extends BaseResponse {

    private List<HomeMessagesItem> messageCreatedToday ;

    public List<HomeMessagesItem> getMessageCreatedToday() {
        return messageCreatedToday;
    }

    public void setMessageCreatedToday(List<HomeMessagesItem> messageCreatedToday) {
        this.messageCreatedToday = messageCreatedToday;
    }

    public static class HomeMessagesItem extends Topic implements HomeMessagesGetter {

        /**
         * Board held here because getBoard and setBoard are overridden to use this field, so every
         * board read in this class goes through it.
         */
        private Board board;

        @Override
        public Board getBoard() {
            return board;
        }

        @Override
        public void setBoard(Board board) {
            this.board = board;
        }

        /**
         * fill some data that be used in diff component.
         */
        public void filledData(){
            //the filedValue which need to be filled to Component .
            setBoardTitle(StringUtils.wrapNullString(getBoard().getTitle()));
            // Unlike the group topic item, the comment list is left as it is. getBoard() must be
            // non-null for this line and for the title line above.
            setDefaultBoard(getBoard().isDefault());
        }

        @Override
        public ApplicationComponent getComponent() {
            return ApplicationComponent.Messages;
        }

        @Override
        public String getListItemTitle() {
            return getCreator() != null ? StringUtils.wrapNullString(getCreator().getId()) : "" ;
        }

        @Override
        public String getUnReaddenEmailCount() {

            // Turns the board's read count into text, so a count of 5 becomes "5"; a board must be
            // set.
            return ""+getBoard().getReadCnt();
        }

        @Override
        public String getListItemTime() {
            // Time, message2 and timestamp all use the creation date.
            return StringUtils.wrapNullString(getCreationDate());
        }

        @Override
        public String getListItemMessage1(Map<String, String> categories ,Language language) {
            return StringUtils.wrapNullString(getMessage(categories , language));
        }

        @Override
        public String getListItemMessage2() {
            return StringUtils.wrapNullString(getCreationDate());
        }

        @Override
        public int getListItemCount() {
            // Message rows show no count; the unread figure is reported through
            // getUnReaddenEmailCount instead.
            return 0;
        }

        @Override
        public int getListItemIconResource() {
            return R.drawable.home_message;
        }

        @Override
        public boolean compareId(String id) {

            // Without a creator, no id matches.
            if(getCreator()!=null) {
                return getCreator().getId().equals(id);
            }else{
                return false;
            }
        }

        @Override
        public Topic getModifiedTopic() {
            // Fills the title and default flag in place, then returns this same item.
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
            // Key is the wrapped creator id followed by the board id, with no topic id, so two
            // messages by one creator on one board give the same key. Creator and board must both
            // be set.
            String s = "" + StringUtils.wrapNullString(getCreator().getId());
            s += String.valueOf(getBoard().getId());

            return s;
        }

        @Override
        public String toDebugMessage() {
            StringBuilder sb = new StringBuilder();
            // Concatenating with "" prints null name parts as "null".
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
        public Creator getCreatorMessage() {
            return getCreator();
        }

        @Override
        public String getHomeListTagYN() {
            // Message rows carry no tag flag; null is returned rather than the topic's tag value.
            return null;
        }
    }

    /**
     * Topic subclass that keeps its board in its own field. As an inner class it needs an
     * enclosing HomeMessagesResponse to be created.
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

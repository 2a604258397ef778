/*
 * Serializable record of an incoming webhook tied to a board, holding its token, login id,
 * creation date and action type. It has plain getters and setters that keep the underscored field
 * names.
 */
package com.syvivan.syvivan.component.message.model;

import java.io.Serializable;
import java.util.Date;

public class IncomingWebhook implements Serializable {
    /**
     * A fixed serialVersionUID lets earlier serialized instances still be read while the fields
     * stay compatible. Changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5336835859124510878L;

    private int board_id;
    private String ic_token;
    private String login_id;
    private Date create_date;
    private String action_type;

    public int getBoard_id() {
        return board_id;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public String getIc_token() {
        return ic_token;
    }

    public void setIc_token(String ic_token) {
        this.ic_token = ic_token;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }
}

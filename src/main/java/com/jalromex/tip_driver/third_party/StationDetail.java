/*
 * Holds a text, a ChatBubble sender, a mine flag and a type string. All four are set once in the
 * constructor and only read back through getters.
 */
package com.jalromex.tip_driver.third_party;

public class StationDetail {
    private ChatBubble sender;
    private String text;
    private String type;
    private boolean mine;

    public StationDetail(String text, ChatBubble sender, boolean mine, String type) {
        this.text = text;
        this.sender = sender;
        this.mine = mine;
        this.type = type;
    }

    public ChatBubble getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isMine() {
        return mine;
    }
}

package com.jalromex.tip_driver.third_party;

/**
 * Set once in the constructor with no setters, so an instance never changes after it is built.
 */
public class StationDetail {
    private ChatBubble detail;
    private String name;
    private String code;
    private boolean enabled;

    public StationDetail(String name, ChatBubble chatBubble, boolean enabled, String code) {
        this.name = name;
        this.detail = chatBubble;
        this.enabled = enabled;
        this.code = code;
    }

    public ChatBubble getDetail() {
        return detail;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

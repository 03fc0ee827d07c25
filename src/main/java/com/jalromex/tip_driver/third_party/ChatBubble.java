package com.jalromex.tip_driver.third_party;

/**
 * Who wrote a chat message and when: the sender's name, the colour of the sender's avatar as
 * "#RRGGBB", and the date text shown under the message. Set once in the constructor.
 */
public class ChatBubble {
    private String name;
    private String color;
    private String date;

    public ChatBubble(String name, String color, String date) {
        this.name = name;
        this.color = color;
        this.date = date;
    }

    public String getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }
}

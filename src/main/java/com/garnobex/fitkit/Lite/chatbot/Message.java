package com.garnobex.fitkit.Lite.chatbot;

public class Message {
    String message;
    boolean isReceived;
    long time;

    public Message(String message, boolean isReceived, long time) {
        this.message = message;
        this.isReceived = isReceived;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public boolean getIsReceived() {
        return isReceived;
    }

    public long getTime() {
        return time;
    }
}

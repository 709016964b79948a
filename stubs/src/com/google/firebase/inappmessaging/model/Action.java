// Stand-in for Firebase In-App Messaging com.google.firebase.inappmessaging.model.Action (parameter type of the click listener).
package com.google.firebase.inappmessaging.model;

public class Action {
    private final String actionUrl;

    Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}

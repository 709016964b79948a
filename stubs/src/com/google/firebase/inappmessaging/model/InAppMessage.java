// Stand-in for Firebase In-App Messaging com.google.firebase.inappmessaging.model.InAppMessage (parameter type of the click listener).
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
    InAppMessage() {
    }
}

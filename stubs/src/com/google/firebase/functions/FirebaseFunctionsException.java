// Stand-in for Cloud Functions com.google.firebase.functions.FirebaseFunctionsException.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {
    FirebaseFunctionsException(String message) {
        super(message);
    }
}

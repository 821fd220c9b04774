package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Messaging (the push service can't be had here): the push token is made
 * once for the process and then kept, and handed out as a completed Task.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Already complete with a random token for this process; the real Task completes later with a
     * token from Firebase.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}

/*
 * Stand-in for Firebase Cloud Messaging, which works only inside the maker's Firebase project:
 * no token is given until setToken is called, as on a device that has not registered yet.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return token == null ? Tasks.forException(new IllegalStateException("No token yet")) : Tasks.forResult(token);
    }

    public void setToken(String token) {
        this.token = token;
    }
}

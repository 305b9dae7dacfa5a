// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): no messages arrive here;
// it keeps the topics the app subscribes to. a and b are subscribe and unsubscribe under the short
// names the app calls.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    public void a(String topic) {
        topics.add(topic);
    }

    public void b(String topic) {
        topics.remove(topic);
    }
}

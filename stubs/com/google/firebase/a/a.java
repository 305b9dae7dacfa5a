// Stand-in for Firebase's event log (com.google.firebase.a.a, the short name the app calls): not
// a service here, it keeps each logged event in memory. a(context) gives the instance and
// a(name, params) logs an event.
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class a {
    private static a instance;
    public final List<String> names = new ArrayList<>();
    public final List<Bundle> params = new ArrayList<>();

    public static synchronized a a(Context context) {
        if (instance == null)
            instance = new a();
        return instance;
    }

    public void a(String name, Bundle eventParams) {
        names.add(name);
        params.add(new Bundle(eventParams));
    }
}

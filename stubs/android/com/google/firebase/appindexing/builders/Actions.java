// Stand-in for com.google.firebase:firebase-appindexing (builders.Actions), which the registry does
// not serve.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public final class Actions {
    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new Action("ViewAction", name, url);
    }
}

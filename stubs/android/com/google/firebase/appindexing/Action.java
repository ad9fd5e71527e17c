// Stand-in for com.google.firebase:firebase-appindexing (Action), which the registry does not serve.
package com.google.firebase.appindexing;

/** A user action on a page of the app, built by builders.Actions. */
public class Action {
    final String type;
    final String name;
    final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}

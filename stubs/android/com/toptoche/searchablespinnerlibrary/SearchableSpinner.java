// Stand-in for com.toptoche.searchablespinner:searchablespinnerlibrary (SearchableSpinner), which
// the registry does not serve. The app uses it as a Spinner whose picker has a title.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The title shown above the choices. */
    public void setTitle(String title) {
        setPrompt(title);
    }
}

// Stand-in for com.github.aakira:expandable-layout (ExpandableLinearLayout), which the registry
// does not serve. The app only finds it in a layout and casts it, so it is a plain LinearLayout.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

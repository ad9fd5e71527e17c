// Stand-in for tyrantgit:explosionfield (ExplosionField), which the registry does not serve.
// The app only attaches the field to the window; it never makes a view explode.
package tyrantgit.explosionfield;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ExplosionField extends View {

    public ExplosionField(Context context) {
        super(context);
    }

    /** Lays a transparent field over the activity's content and returns it. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ExplosionField field = new ExplosionField(activity);
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }
}

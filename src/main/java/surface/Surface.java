package surface;

import android.graphics.drawable.Drawable;

/**
 * The caller's surface: what the view controller draws into.
 */
public interface Surface {
    /** The drawable shown, or null while there is none. */
    Drawable getDrawable();
}

package app.reactnative;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import kotlin.jvm.internal.Intrinsics;

/**
 * A delegate implementation for use in {@link com.facebook.react.ReactActivity}.
 */
public abstract class AppActivityDelegate extends ReactActivityDelegate {

    private final boolean fabricEnabled;

    public AppActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);

        // These checks run only after super(), because the superclass constructor has to be called
        // first.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mainComponentName, "mainComponentName");
        this.fabricEnabled = fabricEnabled;
    }

    /**
     * Returns whether Fabric is enabled or not.
     *
     * @return the flag passed to the constructor.
     */
    @Override
    protected boolean isFabricEnabled() {
        return fabricEnabled;
    }
}

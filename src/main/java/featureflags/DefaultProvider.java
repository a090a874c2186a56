/*
 * A zero-argument Kotlin function object whose shared INSTANCE, when invoked, builds a new
 * FeatureFlagsProviderImpl on each call.
 */
package featureflags;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultProvider extends Lambda implements Function0 {
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    DefaultProvider() { super(0); }

    @Override
    public final FeatureFlagsProviderImpl invoke() {
        return new FeatureFlagsProviderImpl();
    }
}

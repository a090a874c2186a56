/*
 * Static facade that answers feature-flag queries by handing each call to a single
 * FeatureFlagsProvider. When the class is initialized, the provider factory (by default
 * DefaultProvider.INSTANCE) is invoked once, and its result is cast and stored. Every accessor
 * then reads that one stored provider, so all flags come from the same instance for the life of
 * the class. Field order matters because static initializers run top to bottom: providerFactory
 * must be assigned before provider calls it.
 */
package featureflags;

import kotlin.jvm.functions.Function0;

public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();
    /**
     * Read only while provider below is being initialized; nothing shown here invokes it again.
     */
    private static Function0 providerFactory = DefaultProvider.INSTANCE;
    /**
     * The cast expects the factory to return a FeatureFlagsProvider; any other type throws
     * ClassCastException during class initialization, so no accessor could ever run.
     */
    private static FeatureFlagsProvider provider = (FeatureFlagsProvider) providerFactory.invoke();

    private FeatureFlags() {}

    /**
     * Each accessor forwards straight to the provider without caching, so it returns whatever the
     * provider reports on that call.
     */
    public static final boolean completeReactInstanceCreationOnBgThreadOnAndroid() { return provider.completeReactInstanceCreationOnBgThreadOnAndroid(); }
    public static final boolean enableAndroidMixBlendModeProp() { return provider.enableAndroidMixBlendModeProp(); }
    public static final boolean enableBackgroundStyleApplicator() { return provider.enableBackgroundStyleApplicator(); }
    public static final boolean enableEagerRootViewAttachment() { return provider.enableEagerRootViewAttachment(); }
    public static final boolean enableEventEmitterRetentionDuringGesturesOnAndroid() { return provider.enableEventEmitterRetentionDuringGesturesOnAndroid(); }
    public static final boolean enableFabricLogs() { return provider.enableFabricLogs(); }
    public static final boolean enableFabricRendererExclusively() { return provider.enableFabricRendererExclusively(); }
    public static final boolean enableViewRecycling() { return provider.enableViewRecycling(); }
    public static final boolean fixIncorrectScrollViewStateUpdateOnAndroid() { return provider.fixIncorrectScrollViewStateUpdateOnAndroid(); }
    public static final boolean forceBatchingMountItemsOnAndroid() { return provider.forceBatchingMountItemsOnAndroid(); }
    public static final boolean lazyAnimationCallbacks() { return provider.lazyAnimationCallbacks(); }
    public static final boolean loadVectorDrawablesOnImages() { return provider.loadVectorDrawablesOnImages(); }
    public static final boolean setAndroidLayoutDirection() { return provider.setAndroidLayoutDirection(); }
    public static final boolean useFabricInterop() { return provider.useFabricInterop(); }
    public static final boolean useImmediateExecutorInAndroidBridgeless() { return provider.useImmediateExecutorInAndroidBridgeless(); }
    public static final boolean useNewReactImageViewBackgroundDrawing() { return provider.useNewReactImageViewBackgroundDrawing(); }
    public static final boolean useOptimisedViewPreallocationOnAndroid() { return provider.useOptimisedViewPreallocationOnAndroid(); }
    public static final boolean useOptimizedEventBatchingOnAndroid() { return provider.useOptimizedEventBatchingOnAndroid(); }
    public static final boolean useTurboModuleInterop() { return provider.useTurboModuleInterop(); }
}

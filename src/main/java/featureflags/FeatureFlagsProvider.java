/*
 * Restates the ReactNativeFeatureFlagsProvider contract one method at a time, each returning a
 * boolean flag and annotated with androidx @Keep so that code shrinkers keep these methods rather
 * than strip or rename them. FeatureFlags holds one implementation of this interface and calls
 * some of these methods from its static accessors. Every method listed here must still be
 * implemented by any concrete provider.
 */
package featureflags;

import androidx.annotation.Keep;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsProvider;

public interface FeatureFlagsProvider extends ReactNativeFeatureFlagsProvider {
    @Override
    @Keep
    boolean batchRenderingUpdatesInEventLoop();

    @Override
    @Keep
    boolean commonTestFlag();

    @Override
    @Keep
    boolean completeReactInstanceCreationOnBgThreadOnAndroid();

    @Override
    @Keep
    boolean destroyFabricSurfacesInReactInstanceManager();

    @Override
    @Keep
    boolean enableAlignItemsBaselineOnFabricIOS();

    @Override
    @Keep
    boolean enableAndroidMixBlendModeProp();

    @Override
    @Keep
    boolean enableBackgroundStyleApplicator();

    @Override
    @Keep
    boolean enableCleanTextInputYogaNode();

    @Override
    @Keep
    boolean enableEagerRootViewAttachment();

    @Override
    @Keep
    boolean enableEventEmitterRetentionDuringGesturesOnAndroid();

    @Override
    @Keep
    boolean enableFabricLogs();

    @Override
    @Keep
    boolean enableFabricRendererExclusively();

    @Override
    @Keep
    boolean enableGranularShadowTreeStateReconciliation();

    /**
     * Flags that name iOS are still required here because the parent interface declares them, so
     * an implementation must return some value for them as well.
     */
    @Override
    @Keep
    boolean enableIOSViewClipToPaddingBox();

    @Override
    @Keep
    boolean enableLayoutAnimationsOnIOS();

    @Override
    @Keep
    boolean enableLongTaskAPI();

    @Override
    @Keep
    boolean enableMicrotasks();

    @Override
    @Keep
    boolean enablePropsUpdateReconciliationAndroid();

    @Override
    @Keep
    boolean enableReportEventPaintTime();

    @Override
    @Keep
    boolean enableSynchronousStateUpdates();

    @Override
    @Keep
    boolean enableUIConsistency();

    @Override
    @Keep
    boolean enableViewRecycling();

    @Override
    @Keep
    boolean excludeYogaFromRawProps();

    @Override
    @Keep
    boolean fetchImagesInViewPreallocation();

    @Override
    @Keep
    boolean fixIncorrectScrollViewStateUpdateOnAndroid();

    @Override
    @Keep
    boolean fixMappingOfEventPrioritiesBetweenFabricAndReact();

    @Override
    @Keep
    boolean fixMissedFabricStateUpdatesOnAndroid();

    @Override
    @Keep
    boolean fixMountingCoordinatorReportedPendingTransactionsOnAndroid();

    @Override
    @Keep
    boolean forceBatchingMountItemsOnAndroid();

    /**
     * Debug and release are queried through separate methods, so an implementation can give the
     * two builds different answers.
     */
    @Override
    @Keep
    boolean fuseboxEnabledDebug();

    @Override
    @Keep
    boolean fuseboxEnabledRelease();

    @Override
    @Keep
    boolean initEagerTurboModulesOnNativeModulesQueueAndroid();

    @Override
    @Keep
    boolean lazyAnimationCallbacks();

    @Override
    @Keep
    boolean loadVectorDrawablesOnImages();

    @Override
    @Keep
    boolean setAndroidLayoutDirection();

    @Override
    @Keep
    boolean traceTurboModulePromiseRejectionsOnAndroid();

    @Override
    @Keep
    boolean useFabricInterop();

    @Override
    @Keep
    boolean useImmediateExecutorInAndroidBridgeless();

    @Override
    @Keep
    boolean useModernRuntimeScheduler();

    @Override
    @Keep
    boolean useNativeViewConfigsInBridgelessMode();

    @Override
    @Keep
    boolean useNewReactImageViewBackgroundDrawing();

    @Override
    @Keep
    boolean useOptimisedViewPreallocationOnAndroid();

    @Override
    @Keep
    boolean useOptimizedEventBatchingOnAndroid();

    @Override
    @Keep
    boolean useRuntimeShadowNodeReferenceUpdate();

    @Override
    @Keep
    boolean useRuntimeShadowNodeReferenceUpdateOnLayout();

    @Override
    @Keep
    boolean useStateAlignmentMechanism();

    @Override
    @Keep
    boolean useTurboModuleInterop();
}

/*
 * Answers every flag query in this class with a constant false. No method reads a field, an
 * argument or any outside state, so the answers are the same on every call, from any thread and
 * for any number of instances; turning a behaviour on means returning true from its method here.
 */
package featureflags;

/**
 * The app's answers to the React Native feature flags: every flag stays at its default, off.
 */
public class FeatureFlagsProviderImpl implements FeatureFlagsProvider {
    /**
     * Constant false; the class keeps no state, so this query has no side effect and may be asked
     * at any time.
     */
    @Override
    public boolean batchRenderingUpdatesInEventLoop() {
        return false;
    }

    /**
     * False like the rest, so code that branches on this flag takes its off path.
     */
    @Override
    public boolean commonTestFlag() {
        return false;
    }

    @Override
    public boolean completeReactInstanceCreationOnBgThreadOnAndroid() {
        return false;
    }

    @Override
    public boolean destroyFabricSurfacesInReactInstanceManager() {
        return false;
    }

    @Override
    public boolean enableAlignItemsBaselineOnFabricIOS() {
        return false;
    }

    @Override
    public boolean enableAndroidMixBlendModeProp() {
        return false;
    }

    @Override
    public boolean enableBackgroundStyleApplicator() {
        return false;
    }

    @Override
    public boolean enableCleanTextInputYogaNode() {
        return false;
    }

    /**
     * Returned as a literal, not read from config or build settings, so no runtime setting can
     * turn it on.
     */
    @Override
    public boolean enableEagerRootViewAttachment() {
        return false;
    }

    @Override
    public boolean enableEventEmitterRetentionDuringGesturesOnAndroid() {
        return false;
    }

    @Override
    public boolean enableFabricLogs() {
        return false;
    }

    @Override
    public boolean enableFabricRendererExclusively() {
        return false;
    }

    @Override
    public boolean enableGranularShadowTreeStateReconciliation() {
        return false;
    }

    @Override
    public boolean enableIOSViewClipToPaddingBox() {
        return false;
    }

    /**
     * Named for iOS, yet answered here like the rest, with false.
     */
    @Override
    public boolean enableLayoutAnimationsOnIOS() {
        return false;
    }

    @Override
    public boolean enableLongTaskAPI() {
        return false;
    }

    @Override
    public boolean enableMicrotasks() {
        return false;
    }

    @Override
    public boolean enablePropsUpdateReconciliationAndroid() {
        return false;
    }

    @Override
    public boolean enableReportEventPaintTime() {
        return false;
    }

    @Override
    public boolean enableSynchronousStateUpdates() {
        return false;
    }

    @Override
    public boolean enableUIConsistency() {
        return false;
    }

    @Override
    public boolean enableViewRecycling() {
        return false;
    }

    @Override
    public boolean excludeYogaFromRawProps() {
        return false;
    }

    @Override
    public boolean fetchImagesInViewPreallocation() {
        return false;
    }

    @Override
    public boolean fixIncorrectScrollViewStateUpdateOnAndroid() {
        return false;
    }

    @Override
    public boolean fixMappingOfEventPrioritiesBetweenFabricAndReact() {
        return false;
    }

    @Override
    public boolean fixMissedFabricStateUpdatesOnAndroid() {
        return false;
    }

    @Override
    public boolean fixMountingCoordinatorReportedPendingTransactionsOnAndroid() {
        return false;
    }

    @Override
    public boolean forceBatchingMountItemsOnAndroid() {
        return false;
    }

    /**
     * Both fusebox answers, this one and fuseboxEnabledRelease, are false, so debug and release
     * builds get the same answer.
     */
    @Override
    public boolean fuseboxEnabledDebug() {
        return false;
    }

    /**
     * Mirrors fuseboxEnabledDebug; changing only one of the two makes the build type decide the
     * answer.
     */
    @Override
    public boolean fuseboxEnabledRelease() {
        return false;
    }

    @Override
    public boolean initEagerTurboModulesOnNativeModulesQueueAndroid() {
        return false;
    }

    @Override
    public boolean lazyAnimationCallbacks() {
        return false;
    }

    @Override
    public boolean loadVectorDrawablesOnImages() {
        return false;
    }

    @Override
    public boolean setAndroidLayoutDirection() {
        return false;
    }

    @Override
    public boolean traceTurboModulePromiseRejectionsOnAndroid() {
        return false;
    }

    @Override
    public boolean useFabricInterop() {
        return false;
    }

    /**
     * False; the class returns the same for the other bridgeless query,
     * useNativeViewConfigsInBridgelessMode.
     */
    @Override
    public boolean useImmediateExecutorInAndroidBridgeless() {
        return false;
    }

    @Override
    public boolean useModernRuntimeScheduler() {
        return false;
    }

    @Override
    public boolean useNativeViewConfigsInBridgelessMode() {
        return false;
    }

    @Override
    public boolean useNewReactImageViewBackgroundDrawing() {
        return false;
    }

    @Override
    public boolean useOptimisedViewPreallocationOnAndroid() {
        return false;
    }

    @Override
    public boolean useOptimizedEventBatchingOnAndroid() {
        return false;
    }

    /**
     * False, as is the OnLayout variant below; each is its own query, so setting one leaves the
     * other off.
     */
    @Override
    public boolean useRuntimeShadowNodeReferenceUpdate() {
        return false;
    }

    /**
     * Independent of useRuntimeShadowNodeReferenceUpdate; both answers are false.
     */
    @Override
    public boolean useRuntimeShadowNodeReferenceUpdateOnLayout() {
        return false;
    }

    @Override
    public boolean useStateAlignmentMechanism() {
        return false;
    }

    /**
     * The last query, false like every other answer in this class.
     */
    @Override
    public boolean useTurboModuleInterop() {
        return false;
    }
}

package loopkeysdk;

/**
 * The app's side of LoopKeySdk.initialize. The SDK tells it nothing yet.
 */
public class LoopKeyCallback {
}

/*
 * Hosts the React Native app with four native packages and lets native code reach the running
 * React context.
 */
package br.com.cyvivio.medipreco

import android.app.Application
import br.com.cyvivio.medipreco.alarm.AlarmSoundPackage
import br.com.cyvivio.medipreco.alarm.DrawOverOtherAppsPackage
import br.com.cyvivio.medipreco.alarm.LauncherPackage
import br.com.cyvivio.medipreco.alarm.ReactContextProvider
import br.com.cyvivio.medipreco.loopkey.LoopKeyPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactContext

/**
 * Also the ReactContextProvider; getReactContext checks hasInstance first, because reading
 * reactInstanceManager creates the instance manager when none exists yet.
 */
class MainApplication : Application(), ReactApplication, ReactContextProvider {

  private val reactNativeHost: ReactNativeHost =
      object : ReactNativeHost(this) {
        // Builds a new list and new package objects on each call.
        override fun getPackages(): List<ReactPackage> =
            listOf(LauncherPackage(), AlarmSoundPackage(), DrawOverOtherAppsPackage(), LoopKeyPackage())
      }

  override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

  /** The running React context, or null before the host has started. */
  override fun getReactContext(): ReactContext? =
      if (reactNativeHost.hasInstance()) reactNativeHost.reactInstanceManager.currentReactContext
      else null
}

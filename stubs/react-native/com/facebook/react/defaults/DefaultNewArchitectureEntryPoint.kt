// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new architecture's switches.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  /** Fabric, the new renderer, stays off: this stand-in has no renderer. */
  @JvmStatic val fabricEnabled: Boolean = false
}

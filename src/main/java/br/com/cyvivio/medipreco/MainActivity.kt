package br.com.cyvivio.medipreco

import android.content.Intent
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import app.reactnative.AppActivityDelegate

class MainActivity : ReactActivity() {

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The saved state is deliberately discarded.
    super.onCreate(null)
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "mediPreco"

  /**
   * Returns the instance of the [ReactActivityDelegate], which passes the alarm ID from the
   * launching intent to JavaScript as a launch option.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      MainActivityDelegate(this, mainComponentName)

  class MainActivityDelegate(activity: ReactActivity, mainComponentName: String) :
     AppActivityDelegate(activity, mainComponentName, com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled) {

    private val initialProps = Bundle()

    // The alarm ID is read once, from the intent that created this activity; intents delivered
    // later leave the launch options unchanged.
    init{
        val extras = activity.intent?.extras
        // Without the extra, the bundle stays empty and JavaScript gets no alarmID prop.
        if(extras != null && extras.containsKey("alarmID")) {
            initialProps.putString("alarmID", extras.getString("alarmID"))
        }
    }

    // Every call returns the same Bundle instance.
    override fun getLaunchOptions(): Bundle {
        return initialProps
    }
}
}

// Stand-in for the Android support library (appcompat-v7) written for this project.
package android.support.v7.app;

import android.app.Activity;

/**
 * A plain Activity; the app uses nothing from AppCompat beyond the base class.
 */
public class AppCompatActivity extends Activity {
}

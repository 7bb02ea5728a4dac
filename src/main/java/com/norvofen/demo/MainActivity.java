/*
 * An empty Activity subclass whose behaviour all comes from Activity.
 */
package com.norvofen.demo;

import android.app.Activity;

public class MainActivity extends Activity {
}

/*
 * An empty screen: it adds nothing to the platform's Activity.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumSearchActivity extends Activity {
}

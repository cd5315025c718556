/*
 * An empty Activity subclass that adds nothing to the platform class.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumMessageActivity extends Activity {
}

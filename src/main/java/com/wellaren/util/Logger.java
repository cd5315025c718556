/*
 * Logs at error level under tag "wellaren" with the stack trace; a null message prints as "null".
 */
package com.wellaren.util;

import android.util.Log;

public final class Logger {
	public static void log(Exception ex) {
		Log.e("wellaren", String.valueOf(ex.getMessage()), ex);
	}
}

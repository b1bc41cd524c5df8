/*
 * Short toast that does nothing when the context or message is null, such as a reply with no
 * message.
 */
package com.fenvatix.kindergarten.base.set;

import android.content.Context;
import android.widget.Toast;

public class MToast {
	public static void toast(Context context, String msg) {
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}

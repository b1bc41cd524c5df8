/*
 * Activity with no UI that reads the launching intent's string extras, logs them, and passes a
 * present "action" value, URL-decoded, to ParserActivityAction.gotoHrefLinkAction, then finishes
 * at once. onCreate and onNewIntent take the same path.
 */
package com.fenvatix.kindergarten.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvatix.kindergarten.base.set.ParserActivityAction;
import com.fenvatix.kindergarten.utils.MyLog;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Set;

public class MessageActivity extends Activity {

	public final String TAG = MessageActivity.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		treatIntent(this.getIntent());
		// Finishing right after handling keeps this activity off the back stack.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		treatIntent(intent);
		finish();
	}

	private void treatIntent(Intent intent) {
		Bundle bun = intent.getExtras();
		if (bun == null) {
			return;
		}
		Set<String> keySet = bun.keySet();
		Hashtable<String, String> valuses = new Hashtable<String, String>();
		for (String key : keySet) {
			// Hashtable rejects null values, so an extra that is not a String is left out.
			String value = bun.getString(key);
			if (value != null) {
				valuses.put(key, value);
			}
			// Logs each key, including those whose value is not a String and shows as null.
			MyLog.i("zhl", "key = " + key + ", value = " + value);
		}


		if (valuses.containsKey("action")) {
			String action = valuses.get("action");
			// The one-argument decode uses the platform default charset, e.g. "a%2Fb" becomes
			// "a/b".
			ParserActivityAction.gotoHrefLinkAction(this,
					URLDecoder.decode(action));

		}
	}
}

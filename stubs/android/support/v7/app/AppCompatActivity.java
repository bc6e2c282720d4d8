// Stand-in for appcompat-v7's AppCompatActivity (android.support.v7.app), which no registry serves:
// the served support-v4 r7 FragmentActivity plus setSupportActionBar, handed on to the platform's
// Activity.setActionBar (the theme must then give the window no action bar of its own).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

	/** Makes the toolbar this screen's action bar. */
	public void setSupportActionBar(Toolbar toolbar) {
		// The platform setActionBar needs API 21, where AppCompat's method also works on older
		// releases.
		setActionBar(toolbar);
	}
}

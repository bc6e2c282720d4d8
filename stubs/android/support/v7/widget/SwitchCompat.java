// Stand-in for appcompat-v7's SwitchCompat (android.support.v7.widget), which no registry serves:
// the platform's android.widget.Switch under the support name, with the constructors layouts need.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {

	public SwitchCompat(Context context) {
		super(context);
	}

	public SwitchCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

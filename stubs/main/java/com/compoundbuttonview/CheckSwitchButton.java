// Stand-in for the CheckSwitchButton widget: an on/off switch, here a plain CheckBox.
package com.compoundbuttonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckSwitchButton extends CheckBox {
	public CheckSwitchButton(Context context) {
		super(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

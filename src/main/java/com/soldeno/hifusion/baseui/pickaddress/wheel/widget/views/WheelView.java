package com.soldeno.hifusion.baseui.pickaddress.wheel.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The wheel that the wheel listeners report on. */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

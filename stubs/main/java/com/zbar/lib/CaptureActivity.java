// Stand-in for ZBar's CaptureActivity: instead of scanning a code, the user types it; OK returns it as extra "blueName".
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Back leaves with RESULT_CANCELED, as any activity does. */
public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putExtra("blueName", text.getText().toString()));
			finish();
		});
		layout.addView(text);
		layout.addView(ok);
		setContentView(layout);
	}
}

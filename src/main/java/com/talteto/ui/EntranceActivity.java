package com.talteto.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talteto.util.YueScreenLocker;

/**
 * The launcher entry. The first time in a process it runs setup and finishes, so coming back from
 * the picker lands here instead of looping; later it shows a button that opens the picker again.
 */
public class EntranceActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!YueScreenLocker.active) {
			HomePickerActivity.launchHomePicker(this, true);
			finish();
			return;
		}
		Button button = new Button(this);
		button.setText("设置home键");
		button.setOnClickListener(this);
		setContentView(button);
	}

	@Override
	public void onClick(View v) {
		HomePickerActivity.launchHomePicker(this, false);
	}
}

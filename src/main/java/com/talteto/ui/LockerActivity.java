package com.talteto.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talteto.util.YueScreenLocker;

/**
 * The lock screen. Unlocking makes the locker active, so later Home presses are forwarded.
 */
public class LockerActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button button = new Button(this);
		button.setText("解锁");
		button.setOnClickListener(this);
		setContentView(button);
	}

	@Override
	public void onClick(View v) {
		YueScreenLocker.active = true;
		finish();
	}
}

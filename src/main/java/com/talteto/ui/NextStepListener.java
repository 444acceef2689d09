package com.talteto.ui;

import android.content.DialogInterface;

/**
 * The "next step" button of step one's dialog.
 */
class NextStepListener implements DialogInterface.OnClickListener {

	private final HomePickerActivity activity;

	NextStepListener(HomePickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openDefaultAppsSettings();
	}
}

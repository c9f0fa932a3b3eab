/*
 * Builds OK or OK/Cancel alert dialogs with the app icon and shows them from any Context. Both
 * public methods go through show, which puts the dialog in an overlay window when the context is
 * not an Activity.
 */
package com.android.tutu.travel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.android.tutu.travel.R;

public class DialogUtils {

	private final Context mContext;

	public DialogUtils(Context context) {
		mContext = context;
	}

	public void showOkCancelDialog(String message, DialogInterface.OnClickListener yesListener) {
		// Cancel has no listener, so it only dismisses the dialog.
		show(new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_dialog).setMessage(message)
				.setPositiveButton(R.string.common_ok, yesListener).setNegativeButton(R.string.common_cancel, null));
	}

	public void showOkDialog(String title, String message, DialogInterface.OnClickListener yesListener) {
		show(new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_dialog).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.common_ok, yesListener));
	}

	/**
	 * 非 Activity（如 Service）中弹出的对话框显示为悬浮窗
	 */
	private void show(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		// A dialog from a service has no activity window to attach to. The overlay type lets it
		// appear over other apps, which ServerJobsTest checks.
		if (!(mContext instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}
		dialog.show();
	}
}

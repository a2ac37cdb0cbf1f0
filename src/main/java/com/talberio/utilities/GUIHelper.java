/*
 * Static helpers that build simple dialogs, each with a single OK button. The button's listener
 * runs when it is pressed. That listener is either none, finishing one activity, or finishing it
 * and then starting another with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.talberio.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class GUIHelper {
	
	public static void showAlertDialog(Context context, String title, String message) {
		show(context, title, message, null);
	}
	
	public static void showDialogWithActionFinish(Context context, final Activity activity, String title, String message) {
		show(context, title, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
	}
	
	public static void showDialogWithActionFinishAndStart(final Context context, final Class<?> cls, final Activity activity, String title, String message) {
		show(context, title, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
				// CLEAR_TOP drops activities above an existing instance of cls in the task rather
				// than stacking a second copy. The start goes through context, which need not be
				// the activity just finished.
				context.startActivity(new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
	}
	
	public static ProgressDialog showProgressDialog(Context context, DialogInterface.OnCancelListener listener, String title, String message) {
		// Indeterminate and cancelable, so the user can back out and the listener then fires.
		return ProgressDialog.show(context, title, message, true, true, listener);
	}
	
	private static void show(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("OK", onOk)
			.show();
	}
}

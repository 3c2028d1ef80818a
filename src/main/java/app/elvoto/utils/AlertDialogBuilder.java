/*
 * Extends the platform dialog builder so the two cancel flags given at construction reach the
 * dialog; the builder has no setting for touching outside, so create sets both flags on the built
 * dialog.
 */
package app.elvoto.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog.Builder 加上"可取消"和"点外部取消"两个开关，create 时设到对话框上。
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
	private final boolean cancelable;
	private final boolean canceledOnTouchOutside;

	/**
	 * @param theme
	 *            对话框主题，如 AlertDialog.THEME_TRADITIONAL(1)、THEME_HOLO_DARK(2)
	 */
	public AlertDialogBuilder(Context context, boolean cancelable, boolean canceledOnTouchOutside, int theme) {
		super(context, theme);
		this.cancelable = cancelable;
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		setCancelable(cancelable);
	}

	@Override
	public AlertDialog create() {
		AlertDialog dialog = super.create();
		dialog.setCancelable(cancelable);
		// Set after super.create so nothing in the builder's own create can override it.
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return dialog;
	}
}

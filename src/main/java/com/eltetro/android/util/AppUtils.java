/*
 * Small dialog helpers: a loading dialog built from the app's own layout and style, and an alert
 * whose single OK button, having no listener, only closes it.
 */
package com.eltetro.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.eltetro.android.R;

public final class AppUtils
{
	/**
	 * 创建加载中对话框，由调用者显示和隐藏
	 */
	public static Dialog createLoadingDialog(Context context)
	{
		Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_loading);
		// The back key cannot dismiss it either.
		dialog.setCancelable(false);
		return dialog;
	}

	public static void showAlertDialog(Context context, int messageId)
	{
		// Resolves the string resource and delegates to the String overload.
		showAlertDialog(context, context.getString(messageId));
	}

	public static void showAlertDialog(Context context, String message)
	{
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}

/*
 * AlertDialog subclass whose callers set the title, a message looked up from a string resource,
 * and the text and click handler of the positive and negative buttons.
 */
package com.dawei.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// 捐赠对话框
public class DonateDialog extends AlertDialog {

	public DonateDialog(Context context) {
		super(context);
	}

	public void initDialog(String title, int messageId) {
		setTitle(title);
		// messageId must name an existing string resource; otherwise getString throws
		// Resources.NotFoundException.
		setMessage(getContext().getString(messageId));
	}

	public void setOnPositiveListener(String text,
			DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setOnNegativeListener(String text,
			DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}
}

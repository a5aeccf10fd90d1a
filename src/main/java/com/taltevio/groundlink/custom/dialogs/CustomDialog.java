/*
 * Shows a title and message in a dimmed, top-aligned dialog that cannot be cancelled, with an OK
 * button and an optional cancel button. Each button records which one was pressed in a flag and
 * then dismisses the dialog, so a caller reads isOkPressed or isCanceled after dismissal.
 */
package com.taltevio.groundlink.custom.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltevio.groundlink.R;

public class CustomDialog extends Dialog {

	private Button cancelButton; 
	private Button btnOK;
	private boolean cancel = false;
	private boolean ok = false;
	
	public CustomDialog(Context context, String title, String message, boolean showCancelButton) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_addlater);
		
		TextView titleTextView = (TextView) findViewById(R.id.title_label);
		TextView messageTextView = (TextView) findViewById(R.id.message_label);
		
		titleTextView.setText(title);
		messageTextView.setText(message);
		
		btnOK = (Button) findViewById(R.id.ok_button);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ok = true;
				dismiss();
			}
		});
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel = true;
				dismiss();
			}
		});
		
		// Only makes the button visible; when false, its visibility is whatever the layout gives
		// it.
		if (showCancelButton)
			cancelButton.setVisibility(View.VISIBLE);
		
		// Back presses and outside touches do not cancel; the back key is handled in
		// dispatchKeyEvent instead.
		setCancelable(false);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.gravity = Gravity.TOP;
		// Dims the window behind to 60%; the value takes effect with FLAG_DIM_BEHIND below.
		lp.dimAmount = 0.6f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void setOkButtonMessage(String message) {
		btnOK.setText(message);
	}
	
	public void setCancelButtonMessage(String message) {
		cancelButton.setText(message);
	}
	
	public boolean isCanceled() {
		return cancel;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Back dismisses only when the cancel button shows, and it sets neither flag, so both
	    // getters return false afterwards.
	    if (cancelButton.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    	dismiss();
	    }

	    return super.dispatchKeyEvent(event);
	}
	
	public boolean isOkPressed() {
		return ok;
	}
}

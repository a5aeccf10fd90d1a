/*
 * A titleless input dialog with one text field and OK and Cancel buttons. The constructor inflates
 * the layout, binds the views, fills the field and picks a keyboard from the type code. show()
 * forces the soft keyboard up and dismiss() hides it again. OK runs Field.validate with the same
 * type code and closes through cancel() only when it returns null. Cancel sets the canceled flag
 * before dismissing, so callers read isCanceled() afterwards to tell the two exits apart.
 */
package com.taltevio.groundlink.custom.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.utils.Field;
import com.taltevio.groundlink.utils.Utils;

public class SimpleDialog extends Dialog {
	/**
	 * Type code that drives both the keyboard choice in the constructor and the Field.validate
	 * call on OK.
	 */
	private int type;
	private Button okButton;
	private Button cancelButton;
	private EditText valueEditText;
	private InputMethodManager imm;

	private Context context;
	
	/**
	 * Only the Cancel button sets this; the OK path leaves it false.
	 */
	private boolean canceled;

	public SimpleDialog(Context context, String value, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_dialog);
		this.type = type;
		this.context = context;

		getUIElements();
		setValue(value);
		setupOkButton(context.getString(R.string.ok_button));
		setupCancelButton();
		valueEditText.requestFocus();
		// Codes 1 and 8 get a phone keypad, 6 a password field and 2 an e-mail keyboard; any other
		// code keeps the layout's own input type.
		if (type == 1 || type == 8) {
			valueEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (type == 6) {
			valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);			
		} else if (type == 2) {
			valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);			
		}
	}

	public SimpleDialog(Context context, String value, int type, String okButtonLabel) {
		// The delegated constructor has already set the value and the default OK label, so this
		// overload overwrites the label.
		this(context, value, type);
		setValue(value);
		setupOkButton(okButtonLabel);
		valueEditText.requestFocus();
	}

	public SimpleDialog(Context context, String value, int type, int okButtonLabelId) {
		this(context, value, type);
		setValue(value);
		setupOkButton(getContext().getString(okButtonLabelId));
		valueEditText.requestFocus();
	}
	
	public void setInputType(int type) {
		valueEditText.setInputType(type);
	}

	public void show() {
		super.show();
		// This runs after super.show(), which triggers onCreate on the first show, so imm has been
		// assigned by this point.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Places the cursor after the initial text so that typing appends to it.
		valueEditText.setSelection(valueEditText.getText().length());		
	}

	public void dismiss() {
		imm.hideSoftInputFromWindow(valueEditText.getWindowToken(), 0);
		super.dismiss();
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Matches the back key whatever the key action is, and the event is still passed on to
        // super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	imm.hideSoftInputFromWindow(valueEditText.getWindowToken(), 0);
    		dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

	public void setupOkButton(String label) {
		okButton.setText(label);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String err = Field.validate(type, getValue());
				if(err == null) {
					cancel();
				} else {
					Toast.makeText(context, err, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void setupCancelButton() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCanceled(true);
				dismiss();
			}
		});
	}

	public void makeRed() {
		Utils.makeRed(valueEditText);
	}

	public void removeRed() {
		Utils.removeRed(valueEditText);
	}

	public void getUIElements() {
		okButton = (Button)findViewById(R.id.ok);
		cancelButton = (Button)findViewById(R.id.cancel);
		valueEditText = (EditText)findViewById(R.id.value);
	}

	public void setValue(String value) {
		valueEditText.setText(value);
	}

	public String getValue() {
		return valueEditText.getText().toString();
	}
	
	public EditText getEditText() 
	{
		return valueEditText;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public boolean isCanceled() {
		return canceled;
	}
}

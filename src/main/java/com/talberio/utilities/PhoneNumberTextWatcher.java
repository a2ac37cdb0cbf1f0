/*
 * Watches one part of a split phone number and passes focus to the next part once it is full. The
 * other two callbacks do nothing.
 */
package com.talberio.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Moves the focus to the next field once the current one holds length characters.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
	private int length;
	private EditText next;
	private EditText current;
	
	public PhoneNumberTextWatcher(int _length, EditText _next, EditText _current) {
		length = _length;
		next = _next;
		current = _current;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads current rather than the Editable passed in, and tests for equality. A paste that
		// makes the text longer than length therefore leaves the focus where it is.
		if (current.getText().length() == length) {
			next.requestFocus();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}

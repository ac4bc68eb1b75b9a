/*
 * Reformats an EditText's content against a mask after every change: each '#' takes the next
 * letter or digit, and any other mask character is inserted as is. afterTextChanged rebuilds the
 * whole text and writes it back with input filters removed. When the text got shorter, it also
 * moves the cursor past fixed characters.
 */
package app.ui.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MaskTextWatcher implements TextWatcher {
	public final EditText editText;
	public final String mask;
	public boolean editing;
	
	public MaskTextWatcher(EditText editText, String mask) {
		this.editText = editText;
		this.mask = mask;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Writing the text back fires afterTextChanged again; the editing flag turns that nested
		// call into a no-op.
		if (editing) {
			return;
		}
		
		editing = true;
		
		boolean empty = editable == null || editable.length() == 0;
		
		if (!empty) {
			InputFilter[] filters = editable.getFilters();
			// Filters are removed so they cannot block the rewritten text, and they are restored
			// afterwards.
			editable.setFilters(new InputFilter[0]);
			
			StringBuilder text = new StringBuilder();
			List<Character> chars = new ArrayList<>(editable.length());
			for (int i = 0; i < editable.length(); i++) {
				chars.add(editable.charAt(i));
			}
			
			// Example: mask "(###) ###" with input "123" yields "(123". The loop stops as soon as
			// input runs out, so trailing fixed characters are never added, and input past the
			// mask's end is dropped.
			for (int i = 0; i < mask.length(); i++) {
				char maskChar = mask.charAt(i);
				if (chars.isEmpty()) {
					break;
				}
				char c = chars.get(0);
				
				boolean replaceable = maskChar == '#'; // '#' takes a letter or digit, other mask characters are copied
				
				if (replaceable) {
					if (!Character.isLetterOrDigit(c)) {
						for (Iterator<Character> iter = chars.iterator(); iter.hasNext(); ) {
							c = iter.next();
							if (Character.isLetterOrDigit(c)) {
								break;
							}
							
							iter.remove();
						}
					}
					
					if (chars.isEmpty()) {
						continue;
					}
					
					text.append(c);
				} else {
					text.append(maskChar);
					
					// An input character equal to the fixed one is consumed, so already formatted
					// text does not get that character twice.
					if (maskChar != c) {
						continue;
					}
				}
				
				chars.remove(0);
			}
			
			final int oldLength = editable.length();
			final int length = text.length();
			editable.replace(0, oldLength, text, 0, length);
			
			if (length < oldLength) {
				int pos = editText.getSelectionStart();
				if (editable.length() != 0) {
					int newPos = pos;
					
					int textLength = editable.length();
					int maskLength = mask.length();
					
					// Skip the fixed mask characters up to the next '#' slot
					for (int i = pos; i < maskLength && mask.charAt(i) != '#'; i++) {
						newPos++;
					}
					
					// Example: with mask "(###) ###" and the cursor at 4, the two fixed characters
					// raise newPos to 6, and this step makes it 7, clamped to the text length.
					newPos += 1;
					
					if (newPos >= textLength) {
						newPos = textLength;
					}
					
					pos = newPos;
				}
				
				editText.setSelection(pos);
			}
			
			editable.setFilters(filters);
		}
		
		editing = false;
	}
}

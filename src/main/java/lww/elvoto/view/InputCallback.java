package lww.elvoto.view;

import android.widget.EditText;

/**
 * Told by Account_pwd_EditText after each edit of its input field.
 */
public interface InputCallback {
	/**
	 * Receives the field after the edit, so the implementer can read the new text.
	 */
	public abstract void onAccountInput(EditText editText);
}

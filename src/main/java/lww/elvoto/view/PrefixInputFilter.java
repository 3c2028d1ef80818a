package lww.elvoto.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the field's text starting with a fixed prefix (the inputArea attribute). An edit whose
 * result would no longer match is dropped and the field shows its input error.
 */
class PrefixInputFilter implements InputFilter {
	final Account_pwd_EditText editText;
	private final String prefix;

	PrefixInputFilter(Account_pwd_EditText editText, String prefix) {
		this.editText = editText;
		this.prefix = prefix;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// 编辑后的完整文本
		StringBuilder result = new StringBuilder();
		result.append(dest, 0, dstart);
		result.append(source, start, end);
		result.append(dest, dend, dest.length());
		String text = result.toString();

		// A text still shorter than the prefix only has to agree with the prefix so far, so
		// "1" passes for prefix "1" and an empty field always passes.
		if (text.startsWith(prefix) || prefix.startsWith(text)) {
			return null;
		}
		// Deleting is always allowed, so a wrong text can still be cleared.
		if (end - start == 0) {
			return null;
		}
		editText.showInputError(editText.context, editText.inputMode == 1 ? 1 : 0);
		return dest.subSequence(dstart, dend);
	}
}

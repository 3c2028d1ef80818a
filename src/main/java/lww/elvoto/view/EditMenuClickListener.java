/*
 * Handles taps on the copy, paste and cancel items of a MyEditText's popup menu, choosing the
 * branch by the clicked view's id; copy and paste move text between the field and the clipboard,
 * and every branch then closes the popup if it is showing.
 */
package lww.elvoto.view;

import android.view.View;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;

class EditMenuClickListener implements View.OnClickListener {
	final MyEditText editText;

	EditMenuClickListener(MyEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copy:
			// 复制输入框的文本内容到剪切板
			CommonUtils.copyToClipboard(editText.context, editText.getText()
					.toString());
			if (editText.popupWindow.isShowing()) {
				editText.popupWindow.dismiss();
			}
			break;
		case R.id.paste:
			// 将剪切板的内容复制到输入框中
			CommonUtils.pasteFromClipboard(editText.context, editText);
			if (editText.popupWindow.isShowing()) {
				editText.popupWindow.dismiss();
			}
			break;
		case R.id.cancel:
			// 隐藏该界面
			if (editText.popupWindow.isShowing()) {
				editText.popupWindow.dismiss();
			}
			break;
		}
	}
}

/*
 * Compound input field that inflates an EditText and an mImageView button and configures both from
 * styled attributes: input mode (phone, password or plain text), initial password visibility,
 * hint, icons, text style, a maximum length and an optional prefix filter. In password mode the
 * button toggles masking; in the other modes it clears the text. A text watcher shows or hides the
 * button as the text changes and forwards focused edits to an InputCallback.
 */
package lww.elvoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;

public class Account_pwd_EditText extends RelativeLayout {

	EditText inputEditText;
	mImageView deleteButton;
	// 0: phone number, 1: password, 2: plain text
	int inputMode = 0;
	int pwdShowState = 0;
	InputCallback inputCallback;

	Context context;

	public Account_pwd_EditText(Context context) {
		this(context, null);
		this.context = context;
	}

	public Account_pwd_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.AccountPwdEdittext);
		// Attributes are read by their position in the AccountPwdEdittext styleable, and all of
		// them are read before recycle, since the TypedArray must not be used afterwards.
		inputMode = ta.getInteger(0, 0);
		if (inputMode == 1)
			pwdShowState = ta.getInteger(1, 0);
		String hint = ta.getString(2);
		int deleteImgResId = ta.getResourceId(3,
				R.drawable.search_delete_selector);
		int lettImgResId = ta.getResourceId(4, R.drawable.phone_logo);
		int textstyle = ta.getResourceId(5, R.style.phone);
		// -1 means no limit.
		int maxLength = ta.getInteger(6, -1);
		String INPUT_AREA = ta.getString(7);
		ta.recycle();
		View view = inflate(context, R.layout.account_pwd_edittext_layout, this);
		inputEditText = (EditText) view
				.findViewById(R.id.input_phone_or_pwd_et);
		inputEditText.addTextChangedListener(textWatcher);
		deleteButton = (mImageView) view.findViewById(R.id.delete_change);
		deleteButton.setOnClickListener2(clickListener);
		inputEditText.setHint(hint);
		inputEditText.setCompoundDrawablesWithIntrinsicBounds(lettImgResId, 0,
				0, 0);
		inputEditText.setTextAppearance(context, textstyle);
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(
				maxLength);

		if (inputMode == 0) {
			inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (inputMode == 1) {
			inputEditText
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (inputMode == 2) {
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		deleteButton.setImageResource(deleteImgResId);
		deleteButton.setVisibility(View.GONE);
		// setpwd_show_tag flips the state it is given, so an attribute value of 0 starts with the
		// password visible and any other value starts masked.
		if (inputMode == 1) {
			setpwd_show_tag(pwdShowState);
		}
		// setFilters replaces the existing filters, so the length filter joins the prefix filter
		// only when a limit was given; with no prefix and no limit the default filters stay.
		if (INPUT_AREA != null && INPUT_AREA.length() > 0) {
			InputFilter[] contentFilters = maxLength != -1 ? new InputFilter[] {
					new PrefixInputFilter(this, INPUT_AREA), lengthFilter }
					: new InputFilter[] { new PrefixInputFilter(this, INPUT_AREA) };
			inputEditText.setFilters(contentFilters);
		} else if (maxLength != -1) {
			InputFilter[] contentFilters = new InputFilter[] {
			lengthFilter };
			inputEditText.setFilters(contentFilters);
		}

	}

	public Account_pwd_EditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (inputMode == 0) {
				inputEditText.setText("");
				return;
			}
			if (inputMode == 2) {
				inputEditText.setText("");
				return;
			}
			if (inputMode == 1) {
				setpwd_show_tag(pwdShowState);
				return;
			}
		}
	};

	/**
	 * which 0 shows the wrong-account toast, 1 shows the wrong-password toast, and any other value
	 * shows nothing.
	 */
	final void showInputError(Context context, int which) {

		if (which == 0)
			ToastUtil.showToast(context, R.string.input_wrong_account,
					Toast.LENGTH_SHORT);
		else if (which == 1)
			ToastUtil.showToast(context, R.string.input_wrong_pwd,
					Toast.LENGTH_SHORT);
	}

	/**
	 * Called with the current state, it switches to the other one: 0 reveals the text and stores
	 * 1, anything else masks it and stores 0, and the button icon is swapped to match.
	 */
	final void setpwd_show_tag(int showstateTag) {
		// show
		if (showstateTag == 0) {
			pwdShowState = 1;
			inputEditText
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			deleteButton.setImageResource(R.drawable.hide_pwd);
		} else {
			pwdShowState = 0;
			inputEditText
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			deleteButton.setImageResource(R.drawable.show_pwd);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button appears only while the field has focus and holds text. It is hidden on
			// empty text except in password mode, where it is the visibility toggle.
			if (inputEditText.isFocused() && !s.toString().isEmpty()) {
				deleteButton.setVisibility(View.VISIBLE);
			} else if (inputMode != 1 && s.length() == 0) {
				deleteButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (s == null || s.length() == 0)
				deleteButton.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only edits made while the field is focused reach the callback, so setText on an
			// unfocused field is not reported.
			if (inputEditText.isFocused() && inputCallback != null) {
				inputCallback.onAccountInput(inputEditText);
			}
		}

	};

	public void setHint(int resid) {
		inputEditText.setHint(resid);
		this.invalidate();
	}

	public void setInputCallBack(InputCallback inputCallback) {
		this.inputCallback = inputCallback;
	}
}

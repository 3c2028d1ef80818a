/*
 * Appends an emoji placeholder built from the tapped view's id to the edittext box in
 * NewsDetailActivity. It then replaces the box's content with FaceConversionUtil's spannable
 * rendering of the whole text and moves the cursor to the end.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;

import lww.qqschool.R;

import app.elvoto.utils.FaceConversionUtil;

class EmojiClickListener implements View.OnClickListener {
	final NewsDetailActivity activity;

	EmojiClickListener(NewsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A view with id 5 yields the token "[smiley_5] ", including the trailing space.
		String emojiText = "[smiley_"+view.getId()+"] ";
		EditText et_sendmessage = (EditText) activity.findViewById(R.id.edittext);

		try {
			Editable text = et_sendmessage.getText();
			String newtext = new StringBuilder().append(text.toString()).append(emojiText).toString();
			SpannableString spanna = FaceConversionUtil.getInstance().convertExpressions(activity,newtext,1);
			et_sendmessage.setText(spanna);
			et_sendmessage.setSelection(spanna.length());
		} catch (Exception e) {
			e.printStackTrace();
		}   	    			
	}
}

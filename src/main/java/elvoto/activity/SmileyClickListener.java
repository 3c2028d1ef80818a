/*
 * Appends a smiley token built from the clicked view's id to the news input and re-renders the
 * whole text with FaceConversionUtil.
 */
package elvoto.activity;

import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;

import lww.qqschool.R;
import app.elvoto.utils.FaceConversionUtil;

class SmileyClickListener implements View.OnClickListener {
    final WriteNewsActivity activity;

    SmileyClickListener(WriteNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The view id becomes the token, followed by a space, for example "[smiley_" + id + "] ".
        String smileText = "[smiley_" + view.getId() + "] ";
        EditText etText = (EditText) activity.findViewById(R.id.edittext);
        try {
            CharSequence str = etText.getText();
            // The token always goes at the end, wherever the cursor was.
            str = str.toString() + smileText;
            SpannableString spannableString = FaceConversionUtil.getInstance()
                    .convertExpressions(activity, str.toString(), 2);
            etText.setText(spannableString);
            // The cursor moves to the end after setText, since the text is replaced.
            etText.setSelection(spannableString.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

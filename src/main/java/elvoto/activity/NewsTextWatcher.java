/*
 * Shows the clear icon next to the news text only while the text is non-empty.
 */
package elvoto.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import lww.qqschool.R;

class NewsTextWatcher implements TextWatcher {
    final WriteNewsActivity activity;

    NewsTextWatcher(WriteNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both branches look up the view by id on every edit instead of keeping a reference.
        if (s.toString().length() > 0) {
            ((ImageView) activity.findViewById(R.id.newsinput_cancel))
                    .setVisibility(View.VISIBLE);
        } else {
            ((ImageView) activity.findViewById(R.id.newsinput_cancel))
                    .setVisibility(View.GONE);
        }
    }
}

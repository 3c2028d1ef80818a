/*
 * Opens CircleIntroActivity for the circle whose id is the clicked view's String tag, except for
 * the id "1".
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.CircleIntroActivity;

class CircleIntroClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    CircleIntroClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        String circleId = (String) paramView.getTag();
        // A tag of "1" makes the click do nothing, and a null tag throws at this call.
        if (!circleId.equals("1")) {
            Intent intent = new Intent(adapter.activity,
                    CircleIntroActivity.class);
            intent.putExtra("circleId", circleId);
            adapter.activity.startActivity(intent);

        }
    }
}

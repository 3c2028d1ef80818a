/*
 * Opens the circle intro screen for a tapped row and waits for its result under request code 101.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindCircleData;

class FindCircleIntroClickListener implements View.OnClickListener {

    final FindCircleActivity activity;

    FindCircleIntroClickListener(FindCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The FindCircleData sits on the row's circle_title child, not on the row itself; its
        // circleName goes out as the circleId extra.
        FindCircleData data = (FindCircleData) v.findViewById(R.id.circle_title).getTag();

        Intent intro = new Intent(activity, CircleIntroActivity.class);
        intro.putExtra("circleId", data.circleName);
        activity.startActivityForResult(intro, 101);
    }
}

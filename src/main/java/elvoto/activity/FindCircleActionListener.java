/*
 * Takes the FindCircleData stored as the clicked view's tag and asks FindCircleActivity to join
 * that circle.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.FindCircleData;

class FindCircleActionListener implements View.OnClickListener {

    final FindCircleActivity activity;

    FindCircleActionListener(FindCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FindCircleData data = (FindCircleData) v.getTag();
        activity.joinCircle(data);
    }
}

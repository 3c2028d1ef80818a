/*
 * Opens SpeFriendInfoActivity for a tapped search result, passing the user id of the
 * FindSpeFriendItem stored on the row's spefri_name view.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.FindSpeFriendItem;

class FindSpeFriendResultItemClickListener implements AdapterView.OnItemClickListener {
    final FindSpeFriendResultActivity activity;

    FindSpeFriendResultItemClickListener(FindSpeFriendResultActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first and last positions are skipped: with a count of 8, only positions 1 to 6
        // react.
        if ((position>0)&&(position<(parent.getCount()-1))) {

            FindSpeFriendItem item = (FindSpeFriendItem)view.findViewById(R.id.spefri_name).getTag();

            Intent it = new Intent(activity, SpeFriendInfoActivity.class);
            it.putExtra("user_id", item.userId);
            activity.startActivity(it);
        }
    }
}

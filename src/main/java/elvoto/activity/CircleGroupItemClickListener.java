/*
 * Opens CircleIntroActivity for a tapped row of the group list. The circle id comes from the
 * Cir_RQmsg tag on the row's content view, and the result comes back under request code 101.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.Cir_RQmsg;

class CircleGroupItemClickListener implements
        AdapterView.OnItemClickListener {
    final CircleGroupActivity activity;

    CircleGroupItemClickListener(CircleGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        View name = view.findViewById(R.id.content);
        Cir_RQmsg namemsg = (Cir_RQmsg) name.getTag();
        // Rows whose content view has no tag are ignored. Every row must contain that view, or the
        // tag lookup throws.
        if (namemsg != null) {
            Intent intent = new Intent(activity, CircleIntroActivity.class);
            intent.putExtra("circleId", namemsg.circleId);
            activity.startActivityForResult(intent, 101);
        }
    }
}

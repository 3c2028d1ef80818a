/*
 * Makes a tapped circle the only selected one. Every circle in circleList is reset to 0, the
 * tapped item is set to 1, and its circleId is stored as selectedCircleId before the adapter
 * refreshes.
 */
package elvoto.activity;

import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.UpCirListItem;

class UpCirItemClickListener implements AdapterView.OnItemClickListener {
    final SelUpCirActivity       activity;

    UpCirItemClickListener(final SelUpCirActivity selUpCirActivity){
         activity = selUpCirActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i,
            long l) {
        // Position 0 and the last position are skipped, so the first and last rows never change
        // the selection.
        if (i > 0 && i < adapterView.getCount() - 1) {
            view = view.findViewById(R.id.sel_iv);
            // The item is read from the sel_iv child's tag, not from the adapter.
            UpCirListItem item = (UpCirListItem) view.getTag();
            for (UpCirListItem circle : activity.circleList) {
                circle.selected = 0;
            }
            item.selected = 1;
            activity.selectedCircleId = item.circleId;
            activity.adapter.notifyDataSetChanged();
        }
    }
}

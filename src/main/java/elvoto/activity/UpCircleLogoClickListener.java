/*
 * Opens a circle's intro page when its logo is tapped in the SelUpCirActivity list. The circle is
 * read from the row, not from the clicked view.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.UpCirListItem;

class UpCircleLogoClickListener implements View.OnClickListener {
    final SelUpCirActivity         activity;

    UpCircleLogoClickListener(final SelUpCirActivity selUpCirActivity){
        activity = selUpCirActivity;
    }

    public void onClick(View view) {
        // The item is the tag of the sel_iv sibling under the clicked view's parent. A row whose
        // tag is unset does nothing.
        UpCirListItem item = (UpCirListItem) ((View) view.getParent()).findViewById(R.id.sel_iv).getTag();
        if (null != item) {
            Intent intent = new Intent(activity,CircleIntroActivity.class);
            intent.putExtra("circleId", item.circleId);
            activity.startActivity(intent);
        }
    }
}

/*
 * A long press on any record below the first row builds a yes/no popup asking to delete that chat.
 * Its yes button is wired to DeleteRecordClickListener. If the popup is already showing, the press
 * only dismisses it.
 */
package elvoto.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.elvoto.utils.CommonUtils;
import com.lorlalia.circe.Global;

import lww.qqschool.R;
import lww.elvoto.datamodel.SearchableContact;

class RecordLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatRecordsActivity activity;

    RecordLongClickListener(ChatRecordsActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
        if (pos > 0) {
            SearchableContact entry = (SearchableContact) arg1.findViewById(R.id.name).getTag();
            // Rows with no tagged entry, and circle notice rows, get no popup and return false,
            // which leaves the press unconsumed.
            if (!(entry == null || entry.phone.equals(Global.CIRCLENOTICE))) {
                if (activity.deleteRecordPopup.isShowing()) {
                    activity.deleteRecordPopup.dismiss();
                } else {
                    // The entry's phone field fills the placeholder in the confirmation text.
                    String msg = String.format(activity.getString(R.string.is_del_chat_record), new Object[]{entry.phone});
                    activity.deleteRecordPopup = CommonUtils.showYesNoPopupWithText(activity, msg, false, activity);
                    activity.deleteRecordPopup.showAtLocation((View) activity.findViewById(R.id.userinfo_centerll), 80, 0, 0);
                    ((Button) activity.deleteRecordPopup.getContentView().findViewById(R.id.yes)).setOnClickListener(new DeleteRecordClickListener(this, entry));
                }
                return true;
            }
        }
        return false;
    }
}

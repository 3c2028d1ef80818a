/*
 * Applies the department list that arrives in message what=1 to EditSchoolInfoActivity. It
 * replaces deptList, gives it to the adapter, then asks for majors. Other what values are ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.SchoolInfoMode;

class EditSchoolInfoHandler extends Handler {

    final EditSchoolInfoActivity activity;

    EditSchoolInfoHandler(EditSchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.deptList.clear();
                // A null obj leaves the list empty rather than keeping the old entries.
                if (msg.obj != null) {
                    activity.deptList
                            .addAll((ArrayList<SchoolInfoMode>) msg.obj);
                }
                // The adapter is updated before loadMajors, so the departments are shown even
                // though that call comes later.
                activity.adapter.setItems(activity.deptList);
                // loadMajors gets the department count as a string. For example, 5 entries send
                // "5".
                activity.loadMajors(String.valueOf(activity.deptList.size()));
                // The first message only sets initialized. Later ones also show the list, and
                // the search watcher stays inert until then.
                if (activity.initialized) {
                    activity.showListWindow(R.id.major_rl);
                } else
                    activity.initialized = true;
                break;
        }
    }
}

/*
 * Receives the parsed major list in a message with what 1 and replaces the activity's majorList
 * with it. When model is 0 it adds a leading no-limit entry. It then shows the list and calls
 * loadMajors with the list's size.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.SchoolInfoMode;

class SelMajorHandler extends Handler {
        final SelMajorActivity activity;

        SelMajorHandler(SelMajorActivity selMajorActivity) {
            activity = selMajorActivity;
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    // The list is cleared even when obj is null, so a null result shows an empty
                    // list and loadMajors gets "0".
                    activity.majorList.clear();

                    if (msg.obj != null) {
                        activity.majorList.addAll((ArrayList<SchoolInfoMode>) msg.obj);

                        if (activity.model == 0) {
                            activity.majorList.add(0, new SchoolInfoMode(2, 0, activity.getResources()
                                    .getString(R.string.nolimit)));
                        }
                    }
                    activity.majorAdapter.setItems(activity.majorList);
                    // The size counts the added no-limit entry, so 30 majors in model 0 pass "31".
                    activity.loadMajors(String.valueOf(activity.majorList.size()));
                    break;

                default:
                    break;
            }

        }
    }

/*
 * Shows a bottom popup with two linked wheels: a list of groups and the entries inside the chosen
 * group. The chosen entry's name and id are written into a caller's TextView. One static instance
 * is reused across calls. showSchoolPicker rebuilds it, and reloads through SchoolListLoader
 * (which calls buildPopup), when there is no instance, no built popup, or a different activity or
 * includeUnlimited setting; otherwise it only shows the popup again. The listener classes read and
 * write this object's package-private fields directly, so both indexes must stay within the
 * current arrays. loadMajors separately caches a flat list from MajorListLoader and passes it to a
 * Handler.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeMap;

import lww.qqschool.R;
import elvoto.activity.BaseActivity;
import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.OnWheelScrollListener;
import lww.wecircle.view.pickview.WheelAdapter;
import lww.wecircle.view.pickview.WheelView;

public class SchoolPicker {

    /**
     * schoolIndex selects a key in schoolNames, and majorIndex indexes that key's arrays. Both
     * survive a reshow, so refreshSelection restores the last pick.
     */
    int schoolIndex = 0, majorIndex = 0;
    View popupView;
    WheelView schoolWheel, majorWheel;
    WheelAdapter schoolAdapter, majorAdapter;
    String[] schoolNames;
    BaseActivity activity;
    PopupWindow popupWindow;
    private static SchoolPicker instance;
    TextView valueView;
    /**
     * Raw maps from group name to String[]. majorsBySchool holds display names and schoolIds holds
     * ids at the same positions.
     */
    TreeMap majorsBySchool;
    TreeMap schoolIds;
    ArrayList majorList;
    int anchorViewId;
    int includeUnlimited;

    public SchoolPicker(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Each listener is created once per picker and passed into the adapters. The key listener
     * later removes these same objects from the wheels, so they must not be replaced.
     */
    OnWheelScrollListener schoolScrollListener = new SchoolScrollListener(this);

    OnWheelChangedListener schoolChangedListener = new SchoolChangedListener(this);

    OnWheelScrollListener majorScrollListener = new MajorScrollListener(this);

    OnWheelChangedListener majorChangedListener = new MajorChangedListener(this);

    /**
     * Resets and rebinds both adapters, restores the saved indexes, and rewrites valueView, so
     * that the field matches what the wheels show when the popup reopens.
     */
    private void refreshSelection(Activity activity) {
        schoolAdapter.reset();
        majorAdapter.reset();

        schoolWheel.setViewAdapter(schoolAdapter);
        majorWheel.setViewAdapter(majorAdapter);

        schoolWheel.setCurrentItem(schoolIndex);
        majorWheel.setCurrentItem(majorIndex);

        valueView.setText(((String[]) majorsBySchool
                .get(schoolNames[schoolIndex]))[majorIndex]);
        valueView.setTag(((String[]) schoolIds.get(schoolNames[schoolIndex]))[majorIndex]);
    }

    // Also called by SchoolListLoader once the school list has been parsed.
    void buildPopup(BaseActivity activity) {
        popupView = LayoutInflater.from(activity).inflate(R.layout.type_pop_lay,
                null);
        schoolWheel = (WheelView) popupView.findViewById(R.id.pro_wheel);
        majorWheel = (WheelView) popupView.findViewById(R.id.sch_wheel);
        // The second wheel starts on the first group's entries, which matches schoolIndex 0 on a
        // new picker.
        if (schoolNames != null) {
            schoolAdapter = new WheelAdapter(activity, schoolWheel,
                                             schoolNames, schoolScrollListener,
                                             schoolChangedListener);
            majorAdapter = new WheelAdapter(activity, majorWheel,
                                            (String[]) majorsBySchool
                                                            .get(schoolNames[0]),
                                            majorScrollListener,
                                            majorChangedListener);
        }
        showPopup(activity, anchorViewId);
    }

    /**
     * Both branches end in fetchMajors. An instance created here has no valueView, so a later
     * showSchoolPicker call replaces it.
     */
    public synchronized static void loadMajors(BaseActivity activity,
                                               Handler handler) {
        if (instance == null) {
            instance = new SchoolPicker(activity);
            instance.fetchMajors(activity, handler);
        } else {
            instance.fetchMajors(activity, handler);
        }
    }

    public synchronized static void showSchoolPicker(BaseActivity activity,
                                                     TextView valueView,
                                                     int anchorViewId,
                                                     int includeUnlimited) {
        // A picker whose school list failed to load (no popup built) loads it again.
        if (instance == null || instance.valueView == null || instance.popupView == null
                || instance.includeUnlimited != includeUnlimited
                || instance.activity != activity) {
            // A fresh picker starts with both indexes at 0 and empty maps, which SchoolListLoader
            // fills before it calls buildPopup.
            instance = new SchoolPicker(activity);
            instance.valueView = valueView;
            instance.anchorViewId = anchorViewId;
            instance.includeUnlimited = includeUnlimited;
            instance.majorsBySchool = new TreeMap();
            instance.schoolIds = new TreeMap();
            instance.loadSchools(activity, includeUnlimited);
        } else {
            // Reuse keeps the inflated popupView, the adapters and the saved indexes; only the
            // target TextView and the anchor change.
            instance.valueView = valueView;
            instance.anchorViewId = anchorViewId;
            instance.showPopup(activity, anchorViewId);
        }
    }

    /**
     * The loading dialog shown here is hidden in SchoolListLoader's result handling, which reads
     * schools.txt.
     */
    private void loadSchools(BaseActivity activity, int includeUnlimited) {
        activity.showLoadingDialog(true, R.string.getschs);
        SchoolListLoader evt = new SchoolListLoader(this, activity, includeUnlimited);
        evt.execute(new String[]{"schools.txt"});

    }

    /**
     * When majorList is cached, message 1 is sent at once with no dialog. Otherwise the dialog is
     * shown and MajorListLoader replies later with the same message code.
     */
    private void fetchMajors(BaseActivity activity, Handler handler) {
        if (majorList != null) {
            Message msg = handler.obtainMessage(1);
            msg.obj = majorList;
            handler.sendMessage(msg);
        } else {
            activity.showLoadingDialog(true, R.string.getschs);
            MajorListLoader evt = new MajorListLoader(this, activity, handler);
            evt.execute(new String[]{"major.txt"});
        }
    }

    public void showPopup(BaseActivity activity, int anchorViewId) {
        // A new PopupWindow is created on every show, and the field's reference to any earlier one
        // is replaced.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        // If no view has been inflated yet, the loading dialog is shown instead of a popup.
        if (popupView == null) {
            activity.showLoadingDialog(true, R.string.getschs);
        } else {
            popupView.setFocusableInTouchMode(true);
            ColorDrawable dw = new ColorDrawable(0x0);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setOutsideTouchable(true);
            // anchorViewId must name a view in the activity's current layout, because the popup is
            // placed at the bottom relative to that view.
            popupWindow.showAtLocation((View) activity.findViewById(anchorViewId),
                                       Gravity.BOTTOM, 0, 0);

            // A new key listener is attached on each show, so that Back dismisses this popup and
            // detaches the wheel listeners.
            popupView.setOnKeyListener(new SchoolPopupKeyListener(this));
            refreshSelection((Activity) activity);
        }
    }

}

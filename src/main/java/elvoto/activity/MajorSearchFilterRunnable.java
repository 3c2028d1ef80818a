package elvoto.activity;

import java.util.regex.Pattern;

import lww.qqschool.R;
import lww.elvoto.datamodel.SchoolInfoMode;

/**
 * Filters deptList by the keyword, matched as literal text, into majorList, then shows the major
 * picker.
 */
class MajorSearchFilterRunnable implements Runnable {

    private final EditSchoolInfoActivity activity;
    private final String keyword;

    MajorSearchFilterRunnable(EditSchoolInfoActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {

        activity.majorList.clear();
        if (null != keyword && keyword.length() > 0) {
            try {
                // The keyword is quoted, so it is matched as literal text.
                Pattern pat = Pattern.compile(Pattern.quote(keyword));
                for (int i = 0; i < activity.deptList.size(); i++) {
                    SchoolInfoMode item = activity.deptList.get(i);
                    if (item.matchesName(pat)) {
                        activity.majorList.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Matches show the filtered list. An empty keyword shows the full deptList. No matches
        // reset major_name to "-1".
        if (activity.majorList.size() > 0 && keyword.length() > 0) {
            activity.adapter.setItems(activity.majorList);
            activity.showListWindow(R.id.major_rl);
        } else if (keyword.length() == 0) {
            activity.adapter.setItems(activity.deptList);
            activity.showListWindow(R.id.major_rl);
        } else {
            activity.major_name = "-1";
        }
    }
}

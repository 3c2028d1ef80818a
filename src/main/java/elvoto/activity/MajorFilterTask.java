/*
 * Rebuilds the activity's filteredMajors from majorList by keyword and then chooses what the major
 * adapter shows. It shows the filtered list when there are matches and the full list when the
 * keyword is empty.
 */
package elvoto.activity;

import java.util.regex.Pattern;

import lww.elvoto.datamodel.SchoolInfoMode;

/**
 * Filters the major list by a keyword matched as literal text.
 */
class MajorFilterTask implements Runnable{
        final SelMajorActivity activity;
		private final String keyword;

		MajorFilterTask(SelMajorActivity activity, String keyword) {
			this.activity = activity;
			this.keyword = keyword;
		}

		@Override
        public void run() {
            // Clearing first keeps results from an earlier keyword out of this pass.
            activity.filteredMajors.clear();
            if(keyword != null && keyword.length() > 0){
                try{
                    // The keyword is quoted, so regex characters in it are matched literally.
                    Pattern p = Pattern.compile(Pattern.quote(keyword));

                    for (int i = 0; i < activity.majorList.size(); i++) {
                        SchoolInfoMode info = activity.majorList.get(i);
                        if(info.matchesName(p)){
                            activity.filteredMajors.add(info);
                        }
                    }
                }catch (Exception e){
                    // A pattern error is only printed, and the checks below still run on whatever
                    // was collected.
                    e.printStackTrace();
                }
            }

            if (activity.filteredMajors.size() > 0 && keyword.length() > 0) {
                activity.majorAdapter.setItems(activity.filteredMajors);
            } else if (keyword.length() == 0) {
                activity.majorAdapter.setItems(activity.majorList);
            } else {
                // A non-empty keyword with no match leaves the adapter on its previous items and
                // sets majorId to "-1".
                activity.majorId = "-1";
            }


        }
    }

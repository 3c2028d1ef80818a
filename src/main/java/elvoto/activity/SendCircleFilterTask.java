/*
 * Rebuilds the activity's circleList from newsList on each run, then gives the adapter either the
 * filtered list with the keyword or the full newsList with no filter. It reads and writes the
 * activity's lists and adapter directly.
 */
package elvoto.activity;

import java.util.regex.Pattern;

import lww.elvoto.datamodel.circledataItem;

/**
 * Filters newsList into circleList by a keyword matched as literal text.
 */
class SendCircleFilterTask implements Runnable{
        final SelSendNewsCirActivity activity;
		private final String keyword;

		SendCircleFilterTask(SelSendNewsCirActivity activity, String keyword) {
			this.activity = activity;
			this.keyword = keyword;
		}

		@Override
        public void run() {
            activity.circleList.clear();
            if(keyword != null && keyword.length() > 0){
                try{
                    // The keyword is quoted, so it is matched as literal text.
                    Pattern p = Pattern.compile(Pattern.quote(keyword));
                    // p2 anchors the quoted keyword at the start of the text. What item.matches
                    // does with each pattern is decided by circledataItem.
                    Pattern p2 = Pattern.compile("^"+Pattern.quote(keyword));

                    for (int i = 0; i < activity.newsList.size(); i++) {
                        circledataItem item = activity.newsList.get(i);
                        if(item.matches(p,p2))
                            activity.circleList.add(item);
                    }
                }catch (Exception e){
                    // A failure part-way leaves circleList holding the items added so far, and
                    // those are still shown under the keyword.
                    e.printStackTrace();
                }
            }


            // With an empty keyword, circleList stays empty, so the full newsList is shown. With a
            // keyword, the filtered list is shown even when it is empty. For example, a keyword
            // "ab" that matches nothing sets the filter "ab" and an empty list, not every circle.
            if (activity.circleList.size() > 0 || (keyword != null && keyword.length() > 0)) {
                activity.adapter.setFilter(keyword);
                activity.adapter.setCircles(activity.circleList);
            } else {
                activity.adapter.setFilter((String) null);
                activity.adapter.setCircles(activity.newsList);
            }

        }
    }

/*
 * Filters SelUpCirActivity's circleList by keyword into searchResultList and hands the result and
 * keyword to the adapter. Each run clears searchResultList first. Each circle decides whether it
 * matches through matchKeyword, given a contains pattern and a start-anchored pattern.
 */
package elvoto.activity;

import java.util.regex.Pattern;

import lww.elvoto.datamodel.UpCirListItem;

class UpCirFilterTask implements Runnable {
    final SelUpCirActivity         activity;
    private final String        keyword;

    UpCirFilterTask(final SelUpCirActivity selUpCirActivity,final String keyword){
         activity = selUpCirActivity;
         this.keyword = keyword;
    }

    public void run() {
        activity.searchResultList.clear();

        if (keyword != null && keyword.length() > 0) {

            try {
                // The keyword is quoted and matched as literal text.
                Pattern pattern = Pattern.compile(Pattern.quote(keyword));
                Pattern prefixPattern = Pattern.compile("^" + Pattern.quote(keyword));

                for (int i = 0; i < activity.circleList.size(); i++) {
                    UpCirListItem circle = activity.circleList.get(i);
                    if (circle.matchKeyword(pattern, prefixPattern)) {
                        activity.searchResultList.add(circle);
                    }
                }
            } catch (Exception e) {
                // An exception while matching is logged, and whatever matched so far stays in
                // searchResultList.
                e.printStackTrace();
            }
        }

        // keyword must not be null: a null keyword passes the first check but throws here. A
        // non-empty keyword shows searchResultList even when nothing matched. Only an empty
        // keyword restores circleList and clears the adapter's keyword.
        if (activity.searchResultList.size() > 0 || keyword.length() > 0) {
            activity.adapter.setKeyword(keyword);
            activity.adapter.setItems(activity.searchResultList);
        } else {
            activity.adapter.setKeyword(null);
            activity.adapter.setItems(activity.circleList);
        }
    }
}

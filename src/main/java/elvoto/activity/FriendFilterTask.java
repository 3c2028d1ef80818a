package elvoto.activity;

import java.util.regex.Pattern;

import lww.elvoto.datamodel.FrienddataItem;

/**
 * Filters friends by keyword into tempList, then gives the adapter whichever list applies.
 */
class FriendFilterTask implements Runnable {
    final ElvotoFriendsActivity    activity;
    private final String        keyword;

    FriendFilterTask(final ElvotoFriendsActivity elvotoFriendsActivity, final String keyword){
        activity = elvotoFriendsActivity;
        this.keyword = keyword;
    }

    public void run() {
        activity.tempList.clear();

        if (keyword != null && keyword.length() > 0) {

            try {
                // The keyword is quoted and matched as literal text. An invalid pattern is caught
                // and leaves tempList empty.
                Pattern pattern = Pattern.compile(Pattern.quote(keyword));
                Pattern prefixPattern = Pattern.compile("^" + Pattern.quote(keyword));

                for (int i = 0; i < activity.friends.size(); i++) {
                    FrienddataItem f = activity.friends.get(i);
                    if (f.matchKeyword(pattern, prefixPattern)) {
                        activity.tempList.add(f);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-empty keyword always shows tempList, even when it is empty. An empty keyword
        // restores the full list with no highlight. sortAndGroup's return value is not used
        // here.
        if (activity.tempList.size() > 0 || keyword.length() > 0) {
            activity.adapter.setKeyword(keyword);
            activity.sortAndGroup(activity.tempList);
            activity.adapter.setItems(activity.tempList);
        } else {
            activity.adapter.setKeyword(null);
            activity.sortAndGroup(activity.friends);
            activity.adapter.setItems(activity.friends);
        }
    }
}

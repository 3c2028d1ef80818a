/*
 * Filters the chat record list by a keyword. Entries that matchesSearch accepts for the literal
 * pattern and the start-anchored pattern are collected into friendList, and the adapter shows that
 * list with the keyword as filter text. A null or empty keyword restores the full chatList with no
 * filter text.
 */
package elvoto.activity;

import java.util.regex.Pattern;

import lww.elvoto.datamodel.SearchableContact;

class RecordFilterTask implements Runnable {
    final ChatRecordsActivity activity;
    private final String keyword;

    RecordFilterTask(ChatRecordsActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public void run() {
        // friendList is cleared first, so results from a previous keyword never carry over.
        activity.friendList.clear();
        if (keyword != null && keyword.length() > 0) {
            try {
                // The keyword is matched literally, and the second pattern anchors it at the start.
                Pattern pattern = Pattern.compile(Pattern.quote(keyword));
                Pattern pattern2 = Pattern.compile("^" + Pattern.quote(keyword));
                for (int index = 0; index < activity.chatList.size(); index++) {
                    SearchableContact contact = (SearchableContact) activity.chatList.get(index);
                    if (contact.matchesSearch(activity, pattern, pattern2)) {
                        activity.friendList.add(contact);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A non-empty keyword with no matches still shows the empty friendList rather than
        // chatList.
        if (activity.friendList.size() <= 0 && (keyword == null || keyword.length() <= 0)) {
            activity.adapter.setFilterText(null);
            activity.adapter.setData(activity.chatList);
        } else {
            activity.adapter.setFilterText(keyword);
            activity.adapter.setData(activity.friendList);
        }
    }
}

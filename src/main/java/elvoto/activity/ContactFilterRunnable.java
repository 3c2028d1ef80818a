/*
 * Filters the contact list of PhoneContactsActivity by a search keyword and refreshes its adapter.
 * The activity's tempList serves as the result buffer, so it is cleared at the start of every run.
 * An empty or null keyword restores the full list from ContactUtil. Otherwise each entry of
 * contactItems is tested with matchSearch, the matches are sorted with InitialComparator and
 * shown, and the list view is hidden when nothing matches. notifyDataSetChanged runs at the end in
 * every case.
 */
package elvoto.activity;

import android.view.View;

import java.util.Collections;
import java.util.regex.Pattern;

import lww.elvoto.datamodel.ContactSearchResult;
import app.elvoto.utils.ContactUtil;

final class ContactFilterRunnable implements Runnable {
    final PhoneContactsActivity activity;
    private final String keyword;

    ContactFilterRunnable(PhoneContactsActivity activity, String str) {
        this.activity = activity;
        this.keyword = str;
    }

    @Override
    public void run() {
        this.activity.tempList.clear();
        if (this.keyword == null || this.keyword.length() <= 0) {
            this.activity.contactAdapter.setSearchKey(this.keyword);
            this.activity.contactAdapter.setContacts(ContactUtil.getInstance().contacts);
            this.activity.contactList.setVisibility(View.VISIBLE);
        } else {
            // Upper-casing means matchSearch receives upper-case patterns; for example "ab"
            // becomes AB and ^AB.
            String value = this.keyword.toUpperCase();
            try {
                // The keyword is matched literally, not as a regular expression
                Pattern p = Pattern.compile(Pattern.quote(value));
                // This second pattern only matches at the start of the input it is applied to.
                Pattern prefixp = Pattern.compile("^" + Pattern.quote(value));
                for (int i = 0; i < this.activity.contactItems.size(); i++) {
                    ContactSearchResult dat = (ContactSearchResult) this.activity.contactItems.get(i);
                    if (dat.matchSearch(p, prefixp)) {
                        this.activity.tempList.add(dat);
                    }
                }
            } catch (Exception e) {
                // A failure here is logged, and whatever matched so far stays in tempList.
                e.printStackTrace();
            }
            // When nothing matches, the adapter keeps its previous contacts and only the list is
            // hidden.
            if (this.activity.tempList.size() == 0) {
                this.activity.contactList.setVisibility(View.GONE);
            } else {
                try {
                    Collections.sort(this.activity.tempList, new InitialComparator(this.activity));
                } catch (Exception e2) {
                    // A failed sort is only logged, and the unsorted matches are still shown.
                    e2.printStackTrace();
                }
                this.activity.contactAdapter.setContacts(this.activity.tempList);
                this.activity.contactAdapter.setSearchKey(this.keyword);
                this.activity.contactList.setVisibility(View.VISIBLE);
            }
        }
        this.activity.contactAdapter.notifyDataSetChanged();
    }
}

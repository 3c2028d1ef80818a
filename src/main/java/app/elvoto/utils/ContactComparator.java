/*
 * Orders contact search results by display name for sorting, so that entries in the "#" bucket
 * come after the letter buckets.
 */
package app.elvoto.utils;

import java.util.Comparator;

import lww.elvoto.datamodel.ContactSearchResult;

class ContactComparator implements Comparator {
    final ContactUtil contactUtil;

    public int compareContacts(ContactSearchResult contactSearchResult, ContactSearchResult contactSearchResult1) {
        String s = contactSearchResult.displayName;
        String s1 = contactSearchResult1.displayName;
        // "#" sorts before letters by char code, so negating moves it last: "#" against "A" gives
        // a negative value, which becomes positive.
        if ("#".equals(s) || "#".equals(s1))
            return -s.compareTo(s1);
        else
            return s.compareTo(s1);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareContacts((ContactSearchResult) obj, (ContactSearchResult) obj1);
    }

    ContactComparator(ContactUtil contactUtil1) {
        contactUtil = contactUtil1;

    }
}

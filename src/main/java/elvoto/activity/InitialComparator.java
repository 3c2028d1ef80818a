/*
 * Comparator that ContactFilterRunnable uses to order the filtered ContactSearchResult entries. As
 * a raw Comparator it casts both arguments, so it may only compare ContactSearchResult values.
 */
package elvoto.activity;

import java.util.Comparator;

import lww.elvoto.datamodel.ContactSearchResult;

final class InitialComparator implements Comparator {
    final PhoneContactsActivity activity;

    InitialComparator(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByInitial((ContactSearchResult) lhs, (ContactSearchResult) rhs);
    }

    // Orders by where the first matched character appears in each name
    public int compareByInitial(ContactSearchResult c1, ContactSearchResult c2) {
        // If either entry has no prefixMatch, the pair counts as equal. For example, "Li Ming" and
        // "Ming", both with a prefixMatch starting with M, give indexes 3 and 0, so "Ming" sorts
        // first. A character missing from the name gives -1 and sorts first.
        if (!(c1.prefixMatch == null || c2.prefixMatch == null)) {
            return Integer.valueOf(c1.name.indexOf(c1.prefixMatch.charAt(0))).compareTo(Integer.valueOf(c2.name.indexOf(c2.prefixMatch.charAt(0))));
        }
        return 0;
    }
}

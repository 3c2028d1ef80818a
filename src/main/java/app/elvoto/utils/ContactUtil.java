/*
 * Loads phone numbers from the contacts provider into the shared, sorted contacts list.
 * loadContacts normalizes each number and drops repeats of the same name and number. It lets
 * setPinyin derive a name, initials and a display bucket from the sort key. Rows keyed by an ASCII
 * letter are kept only for mobile numbers, and the others form the # bucket, where adjacent rows
 * for one name may merge. Results replace the list contents under its lock and are then sorted
 * with ContactComparator.
 */
package app.elvoto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.datamodel.PhoneData;

public class ContactUtil {
    public List contacts = new ArrayList();
    private static ContactUtil instance;
    public static boolean querying;
    /**
     * Maps a normalized number to the latest result made for it; it is rebuilt on each load, so
     * repeats are only found within one query.
     */
    private HashMap contactMap;

    /**
     * A leading 86 is cut first, then every +86, hyphen, percent sign, space and tel: is removed,
     * so "+86 123-4567" becomes "1234567". Null comes back as null.
     */
    public static String normalizePhone(String number) {
        if (number != null) {
            if (number.startsWith("86")) {
                number = number.substring(2);
            }
            number = number.replace("+86", "");
            number = number.replaceAll("-", "");
            number = number.replaceAll("%", "");
            number = number.replaceAll(" ", "");
            number = number.replace("tel:", "");
        }
        return number;
    }

    private ContactUtil() {
    }


    public static ContactUtil getInstance() {
        if (instance == null) {
            instance = new ContactUtil();
        }
        return instance;
    }

    /**
     * 中文转拼音与title字段分割
     *
     * @return 是否是 “#”类
     */
    private boolean setPinyin(ContactSearchResult contactSearchResult,
                              String sortKey) {
        boolean flag = false;
        try {
            // Each ideograph from U+4E00 to U+9FA5 becomes "::", so a length change means the key
            // mixes letters and ideographs. An empty key matches no branch and returns false; a
            // null key throws, is logged, and returns false.
            String tt1 = sortKey.replaceAll("[\u4e00-\u9fa5]", "::");
            if (tt1 != null && tt1.length() > 0) {
                char firstChar = sortKey.charAt(0);

                if ((firstChar >= 97 && firstChar <= 122)
                        || (firstChar >= 65 && firstChar <= 90)) {
                    // Example: "BEI 北 JING 京" becomes "BEI :: JING ::" and splits into "BEI " and
                    // " JING ", since split drops the trailing empty piece. This yields name
                    // "BeiJing", pinyin "BJ" and display name "B".
                    if (tt1.length() != sortKey.length()) {
                        String[] tt2 = tt1.split("::");
                        StringBuilder t1 = new StringBuilder();
                        StringBuilder t2 = new StringBuilder();
                        for (String aTt2 : tt2) {
                            String tt3 = aTt2.replaceAll(" ", "");
                            tt3 = capitalize(tt3);
                            // An empty piece, as between two adjacent ideographs, adds no initial.
                            String ttt3 = tt3.length() > 0 ? tt3.substring(0, 1) : "";
                            t1.append(tt3);
                            t2.append(ttt3);
                        }
                        String t3 = t1.toString();
                        String t4 = t2.toString();
                        contactSearchResult.name = t3;
                        contactSearchResult.pinyin = t4;
                        contactSearchResult.hidden = false;
                        if (t4.length() > 0) {
                            contactSearchResult.displayName = t4.substring(0, 1).toUpperCase();
                        } else {
                            contactSearchResult.displayName = "#";
                        }
                    } else {
                        // Letters only: the whole key is the name, its upper-cased first letter is
                        // both pinyin and bucket, and hidden is set.
                        String temp = sortKey.substring(0, 1);
                        contactSearchResult.name = sortKey;
                        contactSearchResult.pinyin = temp.toUpperCase();
                        contactSearchResult.displayName = temp.toUpperCase();
                        contactSearchResult.hidden = true;
                    }
                } else {
                    // A key starting with a digit, symbol or ideograph goes to the # bucket with
                    // its raw first character as pinyin; only this branch returns true.
                    contactSearchResult.name = sortKey;
                    contactSearchResult.pinyin = firstChar + "";
                    contactSearchResult.displayName = "#";
                    flag = true;
                }
            }
        } catch (Exception e) {

            LogUtils.error("ContactUtil", "setPinYin (" + sortKey + ") e =" + e.toString());
        }

        return flag;
    }

    /*
     * 首字母大写，其余小写
     */
    private String capitalize(String str) {
        // Strings of length 0 or 1 are returned unchanged, so a lone lowercase letter stays
        // lowercase, while "bEI" becomes "Bei".
        if (str.length() <= 1) {
            return str;
        } else {
            StringBuilder temp = new StringBuilder();
            String t1 = str.substring(0, 1);
            String t2 = str.substring(1, str.length());
            t1 = t1.toUpperCase();
            t2 = t2.toLowerCase();

            temp.append(t1).append(t2);
            return temp.toString();

        }
    }

    /**
     * Returns null when the stored text is empty or is not a valid JSON array.
     */
    public JSONArray getEnshrineList(Context context) {
        String eshrineList = getPrefs(context).getString("enshrine", "");
        try {
            if (eshrineList != "") {
                JSONArray enshrineListJson = new JSONArray(eshrineList);
                return enshrineListJson;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    public SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("com.wyt.enshrine",
                Context.MODE_PRIVATE);
    }

    /**
     * 从通讯录读取联系人列表
     */
    public void loadContacts(Context context) {
        JSONArray enshrineList = getEnshrineList(context);
        Cursor phones = null;
        try {
            querying = false;
            long stime = System.currentTimeMillis();
            Uri uri = Uri.parse("content://com.android.contacts/data/phones");
            String[] projection = new String[]{"display_name", "data1",
                    "data2", "sort_key"};
            String selection = "data2=2";
            String sortOrder = "sort_key COLLATE LOCALIZED asc";// 联系人排序

            phones = context.getContentResolver().query(uri, projection,
                    selection, null, sortOrder);

            List list1 = new ArrayList();

            contactMap = new HashMap<String, ContactSearchResult>();
            List list2 = new ArrayList();

            LogUtils.debug("ContactUtil", "cursor size=" + phones.getCount());
            while (phones.moveToNext()) {

                String name = phones.getString(0);
                String phone = phones.getString(1);
                int type = phones.getInt(2);
                String sortKey = phones.getString(3);

                LogUtils.debug("ContactUtil", "name=" + name + "  phone=" + phone
                        + "  type=" + type + "  sortKey=" + sortKey);

                if (phone != null) {
                    phone = normalizePhone(phone);
                    //过滤重复
                    if (contactMap.containsKey(phone)) {
                        ContactSearchResult old = (ContactSearchResult) contactMap.get(phone);
                        // A row is skipped only when its number was seen before under the same
                        // name, which result.number holds; another name gets a new result that
                        // takes over the map entry.
                        if (name != null && name.equals(old.number)) {
                            continue;
                        }
                    }

                    ContactSearchResult result = new ContactSearchResult();
                    result.number = name;
                    result.addSorted(new PhoneData(phone, type, -1));

                    boolean isStartWithJingHao = setPinyin(result, sortKey);

                    if (enshrineList != null) {
                        if (!enshrineList.isNull(-1)) {
                            result.checked = true;
                        }
                    }

                    if (isStartWithJingHao) { // 归入#类
                        int listSize2 = list2.size();
                        // Adjacent # rows with the same name add their number to the previous
                        // result, so one contact with several numbers stays one entry.
                        if (listSize2 > 0 && name != null && name.equals(((ContactSearchResult) list2.get(listSize2 - 1)).number)) {
                            ((ContactSearchResult) list2.get(listSize2 - 1)).addSorted(new PhoneData(phone, type, -1));
                        } else {
                            list2.add(result);
                        }
                    } else {
                        // Letter-keyed rows need a number that CommonUtils.isMobileNumber accepts;
                        // # rows skip this test.
                        if (CommonUtils.isMobileNumber(phone)) {
                            list1.add(result);
                        }
                    }
                    // Stores this row's own result even when it was merged into an earlier one or
                    // kept in neither list.
                    contactMap.put(phone, result);
                }
            }

            // Old contents are replaced under the list's lock, letter entries first. The stable
            // Collections.sort that follows keeps the query's sort_key order within each display
            // letter, and ContactComparator puts # entries last.
            synchronized (contacts) {
                contacts.clear();
                contacts.addAll(list1);
                contacts.addAll(list2);
            }

            LogUtils.debug("ContactUtil", "list size=" + contacts.size()
                    + "  tmpList size=" + list1.size() + "  jinHaoList size="
                    + list2.size());
            //排序
            Collections.sort(contacts, new ContactComparator(this));

            long etime = System.currentTimeMillis() - stime;
            LogUtils.debug("ContactUtil", "loading total time = " + etime
                    + "===contactListSize==" + contacts.size());


        } catch (Exception e) {
            // A null cursor fails at getCount before contacts is touched; this and any other
            // exception are only logged, and finally closes any open cursor.
            LogUtils.error("ContactUtil", "initContacts exception:" + e.toString());
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
    }
}

/*
 * Turns Unix timestamps into display strings: full or dotted date-times, and Chinese-style labels
 * that depend on how far the stamp lies from now. formatDateTime builds its date prefix through
 * formatChineseDate and takes its clock part from a fixed-width pattern, while formatRelativeTime
 * reuses formatDotDateTime and splits that output back into fields. The relative methods read the
 * current clock themselves, and the SimpleDateFormat instances use the default time zone, so
 * results shift with the clock and zone. The class holds no state.
 */
package app.elvoto.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    // 用于格式化日期,
    public static String formatDateTime(int time) {
        // time is whole seconds since the epoch; toMillis widens it to long before scaling to
        // milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date = null;
        try {
            long NowTime = new Date().getTime();
            long delatTime = NowTime / 1000 - time;
            long miniuts = delatTime / 60;

            Timestamp nowtime = new Timestamp(System.currentTimeMillis());// 获得系统当前时间
            Timestamp timeStampDate = new Timestamp(toMillis(time));

            date = sdf.format(timeStampDate);
            String dateString = date;
            // The pattern has a fixed width, so characters 11 to 16 are always "HH:mm".
            date = date.substring(11, 16); // 取得时间


            // There is no separator: for today the prefix is empty and the result is "14:05", and
            // for yesterday it is "昨天14:05".
            date = formatChineseDate(dateString.substring(0, 4),
                    dateString.substring(5, 7), dateString.substring(8, 10)) + date;

        } catch (Exception e1) {

            // On an exception the method returns whatever date held at that point, which is null
            // if formatting never finished.
            e1.printStackTrace();
        }

        return date;
    }

    // 用于格式化日期,
    public static String formatDateTime(long time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date = null;
        try {
            long NowTime = new Date().getTime();

            // A 10-digit value is taken as seconds and scaled, so 1700000000 becomes
            // 1700000000000; any other length is used as milliseconds.
            if (String.valueOf(time).length() == 10)
                time = time * 1000;
            long delatTime = NowTime / 1000 - time;
            long miniuts = delatTime / 60;

            Timestamp nowtime = new Timestamp(System.currentTimeMillis());// 获得系统当前时间
            Timestamp timeStampDate = new Timestamp(time);

            date = sdf.format(timeStampDate);
            String dateString = date;
            date = date.substring(11, 16); // 取得时间


            // A space separates the two parts here, so a timestamp from today, with an empty
            // prefix, gives " 14:05" with a leading space.
            date = formatChineseDate(dateString.substring(0, 4),
                    dateString.substring(5, 7), dateString.substring(8, 10)) + " " + date;

        } catch (Exception e1) {

            e1.printStackTrace();
        }

        return date;
    }

    /**
     * datetime holds epoch seconds as text; null gives "", and non-numeric text throws
     * NumberFormatException to the caller.
     */
    public static String formatDotDateTime(String datetime) {
        if (datetime == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return sdf.format(new Timestamp(Long.parseLong(datetime) * 1000));
    }

    /**
     * Same seconds-to-millis parsing as formatDotDateTime, but only the date part is formatted.
     */
    public static String formatDotDate(String datetime) {
        if (datetime == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Timestamp(Long.parseLong(datetime) * 1000));
    }

    /**
     * datetime holds epoch seconds as text; type 0 joins the date and the year or clock part with
     * a space, and any other value joins them with a newline.
     */
    public static String formatRelativeTime(String datetime, int type) {
        // The literal string "null" is treated like a missing value.
        if (datetime == null || datetime.length() == 0 || datetime.equals("null")) {
            return "";
        }

        String relativeTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 从时间戳中得到的时差，单位s
        long deltaTime = System.currentTimeMillis() / 1000 - Long.parseLong(datetime);

        // The current date is rendered with dashes so that its year, month and day can be compared
        // field by field with the stamp's fields.
        String curTime = sdf.format(new Date(System.currentTimeMillis()));

        String[] curDateTime = curTime.split(" ");
        String[] curDates = curDateTime[0].split("-");
        String[] curTimes = curDateTime[1].split(":");

        // formatDotDateTime gives "yyyy.MM.dd HH:mm:ss", so dates holds year, month and day, and
        // times holds hour, minute and second.
        String[] DateTime = formatDotDateTime(datetime).split(" ");
        String[] dates = DateTime[0].split("\\.");
        String[] times = DateTime[1].split(":");

        // Strips leading zeros, so "07" becomes "7" and "10" stays "10".
        dates[1] = dates[1].replaceFirst("^0*", "");
        dates[2] = dates[2].replaceFirst("^0*", "");

        // Years are counted as 365-day blocks, so a delta of 400 days gives t3 = 1 and the year is
        // appended.
        int t3 = (int) (deltaTime / 60 / 60 / 24 / 365);
        if (t3 > 0) {
            StringBuffer t31 = new StringBuffer(dates[1]).append("月").
                    append(dates[2]).append("日");
            if (type == 0) {
                t31.append(" ");
            } else {
                t31.append("\n");
            }
            t31.append(dates[0]).append("年");
            relativeTime = t31.toString();
        } else {
            // Because a delta of 365 days already counts as one year above, this branch covers 2
            // to 364 elapsed days. The year is shown only when the calendar year differs.
            t3 = (int) (deltaTime / 60 / 60 / 24);
            if (t3 >= 2 && t3 <= 365) {
                t3 = Integer.parseInt(curDates[0]) - Integer.parseInt(dates[0]);
                if (t3 < 1) {
                    relativeTime = new StringBuffer(dates[1]).append("月").
                            append(dates[2]).append("日").toString();
                } else {
                    StringBuffer sb = new StringBuffer(dates[1]).append("月").
                            append(dates[2]).append("日");
                    if (type == 0) {
                        sb.append(" ");
                    } else {
                        sb.append("\n");
                    }

                    sb.append(dates[0]).append("年");

                    relativeTime = sb.toString();
                }

            } else if (t3 > 0 && t3 < 2) {
                // Exactly one full day has elapsed; only the day-of-month numbers are compared to
                // decide between "昨天" and a plain date.
                t3 = Integer.parseInt(curDates[2]) - Integer.parseInt(dates[2]);
                if (t3 == 1) {
                    StringBuffer sb = new StringBuffer(times[0]).append(":").
                            append(times[1]);
                    if (type == 0) {
                        sb.append(" ");
                    } else {
                        sb.append("\n");
                    }
                    sb.append("昨天");
                    relativeTime = sb.toString();
                } else {
                    relativeTime = new StringBuffer(dates[1]).append("月").
                            append(dates[2]).append("日").toString();
                }
            } else {
                // Under one day: for example, a delta of 7200 s gives 2, which becomes "2小时前"
                // unless the day-of-month numbers differ by one.
                t3 = (int) (deltaTime / 60 / 60);
                if (t3 > 0) {
                    if (Integer.parseInt(curDates[2]) - Integer.parseInt(dates[2]) == 1) {
                        StringBuffer sb = new StringBuffer(times[0]).append(":").
                                append(times[1]);
                        if (type == 0) {
                            sb.append(" ");
                        } else {
                            sb.append("\n");
                        }
                        sb.append("昨天");
                        relativeTime = sb.toString();
                    } else {
                        relativeTime = new StringBuffer(String.valueOf(t3)).append("小时前").toString();
                    }
                } else {
                    // A delta of 90 s gives 1, so the result is "1分钟前".
                    t3 = (int) (deltaTime / 60);
                    if (t3 > 0) {
                        relativeTime = new StringBuffer(String.valueOf(t3)).append("分钟前").toString();
                    } else {
                        t3 = (int) deltaTime;
                        if (t3 > 0) {
                            relativeTime = new StringBuffer(String.valueOf(t3)).append("秒前").toString();
                        } else {
                            // Reached for a delta of zero or less, so timestamps in the future
                            // also give "刚刚".
                            relativeTime = "刚刚";
                        }
                    }
                }
            }
        }
        return relativeTime;
    }

    /**
     * Inputs are zero-padded strings cut from a "yyyy-MM-dd" date. The label is empty for today,
     * "昨天" for yesterday, and a month-day or year-month-day text otherwise.
     */
    public static String formatChineseDate(String dateYear, String dateMon, String dateDay) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date d = new Date();
        String date = sdf.format(d);
        String nowYear = date.substring(0, 4).toString();
        String nowMon = date.substring(5, 7).toString();
        String nowDay = date.substring(8, 10).toString();
        String showDate;

        // The day difference is taken only within the same year and month, so a day-of-month gap
        // of 1 means yesterday.
        if (nowYear.equals(dateYear) && dateMon.equals(nowMon)) {
            switch (Integer.parseInt(nowDay) - Integer.parseInt(dateDay)) {
                case 0:
                    showDate = "";
                    break;
                case 1:
                    showDate = "昨天";
                    break;
                default:
                    // Keeps the padding, so month "03" and day "07" give "03月07日".
                    showDate = dateMon + "月" + dateDay + "日";
            }
        } else {
            // For any earlier year, parseInt drops the padding, so month "03" and day "07" become
            // "3月7日" after the year.
            int year = Integer.parseInt(nowYear) - Integer.parseInt(dateYear);
            if (year >= 1) {
                showDate = Integer.parseInt(dateYear) + "年" + Integer.parseInt(dateMon) + "月" + Integer.parseInt(dateDay) + "日";
            } else {
                // Reached for the same year but a different month, or for a year after the current
                // one.
                showDate = dateMon + "月" + dateDay + "日";
            }
        }
        return showDate;
    }

    public static long toMillis(int time) {
        // The cast comes before the multiplication: 1,700,000,000 * 1000 would overflow int, but
        // as a long it gives 1,700,000,000,000.
        return (long) time * 1000;
    }
}

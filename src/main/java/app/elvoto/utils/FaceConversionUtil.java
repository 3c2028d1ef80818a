/*
 * Maps emoji codes to drawable resources, builds the pages of an emoji picker and turns bracketed
 * codes in text into inline images. init reads the emoji asset lines. loadFaces fills a
 * character-to-key map, a key-to-resource-name map and a list of faces whose drawable exists, then
 * cuts that list into pages. convertExpressions finds [..] tokens, resolves each through both maps
 * and attaches an ImageSpan sized by level. Until init runs, every lookup misses and no pages
 * exist.
 */
package app.elvoto.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.qqschool.DrawableIds;
import lww.qqschool.R;
import lww.elvoto.datamodel.ProfileInfo;

/**
 * 表情转换工具类
 */
public class FaceConversionUtil {

    /**
     * Faces per page; buildPage adds a delete icon after them, so each page holds 21 entries.
     */
    private int pageSize = 20;
    private static FaceConversionUtil instance;
    private HashMap faceKeyToResName = new HashMap();
    /**
     * Maps an emoji character to its key; lookups try this map first and fall back to treating the
     * input as a key.
     */
    private HashMap faceCharToKey = new HashMap();
    private List<ProfileInfo> faceList = new ArrayList();

    public List pages = new ArrayList<ArrayList<ProfileInfo>>();


    private FaceConversionUtil() {
    }

    public static FaceConversionUtil getInstance() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    private void loadFaces(List emojiList, Context context) {

        if (emojiList != null) {
            try {
                for (Object o : emojiList) {
                    String line = (String) o;

                    // Lines must read name.ext,key,character; fewer fields or a name without a dot
                    // throws, which ends loading at that line and skips building pages.
                    String[] faceInfo = line.split(",");
                    String resFullName = faceInfo[0];
                    String resKey = faceInfo[1]; // 表情对应的字符串
                    String charact = faceInfo[2]; // 表情对应的字符

                    String pasName = resFullName.substring(0, resFullName.lastIndexOf("."));

                    faceKeyToResName.put(resKey, pasName);

                    faceCharToKey.put(charact, resKey);

                    // A code whose drawable is not found stays in both maps but gets no picker
                    // entry.
                    int i = context.getResources().getIdentifier(pasName, "drawable", context.getPackageName());
                    if (i != 0) {
                        ProfileInfo emojiInfo = new ProfileInfo();
                        emojiInfo.setLevel(i);

                        emojiInfo.setSubtitle(resKey);
                        emojiInfo.setTitle(charact);
                        emojiInfo.setDetail(pasName);

                        faceList.add(emojiInfo);
                    }
                }

                // Rounds up: 45 faces give 3 pages, 40 faces give 2.
                // 0 faces give 1.
                int allPageCount = Math.max(1, (int) Math.ceil(faceList.size() / (double) pageSize));

                for (int i = 0; i < allPageCount; i++) {
                    pages.add(buildPage(i));
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    private List<ProfileInfo> buildPage(int index) {
        // Example with 45 faces: page 2 takes items 40 to 44, pads 15 blank entries to reach 20,
        // then appends the delete icon. Padding always reaches pageSize, so every page, even the
        // one built for zero faces, ends with that icon.
        int startIndex = index * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > faceList.size()) {
            endIndex = faceList.size();
        }

        List<ProfileInfo> tmpPage = new ArrayList();

        tmpPage.addAll(faceList.subList(startIndex, endIndex));

        if (tmpPage.size() < pageSize) {
            for (int i = tmpPage.size(); i < pageSize; i++) {
                tmpPage.add(new ProfileInfo());
            }
        }

        if (tmpPage.size() == pageSize) {
            ProfileInfo emojiInfo = new ProfileInfo();
            emojiInfo.setLevel(R.drawable.face_del_icon);
            tmpPage.add(emojiInfo);
        }


        return tmpPage;
    }


    public SpannableString buildIconString(Context context, int type, String key) {
        // Returns null for an empty key; otherwise one span draws resource id type at its
        // intrinsic size across the whole key.
        SpannableString spannableString = null;
        if (TextUtils.isEmpty(key)) {

        } else {
            Resources res = context.getResources();
            Drawable drawable = res.getDrawable(type);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString = new SpannableString(key);
            spannableString.setSpan(span, 0, key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    public SpannableString replaceExpressions(Context context,
                                              SpannableString spannableString, Pattern patten, int start, int level)
            throws IllegalAccessException, NoSuchFieldException {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // Matches before start were handled by an earlier call.
            if (matcher.start() < start) {
                continue;
            }
            String resKey = (String) faceCharToKey.get(key);

            if (resKey == null || resKey.length() <= 0) {
                resKey = key;
            }

            String pasName = (String) faceKeyToResName.get(resKey);

            if (TextUtils.isEmpty(pasName)) {
                continue;
            }
            int i = context.getResources().getIdentifier(pasName, "drawable", context.getPackageName());
            if (i == 0) {
                continue;
            }
            // A name found by getIdentifier but absent from DrawableIds throws
            // NoSuchFieldException up to convertExpressions, which ends conversion with the
            // earlier spans kept.
            ImageSpan span = createImageSpan(context, pasName, level);

            int end = matcher.start()
                    + key.length();
            spannableString.setSpan(span, matcher.start(), end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Each call spans one face, recurses from its end and breaks. Example with both codes
            // known, "[a][b]": [a] gets 0 to 3, the next call skips it and spans [b] from 3 to 6,
            // then stops because 6 is the length.
            if (end < spannableString.length()) {

                replaceExpressions(context, spannableString, patten, end,
                        level);

            }
            break;
        }

        return spannableString;
    }

    public SpannableString convertExpressions(Context context, String str, int level) {

        SpannableString spannableString = new SpannableString(str);
        // Matches [ plus one or more characters other than ] plus ].
        Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
                Pattern.CASE_INSENSITIVE);
        try {
            replaceExpressions(context, spannableString, sinaPatten, 0, level);
        } catch (Exception e) {
            LogUtils.error("dealExpression", e.getMessage());
        }

        return spannableString;
    }

    public String toCharacters(String key) {
        // Replaces every occurrence of each picker face's key with its character, in faceList
        // order; codes without a found drawable stay as text.
        for (ProfileInfo ce : faceList) {
            if (key.contains(ce.getSubtitle())) {
                LogUtils.debug("FaceConversionUtil", "ce.getKey()=" + ce.getSubtitle() + "ce.getCharacter()=" + ce.getTitle());
                key = key.replace(ce.getSubtitle(), ce.getTitle());
            }
        }

        return key;
    }

    public void init(Context context) {
        List list = FileUtil.readEmojiList(context);
        loadFaces(list, context);
    }

    public ImageSpan createImageSpan(Context context, String pasName, int level) throws NoSuchFieldException, IllegalAccessException {
        Field field = DrawableIds.class.getDeclaredField(pasName);
        // The field is static, so the object argument is ignored.
        int index = field.getInt(DrawableIds.class);

        Drawable d = context.getResources().getDrawable(index);
        // Level 1 keeps the intrinsic size; otherwise names starting with pig are divided by 2.2
        // and others by 1.5, so a 50-pixel image becomes 22 or 33 pixels.
        if (level == 1) {
            d.setBounds(0, 0, d.getIntrinsicWidth(),
                    d.getIntrinsicHeight());
        } else {
            if (pasName.startsWith("pig")) {
                d.setBounds(0, 0, (int) (d.getIntrinsicWidth() / 2.2),
                        (int) (d.getIntrinsicHeight() / 2.2));//设置显示图片的大小

            } else {
                d.setBounds(0, 0, (int) (d.getIntrinsicWidth() / 1.5),
                        (int) (d.getIntrinsicHeight() / 1.5));//设置显示图片的大小
            }


        }
        return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
    }

    public boolean hasFace(String f) {
        // True when the input, as a character or directly as a key, has a resource name; the
        // drawable itself is not checked.
        String key = (String) faceCharToKey.get(f);
        if (key != null && key.length() > 0) {
            f = key;
        }

        String pasName = (String) faceKeyToResName.get(f);
        return !TextUtils.isEmpty(pasName);


    }
}

/*
 * Maps a smiley number to a drawable resource id by reading the static int field "smiley_" plus
 * the number from DrawableIds through reflection. For example, 3 reads smiley_3, and a number with
 * no such field throws NoSuchFieldException.
 */
package app.elvoto.utils;

import lww.qqschool.DrawableIds;

public class SmileyResolver {
    public static int getSmileyResId(int index)
            throws IllegalAccessException, NoSuchFieldException {
        return DrawableIds.class.getDeclaredField("smiley_" + index).getInt(DrawableIds.class);
    }
}

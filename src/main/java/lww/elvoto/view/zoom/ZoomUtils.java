/*
 * postFrame delays a task by 16 ms, about one 60 fps frame; getGreen returns bits 8–15 of a packed
 * colour, so 0xFF336699 gives 0x66.
 */
package lww.elvoto.view.zoom;

import android.annotation.TargetApi;
import android.view.View;

public class ZoomUtils {

    public static void postFrame(View view, Runnable runnable) {
        view.postDelayed(runnable, 16);
    }

    public static int getGreen(int pixel) {
        return extractGreen(pixel);
    }

    @TargetApi(5)
    private static int extractGreen(int pixel) {
        return (0xff00 & pixel) >> 8;
    }

}

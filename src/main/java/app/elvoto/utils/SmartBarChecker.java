/*
 * Reports whether the device has a smart bar. It first tries a static hasSmartBar method on
 * android.os.Build through reflection. If that lookup or call fails in any way, it falls back to
 * matching Build.DEVICE names.
 */
package app.elvoto.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class SmartBarChecker {
    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            // The null target works because the method is looked up as static.
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }

        // 反射不到Build.hasSmartBar()，则用Build.DEVICE判断
        // 目前检测不全，必要时需要添加
        if (Build.DEVICE.equals("mx2")) {
            return true;  // Meizu MX2
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;  // Meizu MX or M9
        }
        // 其它按常规方式处理
        return false;
    }
}

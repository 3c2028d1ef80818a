/*
 * A thin wrapper over android.util.Log that stores one tag and forwards debug, error, info and
 * warn calls with the object's toString.
 */
package com.lorlalia.circe.utils;

import android.util.Log;

public final class Logger {
    private String tag;

    public Logger(String tag){
        this.tag = tag;
    }

    public static Logger getLogger(Class klass){
        // The tag is the fully qualified class name.
        Logger logger = new Logger(klass.getName());
        return logger;
    }

    public static Logger getLogger(String tag){
        Logger logger = new Logger(tag);
        return logger;
    }

    public void debug(Object o){
        // A null argument throws NullPointerException from toString.
        Log.d(tag,o.toString());
    }

    public void error(Object o){
        Log.e(tag,o.toString());
    }

    public void info(Object o){
        Log.i(tag,o.toString());
    }

    public void warn(Object o){
        Log.w(tag,o.toString());
    }
}

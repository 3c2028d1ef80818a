/*
 * Android Application subclass whose only state is an empty raw list.
 */
package lww.elvoto.crash;

import android.app.Application;

import java.util.ArrayList;

/**
 * 捕捉闪退异常类
 */
public class CatchExcep extends Application {
	ArrayList activities = new ArrayList();  
	
}

package lww.elvoto.App;

/**
 * 应用的设置开关，BaseActivity 和 ElvotoService 从 lww.elvoto.config 读入。
 */
public class AppConfig {
	/** 学校列表缓存的版本号 */
	public static int schVersion = 0;
	/** 新消息通知 */
	public static boolean newMsgTurn = true;
	/** 通知声音 */
	public static boolean soundTurn = true;
	/** 通知振动 */
	public static boolean msgVibrateTurn = true;
	/** 匹配通讯录 */
	public static boolean contactTurn = false;
	/** 接收陌生人消息 */
	public static boolean strangerOn = true;
	public static boolean versionDescRead = false;
	/** 是否已看过引导页 */
	public static boolean guideShown = false;
	/** 我的圈子列表侧滑 */
	public static boolean sideslipEnabled = false;
}

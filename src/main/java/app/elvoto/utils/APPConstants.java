package app.elvoto.utils;

/**
 * 页面 Handler 的消息码。避开 HttpRequestTask 用的 1001、1002、1111。
 */
public class APPConstants {
	/** 下拉刷新完成 */
	public static final int REFRESH_COMPLETE = 1;
	/** 上拉加载完成 */
	public static final int LOAD_COMPLETE = 2;
	/** 没有网络 */
	public static final int IS_NETWORK_FALSE = 3;
	/** 网络恢复 */
	public static final int HAS_NETWORK = 4;
}

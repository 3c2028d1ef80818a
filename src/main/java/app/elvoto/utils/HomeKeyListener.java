package app.elvoto.utils;

/**
 * ResumeHelper 监听到 Home 键时回调。
 */
public interface HomeKeyListener {
	/** 按了 Home 键 */
	void onHomePressed();

	/** 长按 Home 键(打开最近任务) */
	void onHomeReleased();
}

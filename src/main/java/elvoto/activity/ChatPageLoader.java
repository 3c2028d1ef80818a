package elvoto.activity;

/**
 * Pull-down on the chat loads one more page of history: the page index grows by one and the
 * database is asked for that many pages of rows, of which only the ones not yet shown are added
 * on top.
 */
class ChatPageLoader implements Runnable {
	final ChatActivity activity;

	ChatPageLoader(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pageIndex++;
		// 不滚到底部，停在刚加载的历史上方
		new MessageLoadTask(activity, activity.pageIndex * activity.pageSize, false).execute(new Void[0]);
	}
}

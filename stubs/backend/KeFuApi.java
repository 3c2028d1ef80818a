package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer service: the caller's messages and the staff's answers (Store.kefuReply), in order.
 */
class KeFuApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("KeFu/AddKefuMessage", r -> {
			String content = r.param("content", "").trim();
			if (content.isEmpty()) {
				return Reply.fail(Api.BAD_INPUT, "请输入内容");
			}
			Store.KefuMessage k = new Store.KefuMessage();
			k.userId = r.user.userId;
			k.content = content;
			k.isLocal = 1;
			st.kefu.add(k);
			return Reply.ok("发送成功", "");
		});

		s.on("KeFu/GetKeFuMessage", r -> {
			JSONArray a = new JSONArray();
			for (Store.KefuMessage k : st.kefu) {
				if (k.userId.equals(r.user.userId)) {
					a.put(new JSONObject().put("content", k.content).put("is_local", k.isLocal).put("time", k.time));
				}
			}
			return Reply.ok(a);
		});
	}
}

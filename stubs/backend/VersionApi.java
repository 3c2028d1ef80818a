package backend;

import org.json.JSONObject;

/**
 * The version check: the release the server offers (Store.release: the version the app has,
 * until a newer one is released with Store.releaseVersion), and its APK when one is given.
 */
class VersionApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.onOpen("Version/GetQQSchoolVersion", r -> {
			Store.Release rel = st.release;
			String url = "";
			String size = "";
			if (rel.apk != null) {
				url = r.server.baseUrl() + "/files/app-" + rel.versionCode + ".apk";
				size = String.format("%.1fMB", rel.apk.length / 1048576.0);
			}
			return Reply.ok(new JSONObject().put("VERSIONCODE", String.valueOf(rel.versionCode))
					.put("VERSIONNAME", rel.versionName).put("UPDATEDESC", rel.description)
					.put("ISFORCE", rel.force ? "1" : "2").put("SIZE", size).put("LOADURL", url));
		});
	}
}

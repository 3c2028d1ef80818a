/*
 * Parses the version response from the server and compares the server's version code with the
 * installed one. It shows UpdateChecker's update dialog when the server code is higher, and when
 * it is not, a toast appears only in mode 2.
 */
package app.elvoto.utils;

import android.widget.Toast;

import org.json.JSONObject;

import lww.elvoto.net.HttpCallback;

class VersionResponseListener implements HttpCallback {

	private final int mode;

	VersionResponseListener(UpdateChecker checker, int mode) {
		this.checker = checker;
		this.mode = mode;
	}

	final UpdateChecker checker;

	@Override
	public void onResult(Object result) {
		// A null result, such as from a failed request, is ignored without any message.
		if (result != null) {
			try {
				int currVersionCode = checker.getVersionCode(checker.context);

				// The expected shape is a top-level "data" string that holds a JSON object whose
				// VERSIONCODE, LOADURL, VERSIONNAME, UPDATEDESC, ISFORCE and SIZE values are all
				// read as strings.
				JSONObject object = new JSONObject((String) result);
				String jsondatavalue = object.getString("data");
				JSONObject versionobj = new JSONObject(jsondatavalue);
				int tmpversioncode = Integer.parseInt(versionobj
						.getString("VERSIONCODE"));
				// apkUrl is set before the comparison, so it is overwritten even when no update is
				// offered.
				UpdateChecker.apkUrl = versionobj.getString("LOADURL");
				String tmpversionname = versionobj.getString("VERSIONNAME");
				String tmpupdatedesc = versionobj.getString("UPDATEDESC");
				int tmpisforced = Integer.parseInt(versionobj
						.getString("ISFORCE"));
				String tmpsize = versionobj.getString("SIZE");
				// The test is strictly greater, so an equal code, for example 5 against an
				// installed 5, shows no dialog.
				if (tmpversioncode > currVersionCode) {
					checker.showUpdateDialog(tmpversionname, tmpupdatedesc,
							tmpsize, tmpisforced);
				} else {
					// Only mode 2 reports "already up to date"; any other mode stays silent.
					if (mode == 2)
						Toast.makeText(checker.context, "已经是最新版本",
								Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A missing key, non-numeric code or malformed JSON ends here without a dialog or
				// toast.
				e.printStackTrace();
			}

		}
	}
}

/*
 * Turns a notice list reply into AppMessage objects and passes them, with the stored Context, to
 * MyReceiver.handleMessages. Only code 0 replies are read. Each data entry must carry type,
 * user_id, nick_name, time and message, while the other fields fall back to an empty string when
 * absent. Nothing is delivered for an empty array or when any entry fails to parse, since
 * exceptions are only logged.
 */
package elvoto.activity;

import android.content.Context;

import java.util.ArrayList;

import lww.elvoto.datamodel.AppMessage;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class NoticeListCallback implements HttpCallback {
	final MyReceiver receiver;
	private final Context context;

	NoticeListCallback(MyReceiver receiver, Context context){
		this.receiver = receiver;
		this.context = context;  
	}
	@Override
	public void onResult(Object result) {
		try {
			if (result != null) {
				// A result that is not a String throws ClassCastException here, which the catch
				// only logs.
				JSONObject jsonObject = new JSONObject((String) result);
				if (jsonObject.getString("code").equals("0")) {
					String data = jsonObject.getString("data");
					JSONArray array = new JSONArray(data);

					ArrayList<AppMessage> msgList = new ArrayList<AppMessage>();
					for (int i = 0; i < array.length(); i++) {
						AppMessage msg = new AppMessage();
						msg.type = array.getJSONObject(i).getString("type");
						msg.userId = array.getJSONObject(i).getString("user_id");
						msg.userName = array.getJSONObject(i).getString("nick_name");
						// The has() check keeps an optional key from throwing, so a missing avatar
						// becomes "" instead of ending the loop.
						msg.photoUrl = array.getJSONObject(i).has("avatar") ?
								array.getJSONObject(i).getString("avatar") : "";
						msg.time = array.getJSONObject(i).getString("time");
						msg.content = array.getJSONObject(i).getString("message");
						msg.circleId = array.getJSONObject(i).has("circle_id") ?
								array.getJSONObject(i).getString("circle_id") : "";
						msg.circleName =  array.getJSONObject(i).has("circle_name") ?
								array.getJSONObject(i).getString("circle_name") : "";
						// throws for a non-numeric type, dropping the whole batch
						Integer.parseInt(msg.type);
						msg.circlePic =  array.getJSONObject(i).has("circle_pic") ?
								array.getJSONObject(i).getString("circle_pic") : "";
						msg.newsId =  array.getJSONObject(i).has("news_id") ?
								array.getJSONObject(i).getString("news_id") : "";
						msg.contentShort = array.getJSONObject(i).has("content_short") ? 
								array.getJSONObject(i).getString("content_short") : "";
						msg.newPic = array.getJSONObject(i).has("new_pic") ? 
								array.getJSONObject(i).getString("new_pic") : "";
						// The import circle fields also default to empty, so a message without
						// them still joins the batch.
						msg.importCircleId = array.getJSONObject(i).has("import_circle_id") ?
								array.getJSONObject(i).getString("import_circle_id") : "";
						msg.importCircleName = array.getJSONObject(i).has("import_circle_name")?
								array.getJSONObject(i).getString("import_circle_name") : "";
						msgList.add(msg);
					}
					// An empty batch is not forwarded, so handleMessages only ever receives at
					// least one message.
					if(msgList.size() > 0)
					{
						receiver.handleMessages(context, msgList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Turns the server's circle-group response into CircleGroupActivity's group screen. It first stops
 * the refresh and loading indicators. For code "0" it stores identity, mark and name on the
 * activity, sets swipe mode and visibility by role, shows or clears the upper circle, installs a
 * fresh adapter and refills downList from lower_circle_info. Any other code shows the server
 * message as a toast and returns.
 */
package elvoto.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.adapter.CirGroupAdapter;
import lww.elvoto.datamodel.CirGroupItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class CircleGroupInfoCallback implements HttpCallback {
	final CircleGroupActivity	activity;
	
	CircleGroupInfoCallback(CircleGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object result) {
		// Both indicators are stopped before parsing, so they end even when the response is null
		// or malformed.
		activity.stopRefresh();
		activity.showLoadingDialog(false, R.string.connecting);
		try {
			// A null result leaves the screen unchanged apart from the stopped indicators.
			if (result != null)
			{
				JSONObject jsonObject = new JSONObject((String) result);
				final String code = jsonObject.getString("code");
				if (code != null && code.equals("0"))
				{
					final String data = jsonObject.getString("data");
					JSONObject object = new JSONObject(data);
					// identity must be an integer string; a non-numeric value throws into the
					// catch below, leaving the screen only partly updated.
					activity.circleRole = Integer.parseInt(object
					        .getString("identity"));
					activity.circleMark = object.getString("circle_mark");
					activity.circleName = object.getString("name");
					String upCircle = object.getString("higher_circle_info");
					// only identities 1 and 2 may manage the circle group
					if (activity.circleRole != 1 && activity.circleRole != 2)
					{
						// Other roles get swipe mode 0 and lose the add-to-circle entry;
						// my_cir_sign_rl is shown to them but gets no click listener here.
						activity.downListView.setSwipeMode(0);
						((RelativeLayout) activity.findViewById(R.id.check_cir_grounp))
						        .setVisibility(View.GONE);
						((RelativeLayout) activity.findViewById(R.id.my_cir_sign_rl))
						        .setVisibility(View.VISIBLE);
						((ImageView) activity.findViewById(R.id.jt3)).setVisibility(
						        View.INVISIBLE);
						activity.findViewById(R.id.add_to_cir).setVisibility(
						        View.GONE);
					}
					else
					{
						activity.downListView.setSwipeMode(3);
						((RelativeLayout) activity.findViewById(R.id.my_cir_sign_rl))
						        .setVisibility(View.VISIBLE);
						((RelativeLayout) activity.findViewById(R.id.my_cir_sign_rl))
						        .setOnClickListener(activity);
						activity.findViewById(R.id.add_to_cir).setVisibility(
						        View.VISIBLE);
					}
					// A non-empty higher_circle_info hides the add-to-circle entry for every role,
					// overriding the visibility set in the role branch above.
					if (upCircle != null && !upCircle.equals(""))
					{
						activity.findViewById(R.id.add_to_cir).setVisibility(
						        View.GONE);
						JSONObject cobject = new JSONObject(upCircle);
						activity.addUpCircleView(cobject);
					}
					else
					{
						((LinearLayout) activity.findViewById(R.id.upcirll))
						        .removeAllViews();
					}

					// A new adapter is built on each successful response, taking the current
					// circleRole; it wraps the same downList object that is refilled below.
					activity.downAdapter = new CirGroupAdapter(activity,
					        activity.downListView, activity.downList, activity,
					        activity.circleButtonClickListener,
					        activity.removeLowCircleClickListener, activity.circleRole);
					activity.downListView.setAdapter(activity.downAdapter);
					String groupInfo = object.getString("lower_circle_info");
					JSONArray array = new JSONArray(groupInfo);
					// The count in downcirtag comes from the raw array length, set before any item
					// is parsed; for example three entries format the string with 3 even if one
					// later fails to parse.
					activity.findViewById(R.id.add_to_cir)
					        .setOnClickListener(activity);
					((TextView) activity.findViewById(R.id.downcirtag))
					        .setText(String.format(activity.getResources()
					                .getString(R.string.downcirtag),
					                array.length()));
					// An empty mark shows only the name; otherwise name "A" and mark "x" show as
					// "A(x)".
					if (activity.circleMark.equals(""))
						((TextView) activity.findViewById(R.id.my_cir_sign))
						        .setText(activity.circleName);
					else
						((TextView) activity.findViewById(R.id.my_cir_sign))
						        .setText(activity.circleName + "(" + activity.circleMark + ")");
					// Clearing first stops repeated responses from duplicating rows. A parse error
					// midway leaves a partial list, which the catch notifies.
					activity.downList.clear();
					// For each entry, is_in_circle defaults to "2" when absent; member_count and
					// permission must be integer strings, or parsing throws and ends the loop
					// early.
					for (int i = 0; i < array.length(); i++)
					{
						activity.downList
						        .add(new CirGroupItem(
						                array.getJSONObject(i).getString(
						                        "circle_id"), Integer
						                        .parseInt(array.getJSONObject(i)
						                                .has("is_in_circle") ? array
						                                .getJSONObject(i)
						                                .getString(
						                                        "is_in_circle")
						                                : "2"), Integer
						                        .parseInt(array
						                                .getJSONObject(i)
						                                .getString(
						                                        "member_count")),
						                array.getJSONObject(i).getString("name"),
						                Integer.parseInt(array.getJSONObject(i)
						                        .getString("permission")), array
						                        .getJSONObject(i).getString(
						                                "pic"), array
						                        .getJSONObject(i).getString(
						                                "circle_mark")));
					}
					activity.downAdapter.notifyDataSetChanged();
				}
				else
				{
					final String tag = jsonObject.getString("msg");
					ToastUtil.showToast(activity, tag, Toast.LENGTH_SHORT);
					return;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// downAdapter can still be null here when the failure happened before it was built.
			if (activity.downAdapter != null) {
				activity.downAdapter.notifyDataSetChanged();
			}
		}
	}
	
}

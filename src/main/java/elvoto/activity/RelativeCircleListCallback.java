/*
 * Handles the reply listing circles already related to this one. It stops refresh, closes the
 * loading dialog, and reads the manager flag into activity.mode to show or hide the apply
 * controls. It then rebuilds groupItems from data, binds or refreshes the related list adapter,
 * and writes the count into its header. In mode 1 it also starts loadApplyRelateCircles for the
 * same circle id.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.adapter.SwipeCircleAdapter;
import lww.elvoto.datamodel.CirGroupItem;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class RelativeCircleListCallback implements HttpCallback {
        final RelativeCircleActivity activity;
		/**
		 * circleId is kept so that the follow-up apply-list request uses the same circle.
		 */
		private final String circleId;

		RelativeCircleListCallback(RelativeCircleActivity relativeCircleActivity,
				String circleId) {
			activity = relativeCircleActivity;
			this.circleId = circleId;
		}

		@Override
        public void onResult(Object result) {
			activity.stopRefresh();
			activity.showLoadingDialog(false, R.string.connecting);
			try {
				if (result != null) {
					JSONObject json = new JSONObject((String) result);
					String code = json.getString("code");

					activity.groupItems.clear();

					// The manager flag is read even on an error code. If it is missing, parsing
					// stops here with the list already cleared and the adapter notified in the catch.
					activity.mode = json.getInt("manager");
					// Mode 1 also registers the activity as the click listener of relative_to_cir;
					// other modes hide it along with both tags.
					if (activity.mode == 1) {
						activity.loadApplyRelateCircles(circleId);
						activity.findViewById(R.id.relative_to_cir)
								.setOnClickListener(activity);
						activity.findViewById(R.id.relative_to_cir)
								.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.cir_apply_relativetag)
								.setVisibility(View.VISIBLE);
						((TextView) activity.findViewById(R.id.receive_cirtag))
								.setVisibility(View.VISIBLE);
					} else {
						activity.findViewById(R.id.relative_to_cir)
								.setVisibility(View.GONE);
						activity.findViewById(R.id.cir_apply_relativetag)
								.setVisibility(View.GONE);
						((TextView) activity.findViewById(R.id.receive_cirtag))
								.setVisibility(View.GONE);
					}

					if (code != null && code.equals("0")) {

						String data = json.getString("data");
						JSONArray array = new JSONArray(data);

						// Swipe mode 3 for mode 1 and 0 otherwise is set on each successful reply,
						// before the rows are added.
						if (activity.mode == 1) {
							activity.hasRelativeList
									.setSwipeMode(3);
						} else {
							activity.hasRelativeList
									.setSwipeMode(0);
						}

						for (int i = 0; i < array.length(); i++) {
							// This constructor takes no status argument, unlike the one used for
							// apply list rows.
							CirGroupItem item = new CirGroupItem(array
									.getJSONObject(i).getString("circle_id"),
									Integer.parseInt(array.getJSONObject(i)
											.getString("member_count")),
									array.getJSONObject(i).getString(
											"circle_name"), Integer
											.parseInt(array.getJSONObject(i)
													.getString(
															"circle_permission")),
									array.getJSONObject(i).getString("pic"));
							activity.groupItems.add(item);
						}
					}

					if (activity.hasRelativeAdapter == null) {

						// mode is passed only when the adapter is first built; later replies just
						// notify it.
						activity.hasRelativeAdapter = new SwipeCircleAdapter(
								activity, activity.hasRelativeList,
								activity.groupItems,
								activity.enterClickListener,
								activity.deleteClickListener, activity.mode);
						activity.hasRelativeList
								.setAdapter(activity.hasRelativeAdapter);
					} else {
						activity.hasRelativeAdapter.notifyDataSetChanged();
					}

					((TextView) activity
							.findViewById(R.id.cir_has_relativetag))
							.setText(String.format(activity.getResources()
									.getString(R.string.has_relative_cir),
									activity.groupItems.size()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (activity.hasRelativeAdapter != null) {
					activity.hasRelativeAdapter.notifyDataSetChanged();
				}
			}

		}

	}

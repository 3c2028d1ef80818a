package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;

/**
 * The row data is read from the ll_action sibling's tag. The offen_circle sibling's tag holds an
 * Integer flag.
 */
class MyCirclesItemClickListener implements View.OnClickListener {
	final MyCirclesListActivity activity;

	MyCirclesItemClickListener(MyCirclesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		circledataItem rowData = (circledataItem) ((View) v
				.getParent()).findViewById(R.id.ll_action)
				.getTag();

		// 点击叶子节点(圈子)
		if (rowData.isInCircle == 1) {
			// The unboxing needs a non-null Integer tag, or it throws.
			int recyle = (Integer) ((View) v.getParent())
					.findViewById(R.id.offen_circle).getTag();

			// With a feed screen already open, the chosen id and name are broadcast on
			// "cn.wec.circle.update" instead of opening the circle.
			if (activity.hasCircleNewsActivity()) {

				Intent intent = new Intent(
						"cn.wec.circle.update");
				intent.putExtra("circleId",
						rowData.circleId);
				intent.putExtra("circlename",
						rowData.circleName);
				activity.sendBroadcast(intent);
			} else {
				// 跳转到CircleNewsActivity

				Intent intent = new Intent(activity,
						CircleNewsActivity.class);
				// 传递circle_id
				intent.putExtra("circle_id", rowData.circleId);
				// 传递titlename
				intent.putExtra("titlename", rowData.circleName);
				// Circle "1" opens with model 3 and all others with model 2. MyCirclesLoadCallback
				// also singles out this id.
				if (rowData.circleId.equals("1")) {
					intent.putExtra("model", 3);
				} else {
					intent.putExtra("model", 2);
				}
				activity.startActivity(intent);
			}

			// Unread is cleared in both cases. With flag 0 the circle leaves the first group by
			// id; otherwise the list only refreshes.
			rowData.unreadCount = 0;
			if (recyle == 0) {
				activity.removeFromFirstGroupById(rowData.circleId);
			} else {
				activity.adapter.notifyDataSetChanged();
			}

		} else {
			// 非叶子节点,跳转到微圈群列表页
			Intent intent = new Intent(activity,
					CirGroupManagerActivity.class);
			// This target takes the key "circleid", unlike "circle_id" above.
			intent.putExtra("circleid", rowData.circleId);

			activity.startActivity(intent);
		}
	}

}

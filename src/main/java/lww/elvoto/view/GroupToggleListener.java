/*
 * Expands or collapses a group row in a CircleGroupAdapter's visible list when it is clicked,
 * finding the row by the position stored as the view's tag. Collapsing removes the run of
 * deeper-ranked rows that directly follows it. Expanding inserts, in pending-list order, every
 * pending row whose tag equals the group's name, each disabled, right after the row. Either way
 * the adapter is then refreshed.
 */
package lww.elvoto.view;

import android.view.View;

import java.util.ArrayList;

import lww.elvoto.adapter.CircleGroupAdapter;
import lww.elvoto.datamodel.CircleSettings;

public class GroupToggleListener implements View.OnClickListener {

	private CircleGroupAdapter adapter;

	public GroupToggleListener(CircleGroupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		CircleSettings entity = (CircleSettings) adapter.getItem(position);
		ArrayList<CircleSettings> list = adapter.getGroups();
		ArrayList<CircleSettings> entities = adapter.getPendingGroups();

		// Rows with a sort order of zero or less are never toggled.
		if(entity.getSortOrder() <= 0) {
			return;
		}

		if (entity.isEnabled()) {
			entity.setEnabled(false);
			ArrayList<CircleSettings> removeNames = new ArrayList<CircleSettings>();
			/** 依次查找 */
			for (int i = position + 1; i < list.size(); i++) {
				CircleSettings item = list.get(i);
				/** 收集更深一级的项 */
				if (entity.getRank() < item.getRank()) {
					removeNames.add(item);
				} else {
					break;
				}
			}

			list.removeAll(removeNames);
			adapter.notifyDataSetChanged();
		} else {
			entity.setEnabled(true);

			int offset = 1;
			for (CircleSettings item : entities) {
				if (item.getTag().equals(entity.getName())) {
					item.setEnabled(false);
					list.add(position + offset, item);
					offset++;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows face icons from a list of ProfileInfo entries, where getLevel supplies a drawable resource
 * id and getTitle tells whether the cell holds a face. The delete icon is shown as it is. An entry
 * with an empty title gives a blank cell, and any other entry shows its icon with the entry as the
 * image view's tag.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import lww.qqschool.R;
import lww.elvoto.datamodel.ProfileInfo;

public class FaceAdapter extends BaseAdapter {

    private List items;
    private int count = 0;
    private LayoutInflater inflater;

    public FaceAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        // The count is read once here, so entries added to or removed from the list later are not
        // reflected by getCount. The items argument must not be null.
        count = items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ProfileInfo item = (ProfileInfo) items.get(position);

		FaceViewHolder holder;
		if (convertView == null) {
			holder = new FaceViewHolder(this);
			convertView = inflater.inflate(R.layout.item_face, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}

		// This is checked before the title, so the delete entry shows even when its title is
		// empty.
		if (item.getLevel() == R.drawable.face_del_icon) {
			convertView.setBackgroundDrawable(null);
			holder.imageView.setImageResource(item.getLevel());
		} else if (TextUtils.isEmpty(item.getTitle())) {
			convertView.setBackgroundDrawable(null);
			holder.imageView.setImageDrawable(null);
		} else {
			holder.imageView.setTag(item);
			holder.imageView.setImageResource(item.getLevel());
		}
		return convertView;
	}

}

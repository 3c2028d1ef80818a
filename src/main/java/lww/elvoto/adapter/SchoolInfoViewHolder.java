/*
 * Caches the name view of one school row so that recycled rows skip the lookup.
 */
package lww.elvoto.adapter;

import android.widget.TextView;

public final class SchoolInfoViewHolder {
	 
	public TextView nameText;
	final SchoolInfoAdapter adapter;

	public SchoolInfoViewHolder(SchoolInfoAdapter adapter) {
		this.adapter = adapter;
	}
 
}

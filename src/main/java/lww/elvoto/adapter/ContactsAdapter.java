/*
 * Shows contact search results in rows with a name line, a phone line and an action button.
 * setContacts must run before the list asks for counts, since contacts starts null; it also
 * rebuilds an index from display name to first position. setSearchKey only toggles between plain
 * text and highlighted match spans. Each row's itemCount serves as its view type and picks the
 * button's look: added, add or waiting, hidden, or recommend.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.datamodel.PhoneData;
import app.elvoto.utils.LogUtils;
import lww.elvoto.view.ColorTextView;

@SuppressWarnings({"rawtypes", "unused", "deprecation"})
public class ContactsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private HashMap alphaIndexer;
	private List contacts;
	private boolean hasClickListener;
	private boolean isSearching;

	View.OnClickListener addClickListener;

	public ContactsAdapter(Context con, View.OnClickListener addListener) {
		alphaIndexer = new HashMap();
		context = con;
		if (addListener == null) {
			hasClickListener = false;
		} else {
			hasClickListener = true;
		}
		addClickListener = addListener;
		inflater = LayoutInflater.from(context);
	}

	@SuppressWarnings("unchecked")
	public ContactSearchResult getContact(int position) {
		return (ContactSearchResult) contacts.get(position);
	}

	public void setSearchKey(String key) {
		// Only emptiness matters: null or "" ends search mode, and the key itself is not kept.
		isSearching = key != null && key.length() > 0;
	}

	@SuppressWarnings("unchecked")
	public void setContacts(List cons) {
		contacts = cons;
		alphaIndexer.clear();
		// 初始化索引
		for (int i = 0; i < cons.size(); i++) {
			ContactSearchResult item = (ContactSearchResult) cons.get(i);
			String name = item.displayName;
			// Only the first position of each name is kept, e.g. names [A, B, A] give {A=0, B=1}.
			if (!alphaIndexer.containsKey(name)) {
				alphaIndexer.put(name, i);
			}
		}
		LogUtils.info("ContactsAdapter",
				"setListData alphaIndexer size = " + alphaIndexer.size());
	}

	@Override
	public int getCount() {
		LogUtils.debug("ContactsAdapter", "list.size()=" + contacts.size());
		return contacts.size();
	}

	/**
	 * 获取当前项
	 */
	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	/**
	 * 即为position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// itemCount doubles as the view type; ListView needs it within 0..getViewTypeCount()-1, so
		// it must be 0 to 3.
		int type = ((ContactSearchResult) contacts.get(position)).itemCount;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ContactHolder holder;
		View cv = convertView;
		if (cv == null) {
			// All types share one layout; the type only changes how the button is set up.
			cv = inflater.inflate(R.layout.list_item_contact, null);
			holder = new ContactHolder(this);
			holder.nameText = (ColorTextView) cv
					.findViewById(R.id.contact_name);
			holder.signText = (ColorTextView) cv
					.findViewById(R.id.contact_sign);
			holder.addButton = (TextView) cv.findViewById(R.id.con_tv);
			cv.setTag(holder);
		} else {
			holder = (ContactHolder) cv.getTag();
		}

		ContactSearchResult cd = (ContactSearchResult) contacts.get(position);
		LogUtils.debug("ContactsAdapter", "getview " + "position=" + position
				+ " cd.tag=" + cd.sortIndex);
		PhoneData item = null;
		// While searching, the second line shows the matched phone entry, otherwise the first one.
		if (isSearching) {
			item = cd.getMatchedItem();
		} else {
			item = cd.getFirstItem();
		}
		if (isSearching) {
			// 显示关键字部分
			if (cd.prefixMatch != null) {
				try {
					// When the prefix match is as long as the number, the entire name is
					// highlighted; otherwise its offset in pinyin picks the same span in number,
					// e.g. pinyin "zhangsan" with match "san" gives number.substring(5, 8).
					if (cd.prefixMatch.length() == cd.number.length()) {
						holder.nameText.setHighlightChars(cd.number, cd.number);
					} else {
						int startIndex = 0;
						startIndex = cd.pinyin.indexOf(cd.prefixMatch);
						holder.nameText.setHighlightChars(cd.number,
								cd.number.substring(startIndex, cd.prefixMatch
										.length()
										+ startIndex));
					}
				} catch (Exception e) {
					// Any exception, such as substring failing when indexOf returns -1, is only
					// printed, and the name keeps the text it already had.
					e.printStackTrace();
				}
			} else {
				// Without a prefix match, hidden entries highlight nameMatch and others
				// numberMatch, with null replaced by an empty string.
				if (cd.hidden) {
					holder.nameText.setHighlightText(cd.number, cd.nameMatch);
				} else {
					holder.nameText.setHighlightText(cd.number,
							cd.numberMatch == null ? "" : cd.numberMatch);
				}
			}
			holder.signText.setHighlightText(item.getFormatted(), item
					.highlightMatch(cd.itemMatch));
		} else {
			holder.nameText.setText(cd.number);
			holder.signText.setText(item.getFormatted());
		}
		holder.nameText.setTag(cd);

		// The listener is set for every type, but only add and recommend rows carry the contact in
		// the button's tag.
		holder.addButton.setOnClickListener(addClickListener);
		// ListView reuses views only within a view type, so the GONE set for type 3 never reaches
		// rows of other types.
		if (type == 1) {
			holder.addButton.setBackgroundResource(android.R.color.transparent);
			holder.addButton.setText(context.getString(R.string.has_add));
			holder.addButton.setEnabled(false);
			holder.addButton.setTextColor(context.getResources().getColor(R.color.tag_textcolor_gray));
		} else if (type == 2) {
			holder.addButton.setBackgroundResource(R.drawable.small_bt_s);
			holder.addButton.setText(context.getString(R.string.add));
			holder.addButton.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.addButton.setTag(cd);
			holder.addButton.setEnabled(true);
			// sortIndex 2 turns the add button into a disabled waiting-for-confirmation label.
			if (cd.sortIndex == 2) {
				holder.addButton.setText(context
						.getString(R.string.wait_for_confirm));
				holder.addButton.setEnabled(false);
			}
		} else if (type == 3) {
			holder.addButton.setVisibility(View.GONE);
		} else {
			holder.addButton.setBackgroundResource(R.drawable.small_bt_s);
			holder.addButton.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.addButton.setText(context.getString(R.string.recommand));
			holder.addButton.setTag(cd);
		}

		return cv;
	}

}

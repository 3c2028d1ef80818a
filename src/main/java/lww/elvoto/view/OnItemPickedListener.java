package lww.elvoto.view;

import lww.elvoto.datamodel.ProfileInfo;

/**
 * Callback that is handed the ProfileInfo of whichever item was picked.
 */
public interface OnItemPickedListener {
	public abstract void onItemPicked(ProfileInfo profile);
}

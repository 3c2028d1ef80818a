package lww.elvoto.view;

/**
 * Two-action callback; callers decide which events trigger each action.
 */
public interface OnStateCallback {
	public void onPrimaryAction();

	public void onSecondaryAction();
}

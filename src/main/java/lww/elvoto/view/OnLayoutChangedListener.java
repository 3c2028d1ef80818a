package lww.elvoto.view;

/**
 * Callback that mirrors a layout pass: a changed flag and the new bounds.
 */
public interface OnLayoutChangedListener {
    public abstract void onLayoutChanged(boolean changed, int left, int top, int right, int bottom);
}

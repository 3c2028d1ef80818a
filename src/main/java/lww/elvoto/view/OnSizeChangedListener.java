package lww.elvoto.view;

/**
 * Callback that mirrors View.onSizeChanged: the new width and height, then the old ones.
 */
public interface OnSizeChangedListener {
    public abstract void onSizeChanged(int w, int h, int oldw, int oldh);
}

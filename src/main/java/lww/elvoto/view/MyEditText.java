/*
 * An EditText that shows or hides a copy/paste popup on each long press; the popup comes from a
 * shared helper and routes its clicks to an EditMenuClickListener bound to this field.
 */
package lww.elvoto.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.elvoto.utils.CommonUtils;

public class MyEditText extends EditText implements View.OnLongClickListener {
    PopupWindow popupWindow;
    /**
     * Field initialisers run before the constructor bodies, so this listener already exists when
     * the two-argument constructor passes it to the popup helper.
     */
    View.OnClickListener clickListener = new EditMenuClickListener(this);
    Context context;

    public MyEditText(Context context) {
        this(context, null);
        this.context = context;
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so this path, also used by the one-argument
        // constructor, needs an Activity context; the three-argument constructor builds no popup
        // and registers no long-click listener.
        popupWindow = CommonUtils.showCopyPastePopup((Activity) context, true, clickListener);
        setOnLongClickListener(this);
        this.context = context;
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onLongClick(View v) {
        // A second long press hides a popup that is showing; returning true consumes the long
        // press.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
            popupWindow.showAtLocation(MyEditText.this, Gravity.CENTER, 0, 0);
        return true;
    }
}

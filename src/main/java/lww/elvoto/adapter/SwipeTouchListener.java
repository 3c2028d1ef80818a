/*
 * Settles a swiped MyCirclesAdapter row when the finger lifts. The row either scrolls fully open
 * to show its action area or back shut, and the R.id.mycir_fl tag records which: 1 for open, 0 for
 * closed. Only ACTION_UP is consumed, and other events return false so the view keeps handling
 * them.
 */
package lww.elvoto.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.elvoto.utils.LogUtils;
import lww.qqschool.R;

class SwipeTouchListener implements View.OnTouchListener {

    final MyCirclesAdapter adapter;

    SwipeTouchListener(MyCirclesAdapter ap1) {
        this.adapter = ap1;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        boolean hasHandler = false;
        switch (paramMotionEvent.getAction()) {
        case MotionEvent.ACTION_UP:
            MyCirclesChildHolder holder = (MyCirclesChildHolder) paramView.getTag();
            int scrollX = holder.horizontalScroll.getScrollX();
            int actionW = holder.actionLayout.getWidth();
            LogUtils.log("MyCirclesExpandableAdapter", "scrollX="
                            + scrollX + "  actionW=" + actionW);

            // The tag must be an Integer here, or unboxing throws.
            int expandflag = (Integer) paramView.findViewById(R.id.mycir_fl)
                    .getTag();

            // open the action area once it has been dragged far enough, otherwise snap back
            if ((expandflag == 0 && scrollX > actionW / 8)
                    || (expandflag == 1 && scrollX > actionW * 3 / 4)) {
                // With an action area 160 px wide, a closed row opens once scrollX passes 20. An
                // open row stays open only above 120.
                paramView.findViewById(R.id.mycir_fl).setTag(1);
                holder.horizontalScroll.smoothScrollTo(actionW, 0);
            } else {
                paramView.findViewById(R.id.mycir_fl).setTag(0);
                holder.horizontalScroll.smoothScrollTo(0, 0);
            }

            hasHandler = true;
            break;
        default:
            hasHandler = false;
            break;
        }

        return hasHandler;
    }
}

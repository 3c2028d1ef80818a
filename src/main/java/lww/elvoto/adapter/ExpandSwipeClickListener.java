package lww.elvoto.adapter;

import android.view.View;

import lww.qqschool.R;

/**
 * Settles a swiped row either fully open or fully closed on click, using the same thresholds as
 * SwipeTouchListener.
 */
class ExpandSwipeClickListener implements View.OnClickListener {

    final MyCirclesAdapter adapter;

    ExpandSwipeClickListener(MyCirclesAdapter ap1) {
        this.adapter = ap1;
    }

    @Override
    public void onClick(View paramView) {
        // The mycir_fl tag must be an Integer, 0 for closed and 1 for open, or unboxing fails. The
        // row's own tag must be its MyCirclesChildHolder.
        int expandflag = (Integer) paramView.findViewById(R.id.mycir_fl)
                .getTag();
        MyCirclesChildHolder holder = (MyCirclesChildHolder) paramView.getTag();
        // With actionW 200, a closed row opens past scrollX 25. An open row stays open only past
        // 150.
        int actionW = holder.actionLayout.getWidth();
        int scrollX = holder.horizontalScroll.getScrollX();

        // open the action area once it has been dragged far enough, otherwise snap back
        if ((expandflag == 0 && scrollX > actionW / 8)
                || (expandflag == 1 && scrollX > actionW * 3 / 4)) {
            paramView.findViewById(R.id.mycir_fl).setTag(1);
            holder.horizontalScroll.smoothScrollTo(actionW, 0);
        } else {
            paramView.findViewById(R.id.mycir_fl).setTag(0);
            holder.horizontalScroll.smoothScrollTo(0, 0);
        }
    }
}

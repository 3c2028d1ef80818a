/*
 * Plain holder grouping three Button references, with no behavior.
 */
package lww.elvoto.adapter;

import android.widget.Button;

final class ButtonRowHolder {
    Button firstButton;
    Button secondButton;
    Button thirdButton;
}

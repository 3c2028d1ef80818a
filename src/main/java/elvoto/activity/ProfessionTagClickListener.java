/*
 * Selects a profession tag when its view is clicked, taking the tag's index from the view's tag.
 */
package elvoto.activity;

import android.view.View;

class ProfessionTagClickListener implements View.OnClickListener{
  final ProfessionSelectActivity activity;

  ProfessionTagClickListener(ProfessionSelectActivity activity){
    this.activity  = activity;
  }
  @Override
  public void onClick(View view) {
    // The view tag must hold an Integer, or the cast throws ClassCastException.
    Integer index = (Integer) view.getTag();
    activity.selectTag(index, 2);
  }


}

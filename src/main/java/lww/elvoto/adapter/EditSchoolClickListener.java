/*
 * Opens EditSchoolInfoActivity with no extras. It ignores the clicked view and needs only the
 * adapter's activity as context.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.EditSchoolInfoActivity;

class EditSchoolClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    EditSchoolClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(adapter.activity,
                EditSchoolInfoActivity.class);
        adapter.activity.startActivity(intent);
    }
}

package elvoto.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;

/**
 * Taps on the image grid of the post editor. The add-photo cell ("TAKE_PHONE") opens the picker
 * popup; a picture opens the large-image viewer in delete mode (request 100, whose result puts
 * the add-photo cell back).
 */
class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
	final WriteNewsActivity activity;

	ImageGridItemClickListener(WriteNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = (String) activity.imagePaths.get(position);
		if ("TAKE_PHONE".equals(path)) {
			CommonUtils.hideSoftInput(activity, (EditText) activity.findViewById(R.id.edittext));
			if (activity.uploadPopup.isShowing()) {
				activity.uploadPopup.dismiss();
			} else {
				activity.uploadPopup.showAtLocation((View) activity.findViewById(R.id.write_news_ll),
						Gravity.BOTTOM, 0, 0);
			}
		} else {
			// 查看大图时去掉拍照按钮，返回时(请求100)再补上
			activity.imagePaths.remove("TAKE_PHONE");
			Intent intent = new Intent(activity, LookLargeImageActivity.class);
			intent.putExtra("begin_show_id", position);
			intent.putExtra("imagepath", new ArrayList<String>(activity.imagePaths));
			intent.putExtra("model", 1);
			activity.startActivityForResult(intent, 100);
		}
	}
}

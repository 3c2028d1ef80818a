/*
 * Loads the user's school details from the server and fills five text views, reloading them in
 * place when the edit screen returns saved names. loadSchoolInfo hands this activity, a
 * SchoolInfoCallback and SchoolInfoHandler to HttpRequestTask. onActivityResult calls
 * fillSchoolInfo directly with the returned extras. The back key and the title's left button share
 * finishWithSchool, so both exits set the same result.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

/**
 * 学校信息：显示当前用户的学校、院系、专业、班级和年级，右上按钮进入编辑页面。
 * Closing returns RESULT_OK with the shown "schoolname".
 */
public class SchoolInfoActivity extends BaseActivity implements View.OnClickListener {

	/** EditSchoolInfoActivity */
	private static final int REQUEST_EDIT = 100;

	private Handler handler = new SchoolInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolinfo);
		setTitleResText(R.string.editschoolinfo);
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.editcir, true, this);
		loadSchoolInfo();
	}

	/** 获取学校信息 */
	private void loadSchoolInfo() {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/School/GetUnivInfo";
		// The list is left empty, so the request carries no name-value pairs.
		List nameValuePairs = new ArrayList();
		new HttpRequestTask(this, nameValuePairs, true, true, new SchoolInfoCallback(this),
				handler).execute(url);
	}

	final void fillSchoolInfo(String schoolName, String deptName, String majorName,
			String className, String gradeName) {
		((TextView) findViewById(R.id.sch_tv)).setText(schoolName);
		((TextView) findViewById(R.id.yuanxi_tv)).setText(deptName);
		((TextView) findViewById(R.id.specialty_tv)).setText(majorName);
		((TextView) findViewById(R.id.banji_tv)).setText(className);
		((TextView) findViewById(R.id.grade_tv)).setText(gradeName);
	}

	private void finishWithSchool() {
		Intent intent = new Intent();
		// The name is read from the view, not kept in a field, so after an edit the edited name is
		// the one returned.
		intent.putExtra("schoolname", ((TextView) findViewById(R.id.sch_tv)).getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// EditSchoolInfoActivity returns 1 with the saved names.
		if (requestCode == REQUEST_EDIT && resultCode == 1 && data != null) {
			// A key missing from the extras makes getString return null for that field.
			fillSchoolInfo(data.getExtras().getString("schoolname"),
					data.getExtras().getString("dept_name"),
					data.getExtras().getString("major_name"),
					data.getExtras().getString("classname"),
					data.getExtras().getString("grade"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finishWithSchool();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finishWithSchool();
			break;
		case R.id.titleright:
			// REQUEST_EDIT is the code that onActivityResult checks before refilling the views.
			startActivityForResult(new Intent(this, EditSchoolInfoActivity.class), REQUEST_EDIT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}
}

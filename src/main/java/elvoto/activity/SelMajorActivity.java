package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.SchoolInfoAdapter;
import lww.elvoto.datamodel.SchoolInfoMode;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.SchoolPicker;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择专业：列出专业（本地 major.txt，再从服务器更新），可按关键字过滤，也可直接输入新专业。
 * Extras: "name" (current major text), "model" (0 adds a "不限" entry, used by the people
 * finder). Returns RESULT_OK with "content" (major name) and "major_id" ("-1" for a typed name
 * that is not in the list).
 */
public class SelMajorActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	int model;
	String majorId = "-1";
	/** All majors. */
	ArrayList<SchoolInfoMode> majorList = new ArrayList<SchoolInfoMode>();
	/** Majors matching the search text. */
	ArrayList<SchoolInfoMode> filteredMajors = new ArrayList<SchoolInfoMode>();
	SchoolInfoAdapter majorAdapter;

	private EditText searchEdit;
	private ImageView deleteButton;
	private ListView listView;
	private Handler handler = new SelMajorHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_major);
		initViews();
	}

	private void initViews() {
		model = getIntent().getExtras().getInt("model");
		String name = getIntent().getExtras().getString("name");

		setTitleText("选择专业");
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.complete_bt_s, true, this);

		listView = (ListView) findViewById(R.id.namelist);
		majorAdapter = new SchoolInfoAdapter(this, majorList, this);
		listView.setAdapter(majorAdapter);

		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		searchEdit.setHint(getString(R.string.input_searchkey));
		deleteButton = (ImageView) findViewById(R.id.delete_input);
		deleteButton.setOnClickListener(this);
		// The current major is shown before the watcher is attached, so it does not filter.
		if (name != null && name.length() > 0) {
			searchEdit.setText(name);
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		searchEdit.addTextChangedListener(this);

		// Cached list first; SelMajorHandler then asks the server for updates.
		SchoolPicker.loadMajors(this, handler);
	}

	/**
	 * Asks the server for the major list and caches it as major.txt; count is how many majors
	 * are already held.
	 */
	final void loadMajors(String count) {
		String url = App.serverUrl + "/Api/School/GetMarjor";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("major_num", count));
		new HttpRequestTask(this, nameValuePairs, true, true, new MajorSaveCallback(this), null)
				.execute(url);
	}

	private void filterMajors(String key) {
		// 去掉所有空格再过滤
		key = key.trim().replaceAll(" ", "");
		listView.post(new MajorFilterTask(this, key));
	}

	private void returnMajor(String name, String id) {
		Intent intent = new Intent();
		intent.putExtra("content", name);
		intent.putExtra("major_id", id);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns the typed name; a name that is in the list returns that major's id.
	 */
	private void returnTypedMajor() {
		String name = searchEdit.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtil.showToast(this, R.string.input_searchkey, Toast.LENGTH_SHORT);
			return;
		}
		for (SchoolInfoMode major : majorList) {
			if (name.equals(major.name)) {
				majorId = String.valueOf(major.id);
				break;
			}
		}
		returnMajor(name, majorId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			CommonUtils.hideSoftInput(this, searchEdit);
			returnTypedMajor();
			break;
		case R.id.delete_input:
			searchEdit.setText("");
			deleteButton.setVisibility(View.GONE);
			break;
		case R.id.name:
			// 列表行：tag 为 SchoolInfoMode
			SchoolInfoMode major = (SchoolInfoMode) v.getTag();
			majorId = String.valueOf(major.id);
			returnMajor(major.name, majorId);
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		filterMajors(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}
}

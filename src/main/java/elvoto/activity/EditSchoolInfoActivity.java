/*
 * Edits the user's school, department, major, grade and class, starting from the values saved in
 * UserSession. One popup list backed by a shared SchoolInfoAdapter offers the choices; each item's
 * tag carries a type (0 school, 1 department, 2 major, 3 class, 4 grade), and onClick copies the
 * item into the matching field and id. Lookups for schools, departments, majors and classes go
 * through HttpRequestTask, each with its own response handler class plus the shared Handler. A
 * school has to be chosen before departments can load, and choosing a department loads that
 * department's majors. The complete button checks every field and posts it all to SaveUnivInfo.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.SchoolInfoAdapter;
import lww.elvoto.datamodel.SchoolInfoMode;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.SchoolPicker;
import app.elvoto.utils.TimeFormatUtil;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 描述: 编辑学校信息页面 */
public class EditSchoolInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private PopupWindow popupWindow;
	private ListView nameListView;
	ArrayList schoolList;
	ArrayList<SchoolInfoMode> deptList;
	ArrayList majorList;
	SchoolInfoAdapter adapter;
	EditText searchKey;

	/**
	 * We need the following value:<br/>
	 * school_id dept_id major_name grade class
	 */
	String school_id;
	/**
	 * Stays null after a new school is picked until a department is chosen; a saved session id of
	 * -1 becomes "-1", which saving rejects.
	 */
	String dept_id;
	/**
	 * Holds a major id rather than a name: it comes from an item's tag.id, the "major_id" result
	 * extra or the session's major id.
	 */
	String major_name;
	private String majorName;
	private String grade;
	private String classname;
	long time;
	boolean major_equal = true;
	/**
	 * Turned on when a major is picked from the popup list.
	 */
	boolean majorSelected = false;
	/** Set by the first major list message; the search watcher filters only after it. */
	boolean initialized = false;
	/**
	 * Filled once by loadGradeList with type-4 entries and swapped into the adapter when the grade
	 * row is tapped.
	 */
	private ArrayList gradeList = new ArrayList<SchoolInfoMode>();
	private TextWatcher textWatcher = new EditSchoolInfoSearchWatcher(this);

	@Override
	protected void clearResources() {
		removeActivity(this);
	}
	
	/* 初始化布局元素 */
	private void initViews() {
		time = System.currentTimeMillis();
		setTitleText(getString(R.string.editschoolinfo));
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.complete_bt_s, true, this);
		// 初始化适配器
		schoolList = new ArrayList<SchoolInfoMode>();
		deptList = new ArrayList<SchoolInfoMode>();
		majorList = new ArrayList<SchoolInfoMode>();
		adapter = new SchoolInfoAdapter(this, schoolList, this);
		// 初始化弹出窗口
		popupWindow = CommonUtils.showSchoolListPopup(this, adapter);
		nameListView = (ListView) popupWindow.getContentView().findViewById(
				R.id.namelist);

		// 初始化搜索编辑框
		EditText searchEditText = (EditText) popupWindow.getContentView()
				.findViewById(R.id.search_et);
		searchEditText.setOnClickListener(this);

		TextView searchBtn = (TextView) findViewById(R.id.search_tv);
		searchBtn.setOnClickListener(this);
		searchBtn.setVisibility(View.VISIBLE);
		
		View deptClickView=findViewById(R.id.dept_et);
		deptClickView.setOnClickListener(this);
		View major=findViewById(R.id.major_rl);
		major.setOnClickListener(this);
		View grade=findViewById(R.id.grade_rl);
		grade.setOnClickListener(this);
		
		findViewById(R.id.class_iv).setOnClickListener(this);
		
		searchKey = (EditText) findViewById(R.id.input_search_edittext);
		searchKey.setHint(getString(R.string.input_searchkey));
		searchKey.setOnKeyListener(new EditSchoolInfoKeyListener(this));

		// 初始化适配数据
		loadGradeList();
		loadSavedInfo();
	}

	/**
	 * Does nothing while the popup is already open, so repeated taps do not show it again.
	 */
	final void showListWindow(int id) {
		if (!popupWindow.isShowing())
			popupWindow.showAsDropDown(findViewById(id));
	}

	private void loadGradeList() {
		// Formats the current epoch seconds and parses the first four characters as the year,
		// which assumes the formatted text begins with a four-digit year.
		int startYear = Integer.parseInt(TimeFormatUtil
				.formatDotDateTime(String.valueOf(System.currentTimeMillis()/1000)).substring(0, 4));
		// Builds 70 grades, newest first: for current year Y the list runs from Y down to Y-69.
		int endYear = startYear - 70;
		while (startYear > endYear) {
			gradeList.add(new SchoolInfoMode(4, startYear, String
					.valueOf(startYear)));
			startYear--;
		}
	}

	void finishWithResult(int result) {
		Intent intent = new Intent();
		// A result of 0 returns no data; any other result returns the five field texts as they
		// appear on screen.
		if (result == 0) {
			setResult(result);
		} else {
			intent.putExtra("schoolname", ((EditText) (findViewById(R.id.input_search_edittext)))
					.getText().toString());
			intent.putExtra("dept_name", ((TextView) (findViewById(R.id.dept_et))).getText()
					.toString());
			intent.putExtra("major_name", ((TextView) (findViewById(R.id.major_et)))
					.getText().toString());
			intent.putExtra("classname", ((EditText) (findViewById(R.id.class_et)))
					.getText().toString());
			intent.putExtra("grade", ((TextView) (findViewById(R.id.grade_et)))
					.getText().toString());
			setResult(result, intent);
		}
		finish();
	}

	/***************************************************************************************
	 * 链接
	 */

	/** 搜索学校 */
	void searchSchools(String match) {
		// SchoolListResponseHandler receives the matching schools.
		String url = App.serverUrl + "/Api/School/GetSchoolByKey";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("keyword", match));
		HttpRequestTask httpTask = new HttpRequestTask(this, nameValuePairs,
				true, true, new SchoolListResponseHandler(this), handler);
		httpTask.execute(url);
	}

	/** 加载已保存的学校信息 */
	private void loadSavedInfo() {
		((EditText) findViewById(R.id.input_search_edittext)).setText(UserSession.getInstance().schoolName==null||UserSession.getInstance().schoolName.equals("null")?"":UserSession.getInstance().schoolName);
		((TextView) findViewById(R.id.dept_et)).setText(UserSession.getInstance().schoolInfoDeptName==null?"":UserSession.getInstance().schoolInfoDeptName);
		((TextView) findViewById(R.id.major_et)).setText(UserSession.getInstance().schoolInfoMajorName==null?"":UserSession.getInstance().schoolInfoMajorName);
		((EditText) findViewById(R.id.class_et)).setText(UserSession.getInstance().schoolInfoClassName==null?"":UserSession.getInstance().schoolInfoClassName);
		((TextView) findViewById(R.id.grade_et)).setText(UserSession.getInstance().schoolInfoGrade==-1?"":(""+UserSession.getInstance().schoolInfoGrade));
		// The saved ids are copied into fields so saving without picking again reuses them; a
		// grade of -1 turns into "-1" and blocks saving.
		school_id=UserSession.getInstance().schoolId;
		dept_id=String.valueOf(UserSession.getInstance().schoolInfoDeptId);
		major_name=String.valueOf(UserSession.getInstance().schoolInfoMajorId);
		grade=String.valueOf(UserSession.getInstance().schoolInfoGrade);
		classname=UserSession.getInstance().schoolInfoClassName;
	}

	/** 加载某学校下的系 */
	private void loadDepartments(String schoolId) {
		// Shows a toast instead of sending a request when no school id is known.
		if (schoolId == null) {
			ToastUtil.showToast(this, R.string.selec_school_first,
					2000);
		} else {
			showLoadingDialog(true, R.string.connecting);
			String url = App.serverUrl + "/Api/School/GetDepartmentBySchool";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("school_id", schoolId));
			HttpRequestTask httpTask = new HttpRequestTask(this,
					nameValuePairs, true, true, new DeptListResponseHandler(
							this), handler);
			httpTask.execute(url);
		}
	}

	/*** 按关键字过滤名称列表 */
	final void filterNames(String key) {
		if (deptList != null) {
			// 清除搜索string中的空格
			key = key.trim();
			key = key.replaceAll(" ", "");
			// Queues the filtering on the list view, so it runs on the UI thread.
			nameListView.post(new MajorSearchFilterRunnable(this,key));
		}
	}

	/** 加载专业名称 */
	final void loadMajors(String key) {
		// Looks up majors by the given key under the "major_num" parameter.
		String url = App.serverUrl + "/Api/School/GetMarjor";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("major_num", key));
		HttpRequestTask httpTask = new HttpRequestTask(this, nameValuePairs,
				true, true, new SchoolMajorListCallback(this), handler);
		httpTask.execute(url);
	}

	/** 获取某一系的专业 */
	private void loadMajorsByDept(String deptId) {
		String url = new StringBuffer(App.serverUrl).append(
				"/Api/School/GetMajorByDept").toString();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dept_id", deptId));
		HttpRequestTask httpTask = new HttpRequestTask(this, nameValuePairs,
				true, true, new SchoolMajorSaveCallback(this), handler);
		httpTask.execute(url);
	}

	/** 保存学校信息 */
	private void saveUnivInfo(String school_id, String dept_id,
			String major_name, String grade, String classname) {
		// Saving needs a non-empty school search box, a school id, a department id other than null
		// or "-1", a non-empty major, a grade other than null or "-1", and a non-null class, which
		// may be empty. With a saved grade of -1 and no grade picked, the toast appears instead of
		// a request.
		if (searchKey.getText().length() != 0 && school_id != null
				&& dept_id != null && !dept_id.equals("-1") && major_name != null
				&& major_name.length() > 0&& grade!= null
				&& !grade.equals("-1") && classname != null) {

			String url = App.serverUrl + "/Api/School/SaveUnivInfo";
			showLoadingDialog(true, R.string.connecting);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("school_id", school_id));
			nameValuePairs.add(new BasicNameValuePair("dept_id", dept_id));
			nameValuePairs.add(new BasicNameValuePair("major_name", major_name));
			nameValuePairs.add(new BasicNameValuePair("grade", grade));
			nameValuePairs.add(new BasicNameValuePair("class", classname));
			HttpRequestTask httpTask = new HttpRequestTask(this,
					nameValuePairs, true, true,
					new SchoolInfoSaveResponseHandler(this, grade, classname,
							school_id, dept_id), handler);
			httpTask.execute(url);
		} else {
			ToastUtil.showToast(this, R.string.must_input_schinfo,
					2000);
		}
	}

	
	/** 加载某专业某年级的班级
	 * @param school_id 学校id
	 * @param dept_id 系id */
	private void loadClassList(String school_id, String dept_id,
			String major_name, String grade) {
		// Only checks for null, so an empty major text from the on-screen field still sends a
		// request.
		if(school_id == null || dept_id == null||major_name==null||grade==null) {
			ToastUtil.showToast(this, R.string.selec_school_dept_major_grade_first,2000);
		} else {
			String url = App.serverUrl + "/Api/School/GetClassData";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("school_id", school_id));
			nameValuePairs.add(new BasicNameValuePair("dept_id", dept_id));
			nameValuePairs.add(new BasicNameValuePair("major_name", major_name));
			nameValuePairs.add(new BasicNameValuePair("grade", grade));
			HttpRequestTask httpTask = new HttpRequestTask(this,
					nameValuePairs, true, true,
					new ClassListResponseHandler(this), handler);
			httpTask.execute(url);
		}
	}

	/**
	 * Set while the activity is constructed, so the requests and delayed posts made from initViews
	 * already have it.
	 */
	private Handler handler=new EditSchoolInfoHandler(this);

		private void showNameListDelayed() {
			// Waits 500 ms and then runs ShowKeyboardRunnable through the shared handler.
			handler.postDelayed(new ShowKeyboardRunnable(this),500);
		}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first and finishes only when no popup is showing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			finishWithResult(0);
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Matches the request code used when the major row opens SelMajorActivity.
		case 102:
			if(resultCode==Activity.RESULT_OK){

				// The display name goes into the major field, and the returned id goes into
				// major_name and onto the view's tag.
				majorName = data.getExtras().getString("content");
				major_name=data.getExtras().getString("major_id");
				((TextView) findViewById(R.id.major_et))
				.setText(majorName);
				((TextView) findViewById(R.id.major_et)).setTag(major_name);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every popup list item shares this id, so the tag's type decides which field gets the
		// choice.
		case R.id.name:
			SchoolInfoMode tag = (SchoolInfoMode) v.getTag();
			switch (tag.type) {
			case 0:
				((EditText) findViewById(R.id.input_search_edittext)).setText(tag.name);
				// Choosing a new school clears the department text and id, so the department has
				// to be picked again; major, grade and class stay as they are.
				school_id = String.valueOf(tag.id);
				((TextView) findViewById(R.id.dept_et)).setText("");
				dept_id = null;
				break;
			case 1:
				((TextView) findViewById(R.id.dept_et)).setText(tag.name);
				dept_id = String.valueOf(tag.id);
				// Choosing a department loads its majors right away.
				loadMajorsByDept(dept_id);
				break;
			case 2:
				majorSelected = true;
				((TextView) findViewById(R.id.major_et)).setText(tag.name);
				// Only the id is stored here; saving sends the major field's text instead.
				major_name = String.valueOf(tag.id);
				break;
			case 3:
				((EditText) findViewById(R.id.class_et)).setText(tag.name);
				classname = tag.name;
				break;
			case 4:
				((TextView) findViewById(R.id.grade_et)).setText(tag.name);
				grade = tag.name;
				break;
			}
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.titleleft:// 返回
			finishWithResult(0);
			finish();
			break;
		case R.id.titleright:// 完成
			// Class and major are read from the screen when Complete is tapped, so typed edits are
			// included; school, department and grade come from the stored fields.
			classname = ((EditText) findViewById(R.id.class_et)).getText().toString();
			majorName = ((TextView) findViewById(R.id.major_et)).getText().toString();
			saveUnivInfo(school_id, dept_id, majorName, grade,classname);
			break;
		case R.id.search_tv:
			// Hides the keyboard before searching; an empty key shows a toast and sends nothing.
			CommonUtils.hideSoftInput(EditSchoolInfoActivity.this, searchKey);
			if (searchKey.getText().length() > 0) {
				searchSchools(searchKey.getText().toString());
			} else {
				ToastUtil.showToast(this, R.string.input_searchkey,
						0);
			}
			break;
		case R.id.search_et:
			showNameListDelayed();
			break;
		case R.id.persioninfo_sch:
			SchoolPicker.showSchoolPicker(this, (TextView)findViewById(R.id.sch_tv),R.id.school_ll,2);
			break;
		case R.id.dept_et:

			loadDepartments(school_id);
			break;
		case R.id.major_rl:
			// Passes the current major text and model 1; the answer comes back in onActivityResult
			// under 102.
			Intent intent = new Intent(this, SelMajorActivity.class);
			intent.putExtra("name", ((TextView) findViewById(R.id.major_et)).getText()
					.toString());
			intent.putExtra("model", 1);
			startActivityForResult(intent, 102);
			break;
		case R.id.major_iv:
			SchoolPicker.loadMajors(this, handler);
			break;
		case R.id.grade_rl:
			// Puts the grade list into the shared adapter, then toggles the popup under the title
			// bar.
			adapter.setItems(gradeList);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else
				showListWindow(R.id.title);
			break;
		case R.id.class_iv:
			majorName = ((TextView) findViewById(R.id.major_et)).getText().toString();
			// Sends the major's on-screen text, not the stored major id.
			loadClassList(school_id, dept_id, majorName,grade);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editschoolinfo);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

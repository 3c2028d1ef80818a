/*
 * Lets the user pick at most one hy item and one xq item from tag grids loaded from the server,
 * then returns the picks to the caller. initView reads the prior selection from intent extras and
 * starts the tag request. addSignRow builds rows of three tappable TextViews whose view tags are
 * item codes, and the two update methods keep one highlight per list while mirroring it into the
 * selected code and text fields.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

public class Cir_signlistActivity extends BaseActivity implements OnClickListener {

	private LinearLayout xqContainer;

	private LinearLayout hyContainer;

	/**
	 * Text of the chosen hy item: empty after a deselect, or null if the launching intent lacked
	 * the extra.
	 */
	private String selectedHySign;

	private String selectedXqSign;
	
	/**
	 * -1 means nothing chosen; initView overwrites this, and a missing extra there yields 0, not
	 * -1.
	 */
	int selectedHyCode = -1;
	
	int selectedXqCode = -1;

	/**
	 * 行业签名
	 */
	private static final int HY_SIGN_LIST = 0;

	/**
	 * 兴趣签名
	 */
	private static final int XQ_SIGN_LIST = 1;
	
	private OnClickListener hyClickListener = new SignlistOneClickListener(this);

	private OnClickListener xqClickListener = new SignlistTwoClickListener(this);

	/**
	 * Raw lists cast to Integer by the update methods, so each entry must be an Integer that is
	 * also a view tag in the matching container, or findViewWithTag returns null.
	 */
	ArrayList hySignTags;

	ArrayList xqSignTags;
	
	/**
	 * Resets every other hy item and toggles the tapped one. With selectedHyCode 3, tapping 5
	 * resets 3 to sign_s and highlights 5, setting the code to 5. Tapping 3 again clears the code
	 * to -1 and the text to empty, unless selectType is 1, which only re-applies the highlight.
	 */
	void updateHySelection(int index, int selectType){
		for(Integer hyTag : (ArrayList<Integer>) hySignTags){
			if(hyTag != index){
				hyContainer.findViewWithTag(hyTag).setBackgroundResource(R.drawable.sign_s);
			}
			else{
				if(index != selectedHyCode){
					selectedHyCode = index;
					TextView hySignText = (TextView)hyContainer.findViewWithTag(hyTag);
					selectedHySign = hySignText.getText().toString();
					hySignText.setBackgroundColor(getResources().getColor(R.color.sel_sign_color));
				}
				else{
					if(selectType == 1){
						hyContainer.findViewWithTag(hyTag).setBackgroundColor(getResources().getColor(R.color.sel_sign_color));
					}
					else{
						selectedHyCode = -1;
						selectedHySign = "";
						hyContainer.findViewWithTag(hyTag).setBackgroundResource(R.drawable.sign_s);
					}
				}
			}
		}
	}
	
	/**
	 * Same toggle rules as updateHySelection, applied to the xq container and fields.
	 */
	void updateXqSelection(int index, int selectType){
		for(Integer xqTag : (ArrayList<Integer>) xqSignTags){
			if(xqTag != index){
				xqContainer.findViewWithTag(xqTag).setBackgroundResource(R.drawable.sign_s);
			}
			else{
				if(index != selectedXqCode){
					selectedXqCode = index;
					TextView xqSignText = (TextView)xqContainer.findViewWithTag(xqTag);
					selectedXqSign = xqSignText.getText().toString();
					xqSignText.setBackgroundColor(getResources().getColor(R.color.sel_sign_color));
				}
				else{
					if(selectType == 1){
						xqContainer.findViewWithTag(xqTag).setBackgroundColor(getResources().getColor(R.color.sel_sign_color));
					}
					else{
						selectedXqCode = -1;
						selectedXqSign = "";
						xqContainer.findViewWithTag(xqTag).setBackgroundResource(R.drawable.sign_s);
					}
				}
			}
		}
	}
	
	/**
	 * Fills up to three slots from tagNames, tagging each with the tagValues entry at the same
	 * index. A slot whose index is at or past tagNames.size() becomes INVISIBLE and keeps its
	 * space: for 7 names and indices 6, 7, 8, only sign1 shows. Any other signType leaves the row
	 * unattached and its slots without listeners.
	 */
	final void addSignRow(ArrayList tagNames, ArrayList tagValues, int nameIndex1, int nameIndex2, int nameIndex3, int signType){
		//签名行
		View signItem = LayoutInflater.from(this).inflate(R.layout.cirsignitem, null);
		
		TextView sign1 = (TextView)signItem.findViewById(R.id.sign1);
		TextView sign2 = (TextView)signItem.findViewById(R.id.sign2);
		TextView sign3 = (TextView)signItem.findViewById(R.id.sign3);
		
		if(nameIndex1 < tagNames.size()){
			sign1.setText((CharSequence)tagNames.get(nameIndex1));
			sign1.setTag(tagValues.get(nameIndex1));
			if(signType == HY_SIGN_LIST){
				sign1.setOnClickListener(hyClickListener);
			}
			else if(signType == XQ_SIGN_LIST){
				sign1.setOnClickListener(xqClickListener);
			}
		}
		else{
			sign1.setVisibility(View.INVISIBLE);
		}
		
		if(nameIndex2 < tagNames.size()){
			sign2.setText((CharSequence)tagNames.get(nameIndex2));
			sign2.setTag(tagValues.get(nameIndex2));
			if(signType == HY_SIGN_LIST){
				sign2.setOnClickListener(hyClickListener);
			}
			else if(signType == XQ_SIGN_LIST){
				sign2.setOnClickListener(xqClickListener);
			}
		}
		else{
			sign2.setVisibility(View.INVISIBLE);
		}
		
		if(nameIndex3 < tagNames.size()){
			sign3.setText((CharSequence)tagNames.get(nameIndex3));
			sign3.setTag(tagValues.get(nameIndex3));
			if(signType == HY_SIGN_LIST){
				sign3.setOnClickListener(hyClickListener);
			}
			else if(signType == XQ_SIGN_LIST){
				sign3.setOnClickListener(xqClickListener);
			}
		}
		else{
			sign3.setVisibility(View.INVISIBLE);
		}
		
		if(signType == HY_SIGN_LIST){
			hyContainer.addView(signItem);
		}
		else if(signType == XQ_SIGN_LIST){
			xqContainer.addView(signItem);
		}
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Same cancel result as the left title button in onClick.
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cirsignlist);
		initView();
	}

	private void initView() {

		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.confirm_s, true, this);
		setTitleText(getResources().getString(R.string.sel_cir_sign));
		hyContainer = (LinearLayout) findViewById(R.id.hy_ll);
		xqContainer = (LinearLayout) findViewById(R.id.xq_ll);
		hySignTags = new ArrayList();
		xqSignTags = new ArrayList();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		selectedHySign = bundle.getString("sel_hy_sign");
		selectedXqSign = bundle.getString("sel_xq_sign");
		// Bundle.getInt returns 0 for a missing key.
		selectedHyCode = bundle.getInt("sel_hy_sign_code");
		selectedXqCode = bundle.getInt("sel_xq_sign_code");
		
		loadSignTags();
	}
	
	private void loadSignTags(){
		showLoadingDialog(true, R.string.connecting); 
		String url = App.serverUrl + "/Api/Circles/GetCircleTagsList";
		ArrayList commitParams = new ArrayList();
		// Sends an empty parameter list, and SignlistTagsCallback receives the reply with a
		// reference to this activity.
		HttpRequestTask postTask = new HttpRequestTask(this, commitParams, true, true, new SignlistTagsCallback(this), null);
		postTask.execute(new String[] { url });
	}
	
	@Override
	protected void clearResources() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
			break;

		// Returns all four selection fields under the keys initView reads, so a caller can pass
		// them straight back on the next launch.
		case R.id.titleright:
			Intent data = new Intent();
			data.putExtra("sel_hy_sign", selectedHySign);
			data.putExtra("sel_xq_sign", selectedXqSign);
			data.putExtra("sel_hy_sign_code", selectedHyCode);
			data.putExtra("sel_xq_sign_code", selectedXqCode);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}

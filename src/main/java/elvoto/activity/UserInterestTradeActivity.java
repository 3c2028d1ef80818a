/*
 * Picker for circle interest tags. loadTags shows a loading dialog and fetches the full tag list
 * from GetCircleTagsList. addTagRow lays tags out three per row in tagContainer, and
 * markSelectedTags highlights those whose ids appear in a list of id strings. The caller passes
 * the current names and codes in sel_xq_sign and sel_xq_sign_code. Confirm returns both lists with
 * RESULT_OK; cancel returns RESULT_CANCELED with no data.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.InterestTag;
import lww.elvoto.net.HttpRequestTask;

public class UserInterestTradeActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout tagContainer;
	/**
	 * Starts at the number of codes passed in.
	 */
	int selectedCount = 0;
	private final int maxSelectCount = 3;
	/**
	 * Raw lists of strings: selectedSigns holds names and selectedSignCodes the codes the server
	 * takes (the tag ids too, as markSelectedTags reads them); selectedTags stays empty.
	 */
	ArrayList selectedTags;
	ArrayList selectedSigns;
	ArrayList allSigns;
	ArrayList selectedSignCodes;

	/**
	 * Walks every row in tagContainer and checks its three slots. A slot with no InterestTag, such
	 * as an empty slot in the last row, gets id -1, so it matches only a list entry of -1.
	 */
	void markSelectedTags(ArrayList tags) {
		View rowView;
		for (int i = 0; i < tagContainer.getChildCount(); i++) {
			rowView = tagContainer.getChildAt(i);

			View tv1 = rowView.findViewById(R.id.sign1);
			View tv2 = rowView.findViewById(R.id.sign2);
			View tv3 = rowView.findViewById(R.id.sign3);

			InterestTag tag1 = (InterestTag) tv1.getTag();
			InterestTag tag2 = (InterestTag) tv2.getTag();
			InterestTag tag3 = (InterestTag) tv3.getTag();

			int tagId1 = tag1 == null ? -1 : tag1.getId();

			int tagId2 = tag2 == null ? -1 : tag2.getId();

			int tagId3 = tag3 == null ? -1 : tag3.getId();

			highlightIfSelected(tags, tagId1, tv1, tag1);

			highlightIfSelected(tags, tagId2, tv2, tag2);
			highlightIfSelected(tags, tagId3, tv3, tag3);
		}
	}

	/**
	 * Parses each entry as an int and compares it with tagId. On the first match it colors the
	 * view and marks the tag selected (1). Entries must be decimal strings, or parseInt throws
	 * NumberFormatException. No background is cleared here, so unmatched views keep their current
	 * color.
	 */
	private void highlightIfSelected(ArrayList tags, int tagId,
			View singleTagView, InterestTag t) {
		for (Object tagIdStr : tags) {
			if (Integer.parseInt((String) tagIdStr) == tagId) {
				singleTagView.setBackgroundColor(getResources().getColor(
						R.color.sel_sign_color));
				if (t != null) {
					t.setSelected(1);
				}
				break;
			}
		}
	}

	/**
	 * Builds one row from indices i, j and k. An index past the end hides that slot with
	 * INVISIBLE, which keeps its space so columns stay aligned; for example, with 7 tags the row
	 * (6, 7, 8) shows only the seventh tag. Each shown slot stores its InterestTag as the view
	 * tag, which markSelectedTags reads back.
	 */
	void addTagRow(ArrayList tags, int i, int j, int k) {
		View mChatListItemView = LayoutInflater.from(this).inflate(
				R.layout.cirsignitem, null);

		TextView tv1 = (TextView) mChatListItemView.findViewById(R.id.sign1);
		TextView tv2 = (TextView) mChatListItemView.findViewById(R.id.sign2);
		TextView tv3 = (TextView) mChatListItemView.findViewById(R.id.sign3);

		if (i < tags.size()) {
			tv1.setText(((InterestTag) tags.get(i)).getName());
			tv1.setTag(tags.get(i));
			tv1.setOnClickListener(tagClickListener);
		} else {
			tv1.setVisibility(View.INVISIBLE);
		}

		if (j < tags.size()) {
			tv2.setText(((InterestTag) tags.get(j)).getName());
			tv2.setTag(tags.get(j));
			tv2.setOnClickListener(tagClickListener);
		} else {
			tv2.setVisibility(View.INVISIBLE);
		}

		if (k < tags.size()) {
			tv3.setText(((InterestTag) tags.get(k)).getName());
			tv3.setTag(tags.get(k));
			tv3.setOnClickListener(tagClickListener);
		} else {
			tv3.setVisibility(View.INVISIBLE);
		}

		tagContainer.addView(mChatListItemView);
	}

	/**
	 * Field initializers run at construction, so the listener exists before any row is built.
	 */
	private View.OnClickListener tagClickListener = new InterestTradeClickListener(this);

	private void initViews() {
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.confirm_s, true, this);
		setTitleText(getResources().getString(R.string.sel_love_sign));

		tagContainer = (LinearLayout) findViewById(R.id.xq_ll);

		selectedTags = new ArrayList();
		selectedSigns = new ArrayList();
		selectedSignCodes = new ArrayList();

		allSigns = new ArrayList();

		// The empty lists created above are replaced by the extras right away. sel_xq_sign_code
		// must be present, because its size is read next.
		selectedSigns = getIntent().getExtras().getStringArrayList("sel_xq_sign");
		selectedSignCodes = getIntent().getExtras().getStringArrayList("sel_xq_sign_code");
		
		selectedCount = selectedSignCodes.size();
		
		loadTags();
	}

	private void loadTags() {
		showLoadingDialog(true, R.string.connecting);
		String url = App.serverUrl + "/Api/Circles/GetCircleTagsList";
		// Empty parameter list: the request sends no fields.
		ArrayList params = new ArrayList();
		HttpRequestTask task = new HttpRequestTask(this, params, true, true,
				new InterestTradeLoadCallback(this), null);
		task.execute(url);
	}

	@Override
	protected void clearResources() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			setResult(RESULT_CANCELED, new Intent());
			finish();
			break;
		case R.id.titleright: {
			// 返回选择的兴趣标签及其编码
			Intent intent = new Intent();

			intent.putStringArrayListExtra("sel_xq_sign", selectedSigns);

			intent.putStringArrayListExtra("sel_xq_sign_code", selectedSignCodes);
			setResult(RESULT_OK, intent);
			finish();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_interest_trade);
		initViews();
	}
}

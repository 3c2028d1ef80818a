/*
 * Lets the user pick one profession tag from a list loaded from the server and returns the choice.
 * onCreate calls initViews, which reads the saved name and id from UserSession and requests the
 * tag list; ProfessionListCallback and ProfessionSelectHandler are handed this activity. addTagRow
 * lays out tags three per row, each TextView tagged with its id, and selectTag keeps selectedId,
 * selectedName and the header text in step. Back, cancel and confirm each set result code
 * R.layout.profession_updatename with "profession" and "pId" extras, then clear both tag lists.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * 选择职业标签页面
 */
public class ProfessionSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header text; on confirm its trimmed content becomes the returned name.
     */
    private TextView            professionText;
    /**
     * 已选择id
     */
    int                         selectedId   = -1;
    /**
     * 已选择名字
     */
    private String              selectedName;
    /**
     * 标签容器
     */
    private LinearLayout        tagContainer;
    /**
     * Parallel lists: index i in both describes the same tag, and addTagRow reads them by the same
     * index.
     */
    ArrayList<Integer> tagIds;
    ArrayList<String> tagList;
    private View.OnClickListener tagClickListener = new ProfessionTagClickListener(this);

    private Handler             handler          = new ProfessionSelectHandler(this);

    /**
     * 切换标签选中状态
     * 
     * @param sel
     *            点击的标签 id
     * @param flagType
     *            为 1 时再次点击已选标签仍保持选中，否则取消选中
     */
    void selectTag(int sel, int flagType) {
        // Each tag view is found by its Integer id tag, and findViewWithTag compares with equals,
        // so the boxed int matches. Every other tag is reset to sign_s. With 5 selected, clicking
        // 5 with flagType 0 clears the selection and the header, while flagType 1 keeps it
        // selected; clicking 8 selects 8 and copies its label to the header.
        View webTag;
        TextView webItem;

        for (int item : tagIds) {
            if (item != sel) {
                webTag = tagContainer.findViewWithTag(item);
                webTag.setBackgroundResource(R.drawable.sign_s);
            } else {
                if (sel == selectedId) {
                    // 本身取消标签
                    if (flagType != 1) {
                        selectedId = -1;
                        selectedName = "";
                        professionText.setText("");
                        webTag = tagContainer.findViewWithTag(item);
                        webTag.setBackgroundResource(R.drawable.sign_s);
                    } else {
                        // 保持选中，改变点击的背景颜色
                        webTag = tagContainer.findViewWithTag(item);
                        webTag.setBackgroundColor(getResources().getColor(R.color.sel_sign_color));
                    }
                } else {
                    selectedId = sel;
                    // 选中新标签，改变背景颜色和上方文字
                    webItem = (TextView) tagContainer.findViewWithTag(item);
                    selectedName = webItem.getText().toString();
                    professionText.setText(selectedName);
                    webItem.setBackgroundColor(getResources().getColor(R.color.sel_sign_color));
                }
            }
        }
    }

    /**
     * 添加一行三个标签
     * 
     */
    final void addTagRow(ArrayList<String> tagList, ArrayList<Integer> tagIds, int one, int two, int three) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Slots past the end of tagList are made INVISIBLE rather than GONE, so they keep their
        // space and the columns stay aligned. With 7 tags, the row for indices 6, 7 and 8 shows
        // only index 6.
        View itemRow = inflater.inflate(R.layout.cirsignitem, null);

        TextView tvSignName1 = (TextView) itemRow.findViewById(R.id.sign1);
        TextView tvSignName2 = (TextView) itemRow.findViewById(R.id.sign2);
        TextView tvSignName3 = (TextView) itemRow.findViewById(R.id.sign3);

        if (one < tagList.size()) {
            tvSignName1.setText(tagList.get(one));
            tvSignName1.setTag(tagIds.get(one));
            tvSignName1.setOnClickListener(tagClickListener);
        } else {
            tvSignName1.setVisibility(View.INVISIBLE);
        }
        if (two < tagList.size()) {
            tvSignName2.setText(tagList.get(two));
            tvSignName2.setTag(tagIds.get(two));
            tvSignName2.setOnClickListener(tagClickListener);
        } else {
            tvSignName2.setVisibility(View.INVISIBLE);
        }
        if (three < tagList.size()) {
            tvSignName3.setText(tagList.get(three));
            tvSignName3.setTag(tagIds.get(three));
            tvSignName3.setOnClickListener(tagClickListener);
        } else {
            tvSignName3.setVisibility(View.INVISIBLE);
        }

        tagContainer.addView(itemRow);
    }

    private void initViews() {

        setTitleResText(R.string.edit_profession_name);
        setLeftButton(R.drawable.cancel_s, true, this);
        setRightButton(R.drawable.confirm_s, true, this);

        // A null businessName becomes an empty string.
        selectedName = UserSession.getInstance().businessName == null ? "" : UserSession.getInstance().businessName;
        // The saved profession starts selected, so it is highlighted and kept on confirm.
        String businessId = UserSession.getInstance().businessId;
        // A null or empty businessId gives -1; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        selectedId = null == businessId || businessId.length() <= 0 ? -1 : Integer.parseInt(businessId);

        tagContainer = (LinearLayout) findViewById(R.id.profession_hy_ll);

        professionText = (TextView) findViewById(R.id.profession_text);
        professionText.setText(UserSession.getInstance().businessName);
        tagIds = new ArrayList<Integer>();
        tagList = new ArrayList<String>();
        loadTags();
    }

    private void loadTags() {
        showLoadingDialog(true, R.string.connecting);
        // The request has no parameters; the response goes to ProfessionListCallback, built with
        // this activity.
        String url = App.serverUrl + "/Api/Circles/GetCircleTagsList";

        ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

        HttpRequestTask task = new HttpRequestTask(this, postParams, true, true,
                new ProfessionListCallback(this), null);
        task.execute(new String[] { url });
    }

    @Override
    protected void clearResources() {
        removeActivity(this);
    }

    /**
     * 按返回按钮时处理
     */
    @Override
    public void onBackPressed() {

        // Back returns the saved session values unchanged, so leaving this way does not change the
        // profession.
        Intent intent = new Intent();
        intent.putExtra("profession", UserSession.getInstance().businessName);
        intent.putExtra("pId", UserSession.getInstance().businessId);
        // The result code is a layout id, so callers must compare against that value rather than
        // RESULT_OK.
        setResult(R.layout.profession_updatename, intent);
        tagIds.clear();
        tagList.clear();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:

                // Cancel returns the same session values as back.
                Intent intent = new Intent();
                intent.putExtra("profession", UserSession.getInstance().businessName);
                intent.putExtra("pId", UserSession.getInstance().businessId);
                setResult(R.layout.profession_updatename, intent);
                tagIds.clear();
                tagList.clear();
                finish();
                break;
            case R.id.titleright:
                // The name is read from the header, which selectTag clears when a tag is
                // deselected. With no selection the id is sent as "0": selectedId -1 gives pId
                // "0".
                String newName = professionText.getText().toString().trim();
                Intent intent1 = new Intent();
                intent1.putExtra("profession", newName);
                intent1.putExtra("pId", selectedId == -1 ? "0" : String.valueOf(selectedId));

                setResult(R.layout.profession_updatename, intent1);
                tagIds.clear();
                tagList.clear();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views.
        setContentView(R.layout.profession_updatename);

        initViews();

    }

}

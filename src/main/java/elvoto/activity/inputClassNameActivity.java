/*
 * Lets the user edit a name passed in the "name" extra and returns the result under "content".
 * Confirm returns the trimmed input with RESULT_OK; cancel or back returns the original name with
 * RESULT_CANCELED. Input is capped at 10 characters, and a counter view shows the limit.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lww.qqschool.R;

import app.elvoto.utils.CommonUtils;

/**
 * 更改课程名字
 */
public class inputClassNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;
    private String originalName;
    /**
     * Both are built during field initialization with this activity, before onCreate runs.
     */
    private TextWatcher textWatcher = new ClassNameTextWatcher(this);
    private Handler handler = new ClassNameHandler(this);
    TextView leftNumView;
    ImageView cancelButton;
    int maxLength = 10;

    private void initViews() {
        // getExtras returns null when the Intent has no extras, so the caller must supply the name
        // extra.
        Bundle b = this.getIntent().getExtras();
        originalName = b.getString("name");
        setTitleText(getResources().getString(R.string.classno));
        setLeftButton(R.drawable.cancel_s, true, this);
        setRightButton(R.drawable.confirm_s, true, this);

        cancelButton = (ImageView) findViewById(R.id.cancle_input);
        cancelButton.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.new_name);
        leftNumView = (TextView) findViewById(R.id.leftnum);

        // 设置最大输入长度
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        // The filter's literal 10 and maxLength agree only while both are 10; the counter text
        // uses maxLength.
        nameInput.setFilters(filters);

        // 设置还可以输入的最大字数
        leftNumView.setText(String.format(this.getString(R.string.can_input_num), maxLength));

        nameInput.addTextChangedListener(textWatcher);

        // The text is inserted after the watcher is attached, so the watcher sees the initial
        // text. The length filter also applies, so a longer name shows only its first 10
        // characters.
        nameInput.getText().insert(nameInput.getSelectionStart(), originalName);

    }

    @Override
    protected void clearResources() {
        removeActivity(this);

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("content", originalName);
        setResult(RESULT_CANCELED, intent);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft: // 取消
                CommonUtils.hideSoftInput(this, nameInput);
                Intent intentCancel = new Intent();
                intentCancel.putExtra("content", originalName);
                setResult(RESULT_CANCELED, intentCancel);
                this.finish();
                break;
            case R.id.titleright:// 确定
                // The input is trimmed, so "  Math " becomes "Math"; after the field is cleared,
                // an empty string is returned with RESULT_OK.
                String newName = nameInput.getText().toString().trim();
                CommonUtils.hideSoftInput(this, nameInput);
                Intent i = new Intent();
                i.putExtra("content", newName);
                setResult(RESULT_OK, i);
                this.finish();
                break;
            case R.id.cancle_input:// 清空输入
                nameInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_updatename);
        initViews();
    }

}

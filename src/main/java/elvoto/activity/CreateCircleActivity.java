/*
 * First step of creating a circle. The user enters a name, a description and optional industry and
 * interest tags. Live remaining-character counters start at 15 for the name and 300 for the
 * description, and each field has its own TextWatcher that holds this activity. Tags are chosen
 * through Cir_signlistActivity (request 102), which receives the current texts and codes and
 * returns new ones. Next sends the name, the description and both codes to
 * CreateCircleFinishActivity (request 101).
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;

public class CreateCircleActivity extends BaseActivity implements OnClickListener
{
    private EditText nameEdit;
    TextView nameLeftNumView;
    ImageView nameClearView;

    private EditText descEdit;
    TextView descLeftNumView;
    ImageView descClearView;

    /**
     * These limits set the initial counter text here; they are package-visible to code outside
     * this class.
     */
    int nameMaxLen = 15;
    int descMaxLen = 300;

    //行业标签
    private String hySignText;
    //兴趣标签
    private String xqSignText;
    //行业标签编号
    private int hySignCode = -1;
    //兴趣标签编号
    private int xqSignCode = -1;
    /**
     * Cleanup only hands this activity to removeActivity.
     */
    @Override
    protected void clearResources()
    {
        removeActivity(this);
    }

    /**
     * Field initializers run before onCreate, so the watchers exist before initViews attaches
     * them.
     */
    private TextWatcher nameWatcher = new CreateCircleNameWatcher(this);
    private TextWatcher descWatcher = new CreateCircleDescWatcher(this);

    /**
     * 初始化UI
     */
	private void initViews()
    {
		/* Title */
		setTitleText(getString(R.string.createcircle));
		/* left btn  */
		setLeftButton(R.drawable.cancel_s, true, this);


		nameClearView = (ImageView) findViewById(R.id.cancle_inputcirclename);
		nameLeftNumView = (TextView) findViewById(R.id.circlename_leftnum);
		// The count is formatted into the can_input_num string, e.g. 15 for the name and 300 for
		// the description.
		nameLeftNumView.setText(String.format(getString(R.string.can_input_num),nameMaxLen));
		nameClearView.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.circlename);
		nameEdit.addTextChangedListener(nameWatcher);

		descClearView = (ImageView) findViewById(R.id.cancle_inputdesc);
		descLeftNumView = (TextView) findViewById(R.id.circledesc_leftnum);
		descLeftNumView.setText(String.format(getString(R.string.can_input_num),descMaxLen));
		descClearView.setOnClickListener(this);

		descEdit = (EditText) findViewById(R.id.circledesc);
		descEdit.addTextChangedListener(descWatcher);

        ((Button)findViewById(R.id.btn_go)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.selcirsign)).setOnClickListener(this);
	}

	/**
	 * 下一步设置 圈子 限制
	 */
	private void goToFinish(){
		
		String name = nameEdit.getText().toString().trim();
		// The name is trimmed for this check. An empty name or a name of exactly "0" is rejected
		// with a toast.
		if (name.equals("") || name.equals("0")) {
			ToastUtil.showToast(this, R.string.empty_input_circlename, Toast.LENGTH_SHORT);
		}else{
    	        Intent intent = new Intent(this, CreateCircleFinishActivity.class);
    	        // The untrimmed name is forwarded, so leading and trailing spaces reach the next
    	        // step.
    	        intent.putExtra("circlename",nameEdit.getText().toString());
    	        intent.putExtra("circledesc", descEdit.getText().toString());
                // Codes stay -1 until a tag is picked. CreateCircleFinishActivity sends them
                // unchanged as tag_business and tag_interest.
                intent.putExtra("sel_hy_sign_code", hySignCode);
                intent.putExtra("sel_xq_sign_code", xqSignCode);
                startActivityForResult(intent, 101);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent)
    {
        switch (requestCode)
        {
        case 101:
            // CreateCircleFinishActivity sets R.layout.editcirclelimit as its result only when its
            // title back button is tapped, and this screen then stays open for editing. Any other
            // result, including closing with the back key, closes this screen too.
            if (resultCode != R.layout.editcirclelimit)
            {
                finish();
            }
            break;
        case 102:
            // Only RESULT_OK updates the tags, and a non-null intent with extras is expected then.
            // getInt returns 0 for a missing code.
            if (resultCode == RESULT_OK)
            {
                hySignText = intent.getExtras().getString("sel_hy_sign");
                xqSignText = intent.getExtras().getString("sel_xq_sign");
                hySignCode = intent.getExtras().getInt("sel_hy_sign_code");
                xqSignCode = intent.getExtras().getInt("sel_xq_sign_code");
                ((TextView) findViewById(R.id.cirsign)).setText(
                        new StringBuilder((hySignText != null ? hySignText : ""))
                                .append(hySignText != null && xqSignText != null ? "、" : "")
                                .append((xqSignText != null ? xqSignText : "")).toString());
            }
            break;
        default:
            break;
        }
    }

    /**
     * 处理点击事件
     */
	public void onClick(View v)
    {

		switch (v.getId())
        {
            case R.id.titleleft:
                // go back
                setResult(R.layout.createcircle, new Intent(this, NewCircleActivity.class));
                finish();
                break;

            case R.id.btn_go:
                // This check rejects a blank trimmed name with a long toast; goToFinish then also
                // rejects "0".
                if (nameEdit.getText().toString().trim().length() == 0)
                {
                    ToastUtil.showToast(this,
                            getString(R.string.create_circle_input_norm), Toast.LENGTH_LONG);
                }
                else
                {
                    goToFinish();
                }
                break;

            case R.id.cancle_inputcirclename:
                nameEdit.setText("");
                break;

            case R.id.cancle_inputdesc:
                descEdit.setText("");
                break;

            case R.id.selcirsign:
                Intent intent = new Intent(this, Cir_signlistActivity.class);
                // The current choices are sent along. They are null texts and -1 codes when
                // nothing has been picked yet.
                intent.putExtra("sel_hy_sign", hySignText);
                intent.putExtra("sel_xq_sign", xqSignText);
                intent.putExtra("sel_hy_sign_code", hySignCode);
                intent.putExtra("sel_xq_sign_code", xqSignCode);
                startActivityForResult(intent, 102);
                break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.createcircle);
        initViews();
    }
}

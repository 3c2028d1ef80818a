/*
 * Description step of circle creation. It asks for a circle description, with a
 * remaining-character counter handled by CreateCircleNextWatcher. It then forwards the circle name
 * from its own extras, together with the description, to CreateCircleFinishActivity under request
 * 101. When that screen returns for request 101, with any result, this one sets result
 * R.layout.createcircle_next and closes too.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;

public class CreateCircleNextActivity extends BaseActivity implements OnClickListener
{
	/**
	 * The limit sets the counter's starting text, e.g. 300 in the can_input_num string.
	 */
	int descMaxLen = 300;

	private EditText descEdit;

	TextView descLeftNumView;

	ImageView descClearView;

	/**
	 * Built at field initialization with this activity, before onCreate attaches it.
	 */
	private TextWatcher descWatcher = new CreateCircleNextWatcher(this);

	@Override
	protected void clearResources()
	{
		removeActivity(this);
	}

	/**
	 * 初始化UI
	 */
	private void initViews()
	{

		/* Title */
		setTitleText(getString(R.string.input_circle_desc));

		/* left btn  */
		setLeftButton(R.drawable.title_back, true, this);

		/* title right button */
		setRightButton(R.drawable.next_s, true, this);

		descClearView = (ImageView) findViewById(R.id.cancle_inputdesc);
		descLeftNumView = (TextView) findViewById(R.id.circledesc_leftnum);
		descLeftNumView.setText(String.format(getString(R.string.can_input_num),descMaxLen));
		descClearView.setOnClickListener(this);

		descEdit = (EditText) findViewById(R.id.circledesc);
		descEdit.addTextChangedListener(descWatcher);
	}

	private void goToFinish(String circlename, String circledesc)
	{
		// Only an exactly empty description is rejected; it is not trimmed, so spaces pass.
		if (circledesc.equals(""))
		{
			ToastUtil.showToast(this, R.string.empty_input_circledesc,
					Toast.LENGTH_SHORT);
		}
		else
		{
			Intent intent = new Intent(this, CreateCircleFinishActivity.class);
			// Only the name and description are sent, so CreateCircleFinishActivity reads both tag
			// codes as 0.
			intent.putExtra("circlename", circlename);
			intent.putExtra("circledesc", circledesc);
			startActivityForResult(intent, 101);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		switch (requestCode)
		{
		case 101:
			// The finish step's result code is not checked; this screen always reports
			// R.layout.createcircle_next and closes.
			setResult(R.layout.createcircle_next, new Intent());
			finish();
			break;
		}
	}
	
	public void onClick(View v)
	{

		switch (v.getId())
		{
		// The right title button acts as Next.
		case R.id.titleright:
			// goto next
			String cir_name = getIntent().getExtras().getString("circlename");
			String cir_desc = descEdit.getText().toString();
			goToFinish(cir_name, cir_desc);
			break;
		case R.id.titleleft:
			finish();
			break;
		case R.id.cancle_inputdesc:
			descEdit.setText("");
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.createcircle_next);
		initViews();
	}

}

/*
 * Shows the customer-service chat. initViews builds a ChatAdapter over messages with
 * pull-to-refresh and load-more both off, and then loads the history through KefuHistoryHandler.
 * The send button posts the input text to the AddKefuMessage endpoint, and KefuSendHandler
 * receives both this activity and the EditText. onPrimaryAction from the list schedules
 * KefuRefreshTask 200 ms later on the shared handler.
 */
package elvoto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.view.XListView;
import lww.elvoto.view.OnStateCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import lww.elvoto.adapter.ChatAdapter;
import lww.elvoto.net.HttpRequestTask;

public class KefuActivity extends BaseActivity implements View.OnClickListener, OnStateCallback{
	private XListView listView;
	ArrayList messages;
	ChatAdapter adapter;
	private Handler handler;
	
	private EditText inputEdit;
	
	/**
	 * The text is sent exactly as typed, without trimming. The EditText itself goes to
	 * KefuSendHandler with the request.
	 */
	private void sendMessage(EditText input){

		String url = new StringBuilder(String.valueOf(App.serverUrl))
				.append("/Api/KeFu/AddKefuMessage").toString();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("content", input.getText().toString())); 
		
		HttpRequestTask task = new HttpRequestTask(this, data, true, true,
				new KefuSendHandler(this, input),handler);
		task.execute(url);

	}
	
	/**
	 * The handler is created first because loadMessages, called at the end, passes it to the
	 * request task.
	 */
	private void initViews(){
		handler=new Handler();
		inputEdit=(EditText)findViewById(R.id.message_input_txt);
		listView = (XListView) findViewById(R.id.kefu_chat_list);
		messages = new ArrayList();
		adapter = new ChatAdapter(this, listView,
				messages);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(false);
		// The listener is attached even though both pulls are disabled, and it is how
		// onPrimaryAction is reached.
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		
		ImageButton back=(ImageButton)findViewById(R.id.topbar_back_ibtn);
		back.setOnClickListener(this);
		
		Button send=(Button)findViewById(R.id.message_send_btn);
		send.setOnClickListener(this);
		loadMessages();
	}
	
	
	/**
	 * Posts an empty form to GetKeFuMessage. KefuHistoryHandler receives this activity to handle
	 * the reply.
	 */
	final void loadMessages() {
		String url = new StringBuilder(String.valueOf(App.serverUrl))
				.append("/Api/KeFu/GetKeFuMessage").toString();
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		HttpRequestTask task = new HttpRequestTask(this, data, true, true,
				new KefuHistoryHandler(this),handler);
		task.execute(url);
	}

	/**
	 * Ends both the refresh and the load-more indicators on the chat list.
	 */
	final void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	protected void clearResources() {
		removeActivity(this);
	}
	
	@Override
	public void onPrimaryAction() {
		handler.postDelayed(new KefuRefreshTask(this), 200);
	}

	@Override
	public void onSecondaryAction() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_send_btn:
			sendMessage(inputEdit);
			break;
		case R.id.topbar_back_ibtn:
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kufu);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}

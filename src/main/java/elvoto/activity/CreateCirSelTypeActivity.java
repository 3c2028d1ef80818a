/*
 * Lets the user choose between creating a normal circle and creating a circle group. The normal
 * option opens CreateCircleActivity. The group option toggles a popup built in initViews. In the
 * popup the user either types a root circle name (confirm, which goes to SelCirGroupTypeActivity
 * with model 0) or picks an existing circle (SelSendNewsCirActivity with model 5, request 100). A
 * picked circle whose circle_permission is 4 is set as root on the server right away; any other
 * pick goes on to SelCirGroupTypeActivity with model 1. Both group-type launches use request 1,
 * and a result code of 1 from that screen closes this one.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

public class CreateCirSelTypeActivity extends BaseActivity implements OnClickListener {
	// 弹出新建根群输入群名窗口
	private PopupWindow selTypePopup;
	
	   /**
	    * 初始化UI
	    */
		private void initViews() {
		    /* Title */
			setTitleText(getString(R.string.sel_cir_type_title));
			/* left btn  */
			setLeftButton(R.drawable.title_back, true, this);
			/*弹出选择新建群窗口*/
			selTypePopup = CommonUtils.showAddCircleDialog(this,R.string.build_cirgroup,1, this);
			//设置hint
			((EditText)selTypePopup.getContentView().findViewById(R.id.input_cirname_et)).setHint(R.string.input_root_cir);
			//选择已有圈子作为根群
			((TextView)selTypePopup.getContentView().findViewById(R.id.add_byselcir)).setText(R.string.sel_cir_as_rootcir);
			//normal cir and cir group
			((RelativeLayout)findViewById(R.id.normal_cir)).setOnClickListener(this);
			((RelativeLayout)findViewById(R.id.cir_grounp)).setOnClickListener(this);
		}
		
		/**
		 * 根群设置为圈内群
		 */
		private void setRootCircle(String cir_id,String is_open){
			// A null or empty circle id only shows a toast; no request is sent.
			if (cir_id==null || cir_id.length()==0) {
				ToastUtil.showToast(this, R.string.input_root_cir, Toast.LENGTH_SHORT);
			}else{
				//设置根群
				StringBuffer uri = new StringBuffer(App.serverUrl).append("/Api/CirclesInCircles/SetCircleInCircleRoot");
				//提示连接
				showLoadingDialog(true, R.string.connecting);
				// The server receives circle_id and is_open. The only caller passes "2" for
				// is_open. The reply is handled by CreateCirSelTypeCallback.
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("circle_id",cir_id));
				parameters.add(new BasicNameValuePair("is_open",is_open));
				HttpRequestTask requestTask = new HttpRequestTask(this, parameters, true, true, new CreateCirSelTypeCallback(this), null);
				requestTask.execute(uri.toString());
			}
		}
		
		@Override
		protected void clearResources() {
			removeActivity(this);
		}
		
		/**
		 * 处理返回值
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent intent) {
			switch (requestCode) {
			case 1:
				// Result code 1 from the group-type step means the group was created, so this
				// chooser closes as well.
				if (resultCode==1) {
					finish(); //返回到创建圈内群成功
				}
				break;
			case 100:
				// A pick counts only when the extras carry sendnews_tag 1. A null intent or null
				// extras are ignored. A missing sendnews_tag key reads as 0 and is also ignored.
				if (intent!=null && intent.getExtras()!=null && intent.getExtras().getInt("sendnews_tag")==1) {
					String cir_id = intent.getExtras().getString("circle_id");
					String cir_name = intent.getExtras().getString("circle_name");
					//跳转到设置圈内群
					if (intent.getExtras().getInt("circle_permission")==4) {
					//设置根群
					setRootCircle(cir_id,"2");
				}else{
					//下一步到群组类型
					Intent rootCirTypeIntent = new Intent(this,SelCirGroupTypeActivity.class);
					rootCirTypeIntent.putExtra("model", 1);
					rootCirTypeIntent.putExtra("circle_id", cir_id);
					rootCirTypeIntent.putExtra("circle_name",cir_name);
					startActivityForResult(rootCirTypeIntent, 1);
				}
			}
				break;
			default:
				break;
			}
			
			// super runs after the request codes are handled, so the base class also sees every
			// result.
			super.onActivityResult(requestCode, resultCode, intent);
		}
		
		
	   /**
	     * 处理 点击事件
	     */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.titleleft:  
				//点击left
				finish();
				break;
			
			case R.id.normal_cir:   //新建 普通圈子
				openActivity(CreateCircleActivity.class);
				break;
				
			case R.id.cir_grounp:  //新建圈内群
				// The same row both opens and closes the popup.
				if (selTypePopup.isShowing()) {
					selTypePopup.dismiss();
				}else{
					// The popup is centered over sel_cir_type_ll.
					selTypePopup.showAtLocation((View) findViewById(R.id.sel_cir_type_ll), Gravity.CENTER, 0, 0);
				}
				break;
				
			case R.id.add_byselcir:
				// The popup is closed before the picker opens, so it is not left showing when this
				// screen returns.
				if (selTypePopup.isShowing()) {
					selTypePopup.dismiss();
				}
				//选择圈子设为根群
				Intent selcircleIntent = new Intent(this,SelSendNewsCirActivity.class);
				//新设置根群
				selcircleIntent.putExtra("model", 5);
				startActivityForResult(selcircleIntent, 100);
				break;
			
			case R.id.confirm:
				// The name is not trimmed, so a name made only of spaces passes the length check
				// below.
				String root_cirname = ((EditText)selTypePopup.getContentView().findViewById(R.id.input_cirname_et)).getText().toString();
				if (root_cirname==null || root_cirname.length()<=0) {
					ToastUtil.showToast(this, R.string.input_root_cir, Toast.LENGTH_SHORT);
				}else{
					//输入根群名下一步,选群组
					Intent rootCirIntent = new Intent(this,SelCirGroupTypeActivity.class);
					// Model 0 marks a new root circle known only by its typed name; the pick path
					// uses model 1 together with an id.
					rootCirIntent.putExtra("model", 0);
					rootCirIntent.putExtra("circle_name", root_cirname);
					startActivityForResult(rootCirIntent, 1);
				}
				break;
				
			case R.id.cancel:
				if (selTypePopup.isShowing()) {
					selTypePopup.dismiss();
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.create_sel_cir_type);
			initViews();
		}
		
		@Override
		protected void onDestroy() {
			// A PopupWindow still showing when its activity is destroyed leaks its window, so it
			// is dismissed before super.onDestroy.
			if (selTypePopup.isShowing()) {
				selTypePopup.dismiss();
			}
			super.onDestroy();
		}
}

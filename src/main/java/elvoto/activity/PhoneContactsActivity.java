/*
 * Lists the device contacts held in ContactUtil's shared list, reordered against the server match
 * results passed in the "matchlist" extra. It lets the user search the list, send friend requests
 * and open an SMS composer. initViews builds the views and a yes/no popup whose clicks come back
 * to onClick. sortContacts rewrites the shared list in place before the adapter is given that same
 * list. Confirming the popup sends the request through addFriend, whose callback receives the
 * row's flag view. A receiver for "lww.elvoto.contact.update" is registered in onCreate and
 * unregistered in onDestroy, so the two calls stay paired.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.ContactsAdapter;
import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.datamodel.HasMatchContacts;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ContactUtil;
import app.elvoto.utils.LogUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 手机联系人页面
 */
public class PhoneContactsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Made visible only when the shared contact list is empty; see updateEmptyView.
     */
    private TextView          emptyView;
    EditText                  searchInput;
    View                      deleteButton, cancelButton;

    ListView                  contactList;

    /**
     * After sortContacts, contactItems is the same list object as ContactUtil's contacts, so a
     * change to one shows in the other; tempList starts empty in initViews.
     */
    List                      contactItems, tempList;
    ContactsAdapter           contactAdapter;
    PopupWindow               confirmPopup;
    /**
     * HasMatchContacts entries from the intent; each pairs a phone number with a user id and a
     * status.
     */
    private ArrayList         matchList;

    /**
     * 列表按钮
     */
    private View.OnClickListener adapterClickListener = new InviteClickListener(this);
    /**
     * 搜索输入框监听
     */
    private TextWatcher       searchWatcher        = new ContactSearchTextWatcher(this);

    /**
     * 隐藏输入法监听
     */
    View.OnTouchListener      listTouchListener    = new HideKeyboardTouchListener(this);

    AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

    /**
     * 添加好友，邀请好友列表刷新
     */
    void addFriend(String namePrefix, String verifyMessage, TextView flagView) {
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl + "/Api/Contacts/AddFriend";

        // add_user_id carries namePrefix, which sortContacts set to the matched user's id; the key
        // verift_message is sent exactly as spelled.
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair("add_user_id", namePrefix));
        postParams.add(new BasicNameValuePair("verift_message", verifyMessage));
        LogUtils.log("AddFriend", "AddFriend");
        HttpRequestTask task = new HttpRequestTask(this, postParams, true, true, new InviteSentCallback(this, flagView), null);
        task.execute(new String[] { url });
    }

    private void initViews() {

        setTitleResText(R.string.phone_contacts);
        setLeftButton(R.drawable.title_back, true, this);
        // The popup is created once here and reused for every request; this activity is passed as
        // its click listener, and onClick handles its yes, no and pop_parent ids.
        confirmPopup = CommonUtils.showYesNoPopup(this, R.string.confirm_info, true, this);
        EditText confirmEditText = (EditText) confirmPopup.getContentView().findViewById(R.id.text_et);
        confirmEditText.setOnEditorActionListener(new InviteEditorActionListener(this));

        // getExtras() must be non-null and hold "matchlist", because sortContacts loops over this
        // list during initViews.
        matchList = getIntent().getExtras().getParcelableArrayList("matchlist");
        //提示
        emptyView = (TextView) findViewById(R.id.empty);

        // Html.fromHtml turns the font tag into a blue span inside the hint.
        String msg = "您的手机通讯录中没有任何号码，或某些安全应用已阻止<font color='#0000FF'>圈圈大学生</font>访问通讯录。";
        emptyView.setText(Html.fromHtml(msg));

        //输入框
        searchInput = (EditText) findViewById(R.id.input_search_edittext);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(searchWatcher);
        //删除按钮
        deleteButton = findViewById(R.id.delete_input);
        deleteButton.setOnClickListener(this);
        //取消按钮
        cancelButton = findViewById(R.id.tvCancelSearch);
        cancelButton.setOnClickListener(this);

        //结果集
        tempList = new ArrayList();
        //联系人数组
        contactList = (ListView) findViewById(R.id.contact_list);
        contactList.setOnTouchListener(listTouchListener);
        contactList.setOnItemClickListener(itemClickListener);

        // sortContacts must run before the adapter is given contactItems, since contactItems is
        // only assigned at its end.
        sortContacts();
        contactAdapter = new ContactsAdapter(this, adapterClickListener);
        contactAdapter.setContacts(contactItems);
        contactList.setAdapter(contactAdapter);
        updateEmptyView();
    }

    //按匹配结果调整联系人顺序
    private void sortContacts() {
        //匹配状态为 2 的联系人
        ArrayList<ContactSearchResult> arrayMatch = new ArrayList<ContactSearchResult>();

        // First pass: a contact matches when its first number equals an entry's phone, and break
        // makes only the first matching entry count; contacts whose entry has status 2 are
        // collected.
        for (ContactSearchResult contact : (List<ContactSearchResult>) ContactUtil.getInstance().contacts) {
            for (int i = 0; i < matchList.size(); i++) {
                HasMatchContacts phonecode = (HasMatchContacts) matchList.get(i);
                if (phonecode.phone.equals(contact.getFirstItem().getNumber())) {
                    if (phonecode.status == 2) {
                        arrayMatch.add(contact);
                    }
                    break;
                }

            }
        }
        //移到列表最后
        for (int i = arrayMatch.size() - 1; i >= 0; i--) {
            ContactUtil.getInstance().contacts.remove(arrayMatch.get(i));
            ContactUtil.getInstance().contacts.add(arrayMatch.get(i));
        }

        //号码不在匹配列表中的联系人
        ArrayList<ContactSearchResult> arrayNo = new ArrayList<ContactSearchResult>();
        for (ContactSearchResult contact : (List<ContactSearchResult>) ContactUtil.getInstance().contacts) {
            boolean matched = false;
            for (int i = 0; i < matchList.size(); i++) {
                HasMatchContacts phonecode = (HasMatchContacts) matchList.get(i);
                if (phonecode.phone.equals(contact.getFirstItem().getNumber())) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                arrayNo.add(contact);
            }
        }
        //移到列表最后
        for (int i = arrayNo.size() - 1; i >= 0; i--) {
            ContactUtil.getInstance().contacts.remove(arrayNo.get(i));
            ContactUtil.getInstance().contacts.add(arrayNo.get(i));
        }

        //记录匹配信息，匹配状态为 1 的联系人
        ArrayList<ContactSearchResult> arrayInvite = new ArrayList<ContactSearchResult>();
        for (ContactSearchResult contact : (List<ContactSearchResult>) ContactUtil.getInstance().contacts) {
            for (int i = 0; i < matchList.size(); i++) {
                HasMatchContacts phonecode = (HasMatchContacts) matchList.get(i);
                if (phonecode.phone.equals(contact.getFirstItem().getNumber())) {
                    contact.namePrefix = phonecode.userId;
                    contact.itemCount = phonecode.status;
                    if (phonecode.status == 1) {
                        arrayInvite.add(contact);
                    }
                    break;
                }
            }
        }
        //移到列表最后
        for (int i = arrayInvite.size() - 1; i >= 0; i--) {
            ContactUtil.getInstance().contacts.remove(arrayInvite.get(i));
            ContactUtil.getInstance().contacts.add(arrayInvite.get(i));
        }

        contactItems = ContactUtil.getInstance().contacts;

    }

    /**
     * Posting to the list view runs the ContactFilterRunnable on the UI thread after the messages
     * already queued there.
     */
    final void scrollToContact(String filterStr) {

        Runnable runnable = new ContactFilterRunnable(this, filterStr);
        contactList.post(runnable);

    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app addressed to contactNumber, with
     * sms_body prefilled; startActivity throws ActivityNotFoundException if no app handles it.
     */
    void sendSms(String contactNumber, String message) {
        Uri smsToUri = Uri.parse("smsto:" + contactNumber);
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", message);
        startActivity(mIntent);
    }

    /**
     * Checks the full shared list, not any search result, so the hint appears only when there are
     * no contacts at all.
     */
    final void updateEmptyView() {
        if (ContactUtil.getInstance().contacts.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void clearResources() {
        removeActivity(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 按下返回键触发事件
     */
    @Override
    public void onBackPressed() {
        //输入框有东西，则清空
        if (searchInput.length() > 0) {
            searchInput.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_parent:
                if (confirmPopup.isShowing()) {
                    EditText confirmEditText = (EditText) confirmPopup.getContentView().findViewById(R.id.text_et);
                    CommonUtils.hideSoftInput(PhoneContactsActivity.this, confirmEditText);
                    confirmPopup.dismiss();
                }
                break;

            case R.id.titleleft:
                finish();
                break;

            case R.id.no:
                if (confirmPopup.isShowing()) {
                    EditText confirmEditText = (EditText) confirmPopup.getContentView().findViewById(R.id.text_et);
                    CommonUtils.hideSoftInput(PhoneContactsActivity.this, confirmEditText);
                    confirmPopup.dismiss();
                }
                break;

            case R.id.yes:
                // The yes button's tag is the row TextView, whose own tag is the
                // ContactSearchResult; both tags must be set before yes is pressed, or the casts
                // and getTag calls fail.
                TextView tvay = (TextView) v.getTag();

                ContactSearchResult info = (ContactSearchResult) tvay.getTag();
                EditText yesEditText = (EditText) confirmPopup.getContentView().findViewById(R.id.text_et);
                String text = yesEditText.getText().toString();
                // The request is sent before the popup closes; the message box is cleared so the
                // next invite starts empty.
                addFriend(info.namePrefix, text, (TextView) v.getTag());
                if (confirmPopup.isShowing()) {
                    CommonUtils.hideSoftInput(PhoneContactsActivity.this, yesEditText);
                    yesEditText.setText("");
                    confirmPopup.dismiss();
                }

                break;
            //清空输入框
            case R.id.tvCancelSearch:
                searchInput.setText("");
                break;

            case R.id.input_search_edittext:
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            //删除搜索输入框
            case R.id.delete_input:
                // Drops the last character and puts the cursor after what remains: "abc" becomes
                // "ab" with the cursor at 2. An empty box is left alone.
                String input = searchInput.getText().toString();
                if (input.length() > 0) {
                    searchInput.setText(input.substring(0, input.length() - 1));
                    searchInput.setSelection(input.length() - 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonecontacts);
        initViews();

        // we want to be notified when the contacts are updated
        IntentFilter updateIntentFilter = new IntentFilter("lww.elvoto.contact.update");
        // The receiver field is set by its initializer before onCreate runs, so it is ready to
        // register here.
        registerReceiver(updateReceiver, updateIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    BroadcastReceiver updateReceiver = new ContactUpdateReceiver(this);

}

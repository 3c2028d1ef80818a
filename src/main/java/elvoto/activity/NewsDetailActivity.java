package elvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.NewsImageAdapter;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.NewsPicData;
import lww.elvoto.datamodel.NoticeItem;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallBackListener;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.net.HttpResponseStatus;
import app.elvoto.utils.APPConstants;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.CommonUtils2;
import app.elvoto.utils.DataUtils;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.TimeFormatUtil;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.AnyClickableSpanTextView;
import lww.elvoto.view.BaseTextView;
import lww.elvoto.view.MAXListview;
import lww.elvoto.view.MyButton;
import lww.elvoto.view.ResizeLayout;
import lww.elvoto.view.OnLayoutChangedListener;
import com.lorlalia.circe.SmileyPlan;
import lww.elvoto.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the activity's own views and for all six popups it builds, so the
 * onClick switch near the end routes buttons from several inflated layouts by view id. Ids such as
 * head, content and copy can come from a review row, the post header or a popup, and each case
 * reads what it needs from view tags. The second interface supplies the pull callbacks: pulling
 * down reloads the whole post, pulling up asks for more comments.
 */
public class NewsDetailActivity extends BaseActivity implements
        OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    ImageView headImage; // 头像
    TextView nameView;
    BaseTextView contentView; // 新鲜事的内容
    private RelativeLayout linkLayout;
    /**
     * Used when a post has several pictures in mode "1"; a single picture goes to news_image_one
     * instead and the grid is hidden.
     */
    private MAXListview imageGrid; // 图片
    private NewsImageAdapter imageAdapter; // 图片数据
    private TextView locationView; // 显示位置信息
    private TextView fromView; // 显示来源
    TextView reviewCountView; // 评论数量
    TextView chatView; // 私聊

    /**
     * Shared by all three tabs; switchTab empties it and refills it with either review rows or
     * notice rows for the tab being shown, and the load callbacks append to it directly.
     */
    LinearLayout reviewContainer; // 评论的内容

    ScrollView scrollView;

    private SmileyPlan smileyPlan; // 表情
    private View faceView; // 表情的主画面

    /**
     * Holds ReviewListItem objects for the comments tab. Loaded comments are appended, a comment
     * just sent is inserted at index 0, and a deleted one is removed by matching the item kept in
     * its row's tag.
     */
    ArrayList reviewList; // 存储评论
    // 存储通知
    ArrayList hasReceiveList;
    /**
     * This list and hasReceiveList above hold NoticeItem rows for the not-yet-confirmed and
     * already-confirmed tabs; each loadReplyUsers response for a type clears and refills its own
     * list.
     */
    ArrayList noReceiveList;

    /**
     * Full URLs of the post's pictures in display order, rebuilt in setNewsContent; the grid
     * adapter reads it and shareToWeChat uses its first entry for the thumbnail.
     */
    ArrayList imageUrls;

    /**
     * One LayoutParams instance applied to every review-row avatar; initViews builds it square
     * from gridview_circlemember_size with 20px margins on all sides and top gravity.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    private String isFriend; // 是否是好友
    /**
     * Created and registered in initViews; shareToWeChat sends its request through it.
     */
    private IWXAPI wxApi;


    /**
     * The news code taken from the bound item's content field. loadComments, reportNews and
     * deleteNews send it as news_id, while most other calls send newsId from the intent.
     */
    String newsCode;
    int netState;
    private ResizeLayout resizeLayout;
    PullToRefreshScrollView pullRefreshView;

    /**
     * User the next comment replies to. It is mirrored into the send button's tag, which is what
     * the send case actually reads; set from the intent in initViews and reset to the author's id
     * after each send.
     */
    String replyUserId;
    TextView praiseView;
    // 自己的头像和昵称
    String myAvatar;
    String myNickName;
    private PopupWindow moreMenu;
    // 删除新鲜事的确认
    PopupWindow deleteNewsPopup;
    // 内容的长按复制
    PopupWindow copyPopup;
    // 删除评论的确认
    PopupWindow confirmPopup;
    // 评论的长按菜单
    PopupWindow commentMenu;
    // 回复评论
    PopupWindow replyPopup;

    /**
     * Read from the news_id extra; it keys the saved comment draft and the removal broadcast and
     * is the id most server calls send.
     */
    String newsId;
    /**
     * Author's user id. initViews takes it from the user_id extra and bindNewsItem overwrites it
     * with the bound item's tag field partway through.
     */
    String userId;
    /**
     * Circle of the post. The value "1" is treated throughout as the friends circle, which gets a
     * fixed source label, no dismissed-circle toast and no pin entries in the more menu.
     */
    String circleId;
    String circleName;
    String avatar;
    String nickName; // 新鲜事用户的昵称

    String isTop; // 圈子新鲜事是否已置顶
    /**
     * Set from the item's newsType and passed to setNewsContent as isOwner, where 1 reveals the
     * delete entry. The more menu shows pin entries only for 1 and hides delete on others' posts
     * for 2; setTopNews and cancelTopNews set 1 and 2 before reloading.
     */
    int topState;
    /**
     * 1 when the viewer wrote the post, 2 otherwise; it picks which more-menu entries initViews
     * and the titleright case show and which delete endpoint deleteNews calls.
     */
    int model; // 新鲜事的model
    /**
     * Id of the visible tab view; compared with R.id values in switchTab, in the tab click cases
     * and when loaded comment rows are drawn.
     */
    int currentTab = R.id.review_list; // 当前tab
    // 评论里@到的用户昵称
    ArrayList<String> atUserList = new ArrayList<String>();

    // 进入此Activity的类型,
    private int entryTag = 0; // 1通过传入newsid 0 通过传入newsitem的类型

    /**
     * Pull-down guard, set in onPullDownToRefresh and cleared in loadComments' finally block or
     * when the detail request fails.
     */
    boolean refreshing = false;
    // 第一个加载的页
    int page = 1;
    int receiveType = 0; // 1已领取  2还没领取

    /**
     * Set while a pull-up load is pending so a second pull-up is ignored; cleared in loadComments'
     * finally block, or at once when hasMore is already false.
     */
    boolean loadingFooter = false;

    /**
     * Turns false once the server returns last_id 0; a pull-up then shows loaded_finish instead of
     * sending a request.
     */
    boolean hasMore = true;


    /**
     * Appends the tapped smiley's "[smiley_N] " text (N is its view id) to the end of the field
     * and converts the whole text again.
     */
    private OnClickListener smileyListener = new EmojiClickListener(this);

    /**
     * Closes the more menu when it is showing and does nothing otherwise.
     */
    OnClickListener menuClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (moreMenu.isShowing()) {
                moreMenu.dismiss();
            }
        }
    };

    /**
     * Everything is wired in initViews after the layout is set, because each findViewById there
     * needs newsdetail to be inflated first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetail);

        initViews();
    }

    // 转发
    private OnClickListener retransmitListener = new NewsDetailForwardClickListener(this);

    /**
     * Hands the clicked view's parent to handleReviewClick, which expects a view that contains
     * review_tag_tv.
     */
    OnClickListener actionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            handleReviewClick((View) v.getParent());
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new NewsDetailImageClickListener(this);


    OnClickListener receiveFlowerListener = new NewsDetailReadMarkClickListener(this);

    /**
     * Opens the circle's information list with circleId and the label text setNewsContent stored
     * in the tag, which is either the circle name or the friends-circle string.
     */
    OnClickListener fromClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(NewsDetailActivity.this, AppointListInformationActivity.class);
            intent.putExtra("circle_id", circleId);
            intent.putExtra("circle_name", (String) v.getTag());
            startActivity(intent);
        }
    };

    /**
     * Long press on a review row. Only rows whose ReviewListItem belongs to the signed-in user
     * open the copy/delete menu; for anyone else nothing appears, yet the press is still consumed.
     */
    OnLongClickListener reviewLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            String tag = ((ReviewListItem) v.findViewById(R.id.review_tag_tv)
                    .getTag()).userId;
            if (tag.equals(UserSession.getInstance().userId)) { // 长按自己的评论
                // The row view is parked on the delete button so the comment_delete click can
                // recover both the comment id and the row to remove, and the comment on the copy
                // button. They have to be set before the menu is shown.
                commentMenu.getContentView().findViewById(R.id.comment_delete)
                        .setTag(v);
                commentMenu.getContentView().findViewById(R.id.comment_copy)
                        .setTag(v.findViewById(R.id.review_tag_tv).getTag());
                if (commentMenu.isShowing()) {
                    commentMenu.dismiss();
                } else {
                    // On Gingerbread and later the menu drops below the row's copy view, shifted
                    // 50dp to the left; a second long press while it is open just closes it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        commentMenu.showAsDropDown(v.findViewById(R.id.copy),
                                CommonUtils.dpToPx(NewsDetailActivity.this, -50), 0);
                    } else {
                        // Before Gingerbread the menu is placed from the bottom of the root
                        // layout. The offset is the root height minus the copy view's screen top,
                        // plus 25dp. With a 1000px root, a copy top at 700px and dpToPx giving 50,
                        // the menu sits 350px above the bottom.
                        int[] xy = new int[2];
                        v.findViewById(R.id.copy).getLocationOnScreen(xy);
                        commentMenu.showAtLocation((View) findViewById(R.id.newsdetail_rl),
                                Gravity.BOTTOM, 0, findViewById(R.id.newsdetail_rl).getHeight()
                                        - xy[1] + CommonUtils.dpToPx(NewsDetailActivity.this, 25));
                    }

                }

            }
            // Returning true consumes the long press, so the row's normal click listener does not
            // fire as well.
            return true;
        }
    };

    // 处理点击评论的事件
    private void handleReviewClick(View v) {
        // v is a view containing review_tag_tv, whose tag is the row's ReviewListItem. The click
        // either offers deletion of the viewer's own comment or changes who the next reply goes
        // to.
        ReviewListItem item = (ReviewListItem) v.findViewById(R.id.review_tag_tv).getTag();
        if (item.userId.equals(UserSession.getInstance().userId)) {
            // 删除自己的评论
            if (confirmPopup.isShowing()) {
                confirmPopup.dismiss();
            } else {
                // The yes button carries v so onClick's yes case can find both the comment id and
                // the row to remove once the user confirms.
                confirmPopup.getContentView().findViewById(R.id.yes)
                        .setTag(v);
                ((TextView) confirmPopup.getContentView().findViewById(
                        R.id.pop_tag))
                        .setText(R.string.delmycomment);
                confirmPopup.showAtLocation(
                        (View) findViewById(R.id.newsdetail_rl), Gravity.BOTTOM,
                        0, 0);

            }
        } else {
            // The reply target switches at once when the send button already points at this
            // commenter or the field is empty; with text typed for someone else, replyPopup asks
            // first. Example: the field holds a draft aimed at the author and user B's comment is
            // tapped, so the popup appears; with an empty field the hint changes to B straight
            // away.
            if (((String) ((Button) findViewById(R.id.send)).getTag())
                    .equals(item.userId)
                    || ((EditText) findViewById(R.id.edittext))
                    .getText().toString().length() == 0) {
                ((Button) findViewById(R.id.send)).setTag(item.userId);
                ((EditText) findViewById(R.id.edittext)).setHint(String
                        .format(getString(R.string.huifu),
                                item.nickName));
            } else {
                if (replyPopup.isShowing()) {
                    replyPopup.dismiss();
                } else {
                    // 回复别人的评论
                    TextView replyhint = (TextView) replyPopup
                            .getContentView().findViewById(
                                    R.id.review_reply_hint_yes);
                    // The popup is shown before its hint text is filled, and a new listener
                    // replaces the old one on each opening, capturing this item as the reply
                    // target.
                    replyPopup.showAtLocation(
                            (View) findViewById(R.id.newsdetail_rl),
                            Gravity.BOTTOM, 0, 0);
                    replyhint.setText(String.format(
                            getString(R.string.huifu),
                            item.nickName));

                    replyhint
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    ((EditText) findViewById(R.id.edittext))
                                            .setHint(String
                                                    .format(getString(R.string.huifu),
                                                            item.nickName));
                                    // Runs when the user confirms the new reply target.
                                    // restoreDraft inserts the cached draft for this news at the
                                    // start of the field, so it only runs while the field is empty.
                                    if (((EditText) findViewById(R.id.edittext)).getText().length() == 0) {
                                        restoreDraft(newsId);
                                    }
                                    ((Button) findViewById(R.id.send))
                                            .setTag(item.userId);
                                    replyPopup.dismiss();
                                }
                            });
                }

            }
        }
    }

    /**
     * Copies the current text with its spans into a builder and covers its whole length with one
     * background span. The copy paths pass grey when the popup opens, and onBackPressed and the
     * copy/cancel cases pass transparent to clear it.
     */
    void highlightText(TextView tv, int colorId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText());
        builder.setSpan(new BackgroundColorSpan(getResources().getColor(colorId)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    // 删除评论
    private void deleteComment(String commentId, final View v) {

        // Asks the server to delete commentId; on success the row v is taken out of
        // reviewContainer and its item out of reviewList, and the visible count drops by one.
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl
                + "/Api/News/DeleteComment";

        List<NameValuePair> postParams;
        postParams = new ArrayList<NameValuePair>();

        postParams.add(new BasicNameValuePair("comment_id", commentId));

        new HttpRequestTask(NewsDetailActivity.this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus mStatus,
                                         String response) {
                        try {
                            // A failed status or an empty body counts as a network error; the
                            // finally block still closes the loading dialog after this return.
                            if (!mStatus.isSuccess() || response.length() == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }

                            JSONObject obj = new JSONObject(response);
                            int errorCode = obj.getInt("errcode");

                            if (errorCode == 0) {
                                // v must be the inflated review row, a direct child of
                                // reviewContainer, for removeView to take it out.
                                // reviewList.remove matches the ReviewListItem kept in the row's
                                // tag, and the count is derived from the text shown: "5" becomes
                                // "4".
                                reviewContainer.removeView(v);
                                reviewList.remove(v.findViewById(R.id.review_tag_tv).getTag());
                                reviewCountView.setText((Integer.valueOf(reviewCountView.getText()
                                        .toString()) - 1)
                                        + "");
                            } else if (errorCode == 2) { // 新鲜事不存在
                                // errcode 2 means the news is gone: delcode 2 is broadcast, the
                                // draft for newsId is dropped and the screen closes. errcode 4
                                // does the same with delcode 5 for a dismissed circle.
                                sendRemoveBroadcast(2);
                                removeInputCache(newsId);
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.newsnotfound), Toast.LENGTH_SHORT);
                                finish();
                            } else if (errorCode == 4) {// 圈子解散了
                                sendRemoveBroadcast(5);
                                removeInputCache(newsId);
                                // The dismissed-circle toast is skipped for circle "1", but finish
                                // still runs for both.
                                if (circleId != null
                                        && !circleId.equals("1")) {

                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            String.format(
                                                    getString(R.string.circleisdismissed),
                                                    CommonUtils.formatGroupName(circleName)),
                                            0);
                                }

                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            showLoadingDialog(false, R.string.connecting);
                        }

                    }
                }, handler).execute(url);

    }

    /**
     * 查看收到和未收到通知的人
     */
    final void loadReplyUsers(String circleId, String newsId, int page,
                              final int type) {
        // Fetches one page of users for a notice: type 1 are those who confirmed, type 2 those who
        // have not. The matching list is cleared and refilled from the response, and a row is
        // drawn only when receiveType equals the type, that is while the matching tab is showing;
        // otherwise switchTab draws the list later.
        String url = App.serverUrl
                + "/Api/Comment/GetNoticeReplyUsersByPage";
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("circle_id",
                circleId));
        postParams.add(new BasicNameValuePair("news_id", newsId));
        postParams.add(new BasicNameValuePair("page", page + ""));
        postParams.add(new BasicNameValuePair("type", type + ""));
        new HttpRequestTask(NewsDetailActivity.this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus mStatus,
                                         String response) {
                        try {

                            if (!mStatus.isSuccess() || response.length() == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int errCode = obj.getInt("errcode");
                            if (errCode == 0) {

                                // Reads data.MessageData.list; a missing key throws JSONException
                                // before either list is cleared, and the catch leaves both
                                // untouched.
                                JSONObject dataObj = obj.getJSONObject("data")
                                        .getJSONObject("MessageData");
                                JSONArray list = dataObj.getJSONArray("list");

                                NoticeItem item;
                                // For confirmed users only avatar, nickname and confirm time are
                                // read; canChat "1" is set only in the type 2 branch below, and
                                // that flag is what shows the chat icon in addNoticeView.
                                if (type == 1) {
                                    hasReceiveList.clear();
                                    if (list.length() > 0) {
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject obj2 = list
                                                    .getJSONObject(i);
                                            item = new NoticeItem();
                                            item.avatar = obj2.getString("avatar");
                                            item.nickName = obj2.getString("nickname");
                                            item.confirmTime = obj2.getString("addtime");

                                            hasReceiveList.add(item);
                                        if (receiveType == 1) {
                                            addNoticeView(
                                                    (NoticeItem) hasReceiveList
                                                            .get(hasReceiveList
                                                                    .size() - 1),
                                                    true);
                                        }
                                        }
                                    } else {
                                        // An empty page changes the pull-up label of the visible
                                        // tab to the nothing-received message.
                                        if (receiveType == 1) {
                                            pullRefreshView.setPullLabel(
                                                    getResources()
                                                            .getString(
                                                                    R.string.nothasreceive),
                                                    PullToRefreshBase.Mode.PULL_FROM_END);
                                        }

                                    }
                                } else if (type == 2) {
                                    noReceiveList.clear();
                                    if (list.length() > 0) {
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject obj2 = list
                                                    .getJSONObject(i);
                                            item = new NoticeItem();
                                            item.avatar = obj2.getString("avatar");
                                            item.nickName = obj2.getString("nickname");
                                            item.confirmTime = obj2.getString("addtime");
                                            // Not-yet-confirmed users get canChat "1" and their
                                            // userid, so addNoticeView shows a chat icon whose tag
                                            // carries this item to the tochat case.
                                            item.canChat = "1";
                                            item.userId = obj2.getString("userid");
                                            noReceiveList.add(item);
                                        if (receiveType == 2) {
                                            addNoticeView(
                                                    (NoticeItem) noReceiveList
                                                            .get(noReceiveList
                                                                    .size() - 1),
                                                    true);
                                        }
                                        }
                                    } else {
                                        if (receiveType == 2) {
                                            pullRefreshView.setPullLabel(
                                                    getResources()
                                                            .getString(
                                                                    R.string.notnoreceive),
                                                    PullToRefreshBase.Mode.PULL_FROM_END);
                                        }

                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            showLoadingDialog(false, R.string.connecting);
                        }

                    }

                }, handler).execute(url);

    }

    /**
     * Confirms receipt of a notice. On success the button v turns into a grey has_receive label
     * with no click listener, and the confirmed list is fetched again with the current page; a
     * null noticeId sends nothing.
     */
    private void receiveNotice(String noticeId, final String circle_id,
                               final View v) {
        if (noticeId != null) {
            String url = App.serverUrl
                    + "/Api/Notice/ReceiveNotice";
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("news_id", noticeId));
            postParams.add(new BasicNameValuePair("circle_id", circle_id));

            showLoadingDialog(true, R.string.connecting);
            new HttpRequestTask(this, postParams, true, true,

                    new HttpCallBackListener() {

                        @Override
                        public void onFinish(HttpResponseStatus mStatus,
                                             String response) {
                            try {

                                if (!mStatus.isSuccess() || response.length() == 0) {
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            getString(R.string.network_error), Toast.LENGTH_SHORT);
                                    return;
                                }
                                JSONObject obj = new JSONObject(response);
                                int errorCode = obj.getInt("errcode");
                                if (errorCode == 0) {
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            getString(R.string.set_success),
                                            0);
                                    ((TextView) v)
                                            .setText(getString(R.string.has_receive));
                                    ((TextView) v)
                                            .setTextColor(getResources().getColor(
                                                    R.color.lightgrey));
                                    ((TextView) v)
                                            .setBackgroundResource(R.drawable.has_receive_bg);
                                    ((TextView) v).setOnClickListener(null);

                                    loadReplyUsers(circle_id, newsId, page, 1);

                                } else if (errorCode == 2) { // 新鲜事不存在
                                    sendRemoveBroadcast(2);
                                    removeInputCache(newsId);
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            getString(R.string.newsnotfound), Toast.LENGTH_SHORT);
                                    finish();
                                } else if (errorCode == 4) { // 圈子已解散
                                    sendRemoveBroadcast(5);
                                    removeInputCache(newsId);
                                    if (circleId != null
                                            && !circleId.equals("1")) {
                                        ToastUtil.showToast(NewsDetailActivity.this,
                                                String.format(
                                                        getString(R.string.circleisdismissed),
                                                        CommonUtils.formatGroupName(circleName)),
                                                0);
                                    }

                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                showLoadingDialog(false, R.string.connecting);
                            }

                        }
                    }, handler).execute(url);

        }
    }

    // 发送评论

    private void sendComment(final String s, final String replyUserId,
                             final String content) {

        // Posts the comment: s is the news id and replyUserId the target taken from the send
        // button tag. On success a local ReviewListItem is built from the session user instead of
        // reloading the comment list.
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl
                + "/Api/News/CommentNews";

        List<NameValuePair> postParams;
        postParams = new ArrayList<NameValuePair>();

        postParams.add(new BasicNameValuePair("news_id", s));
        postParams.add(new BasicNameValuePair("reply_userid", replyUserId));
        postParams.add(new BasicNameValuePair("content", content));

        new HttpRequestTask(NewsDetailActivity.this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus mStatus,
                                         String response) {
                        try {

                            if (!mStatus.isSuccess() || response.length() == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int errCode = obj.getInt("errcode");
                            if (errCode == 0) {
                                ReviewListItem item = new ReviewListItem();
                                item.content = content;
                                // Whole seconds since the epoch: a clock of 1700000000999 ms gives
                                // "1700000000".
                                item.addTime = String.valueOf(System.currentTimeMillis() / 1000);
                                item.avatar = UserSession.getInstance().avatar;
                                item.nickName = UserSession.getInstance().nickName;
                                item.userId = UserSession.getInstance().userId;
                                item.commentId = obj.getJSONObject("data").getString("id");
                                item.canDelete = 0;
                                // A reply to the post author is shown without an @ part; otherwise
                                // the reply name comes from the nickName field and the target id
                                // is kept for the self-reply check in addReviewView.
                                if (replyUserId
                                        .equals(userId)) {
                                    item.replyNickName = "";
                                } else {
                                    item.replyNickName = nickName;
                                    item.replyUserId = replyUserId;
                                }
                                // The item goes to the front of reviewList while addReviewView
                                // appends its row at the bottom of the container; the next
                                // switchTab rebuild shows it first.
                                reviewList.add(0, item);
                                addReviewView(item, true);
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.comment_succ), Toast.LENGTH_SHORT);

                                // The counter is parsed from its own text and incremented: "4"
                                // becomes "5".
                                reviewCountView.setText((Integer
                                        .valueOf(reviewCountView
                                                .getText()
                                                .toString()) + 1)
                                        + "");

                                ((EditText) findViewById(R.id.edittext))
                                        .setText("");
                            } else if (errCode == 1) {
                                // errcode 1 means the server rejected the content as empty; the
                                // field keeps whatever it holds.
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.comment_isempty), Toast.LENGTH_SHORT);
                            } else if (errCode == 2) { // 新鲜事不存在
                                sendRemoveBroadcast(2);
                                removeInputCache(newsId);
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.newsnotfound), Toast.LENGTH_SHORT);
                                finish();
                            } else if (errCode == 4) { // 圈子已解散
                                sendRemoveBroadcast(5);
                                removeInputCache(newsId);
                                if (circleId != null
                                        && !circleId.equals("1")) {
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            String.format(
                                                    getString(R.string.circleisdismissed),
                                                    CommonUtils.formatGroupName(circleName)),
                                            0);
                                }
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            showLoadingDialog(false, R.string.connecting);
                        }

                    }
                }, handler).execute(url);

    }

    // 设置请求下来的数据
    // 设置上边的内容
    final void setNewsContent(final String addTime, String avatar,
                              final String circleId, final String circleName,
                              final ArrayList reviewDatas, final String content,
                              final String location, final String imageMode, String name,
                              ArrayList images, final int isOwner, int is_zan,
                              int zan_num, String zaners, final HashMap zanMap,
                              final String title_i_see, final String img_i_see,
                              final String url_i_see) {
        // Fills the header section. The avatar URL is switched to its mid_ variant by inserting
        // the prefix after the last slash: ".../u/a.jpg" becomes ".../u/mid_a.jpg". A URL that
        // contains mid_ anywhere is left as it is.
        if (!avatar.contains("mid_")) {
            avatar = avatar.substring(0, avatar.lastIndexOf("/") + 1) + "mid_"
                    + avatar.substring(avatar.lastIndexOf("/") + 1);
        }
        headImage.setTag(avatar);
        // 设置头像
        ImageLoader.getInstance().displayImage(avatar, headImage,
                R.drawable.user60_60, null);
        // The source line is shown for both kinds of circle: a real circle shows its name and
        // circle "1" shows my_friends_cir. The tag keeps the displayed name for fromClickListener.
        if (!circleId.equals("1")) { // 不是好友圈

            fromView.setText(String.format(getString(R.string.come_from_circle),
                    circleName));
            fromView.setVisibility(View.VISIBLE);
            fromView.setOnClickListener(fromClickListener);
            fromView.setTag(circleName);

        } else {
            fromView.setVisibility(View.VISIBLE);
            fromView.setText(String
                    .format(getString(R.string.come_from_circle),
                            getResources().getString(R.string.my_friends_cir)));
            fromView.setOnClickListener(fromClickListener);
            fromView.setTag(getResources().getString(R.string.my_friends_cir));
        }

        // 显示管理的菜单项
        if (isOwner == 1) {
            // This only reveals the delete entry; nothing here hides it, so its visibility is
            // corrected again by the titleright case each time the menu opens.
            moreMenu.getContentView().findViewById(R.id.news_del)
                    .setVisibility(View.VISIBLE);
        }

        if (content != null && content.length() > 0) {
            // 设置新鲜事的内容
            contentView.setVisibility(View.VISIBLE);

            contentView.setTextWithLinks(content, BufferType.NORMAL, 2);

        } else {
            contentView.setVisibility(View.GONE);
        }

        // A non-empty url_i_see turns on the link preview with its image and title, and the URL is
        // kept in linkLayout's tag for the click handler.
        if (url_i_see != null && url_i_see.length() > 0) { // 有网络链接

            linkLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(img_i_see,
                    (ImageView) linkLayout.findViewById(R.id.web_image),
                    R.drawable.share_default, null);
            ((TextView) linkLayout.findViewById(R.id.web_title))
                    .setText(title_i_see);
            linkLayout.setTag(url_i_see);
            linkLayout.setOnClickListener(linkClickListener);
        } else {
            linkLayout.setVisibility(View.GONE);
        }

        // 设置位置信息
        if (location.length() > 0) {
            // With a location the line reads location, three spaces, then the relative time, and
            // gets the location icon; otherwise it holds the time alone. A null addTime is
            // formatted as an empty string.
            locationView
                    .setText(location
                            + "   "
                            + TimeFormatUtil
                            .formatRelativeTime(addTime != null ? addTime
                                    : "", 0));
            locationView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.location, 0, 0, 0);
        } else {
            locationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            locationView.setText(TimeFormatUtil.formatRelativeTime(addTime != null ? addTime : "", 0));

        }

        // 设置昵称
        nameView.setText(name);

        // Replaces the list on every bind, so a reload does not repeat pictures.
        imageUrls.clear();
        // images holds NewsPicData; only the URLs are kept for the grid and the share thumbnail.
        for (NewsPicData pic : (ArrayList<NewsPicData>) images) {
            imageUrls.add(pic.url);

        }
        // 设置图片
        if (imageMode.equals("1") && images.size() > 1) {
            // Several pictures in mode "1" go to the grid adapter. With several pictures and any
            // other mode neither branch runs and no picture view is set up; with no pictures both
            // views stay as they were.
            imageAdapter = new NewsImageAdapter(this, imageGrid, imageUrls);
            imageGrid.setAdapter(imageAdapter);
        } else if (images.size() == 1) { // 只有一个图片

            (findViewById(R.id.news_image_one)).setVisibility(View.VISIBLE);
            // 显示的最大的宽度
            int width = App.getMinScreenSize() - getResources().getDimensionPixelSize(R.dimen.review_head_size) / 2;
            // With width 680, a picture wider than 170 is laid out 680 wide: 340 high when it is
            // taller than 340, at its own height otherwise. A 400x300 picture becomes 680x300; a
            // 400x500 one becomes 680x340.
            if (((NewsPicData) images.get(0)).width > width / 4) { // 判断宽度
                if (((NewsPicData) images.get(0)).height > width / 2) { // 判断高度
                    (findViewById(R.id.news_image_one))
                            .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                                    width, width / 2));
                } else {
                    (findViewById(R.id.news_image_one))
                            .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                                    width,
                                    ((NewsPicData) images.get(0)).height));
                }

            } else { // 宽度较小
                // Narrow pictures use integer height divided by width. A 100x300 picture gives 3,
                // under 5, so it gets 680x340; a 100x600 one gives 6 and is shown at half size,
                // 50x300.
                if (((NewsPicData) images.get(0)).height
                        / ((NewsPicData) images.get(0)).width < 5) { // 高度小于宽度的5倍
                    (findViewById(R.id.news_image_one))
                            .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                                    width, width / 2));
                } else { // 设置为原大小的一半
                    (findViewById(R.id.news_image_one))
                            .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                                    ((NewsPicData) images.get(0)).width / 2,
                                    ((NewsPicData) images.get(0)).height / 2));
                }
            }
            // 不显示grid
            imageGrid.setVisibility(View.GONE);

            // The tag keeps the displayed URL; the news_image_one click case strips mid_ from it
            // to open the full picture.
            final String path = ((NewsPicData) images.get(0)).url;
            ImageLoader.getInstance().displayImage(path,
                    (ImageView) findViewById(R.id.news_image_one),
                    R.drawable.no_image_bg, null);
            (findViewById(R.id.news_image_one)).setOnClickListener(this);
            (findViewById(R.id.news_image_one)).setTag(path);
        }

        if (is_zan == 1) { // 已经赞
            praiseView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.praise_s, 0, 0, 0);
        } else {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.praise, 0, 0, 0);
        }

        // A positive count shows the praise row with the clickable names and writes the count into
        // praiseView through loolallreview; zero hides the row and empties the text.
        if (zan_num > 0) {
            ((LinearLayout) findViewById(R.id.praise_item_rl))
                    .setVisibility(View.VISIBLE);
            ((AnyClickableSpanTextView) findViewById(R.id.praise_tag_tv)).setClickableText(
                    zaners, zanMap, circleId, circleName,
                    BufferType.SPANNABLE);
            praiseView.setText(String.format(
                    getResources().getString(R.string.loolallreview), zan_num));
        } else {
            praiseView.setText("");
            ((LinearLayout) findViewById(R.id.praise_item_rl))
                    .setVisibility(View.GONE);
        }

        // Re-renders the container for the current tab from the lists as they stand; comments
        // arrive afterwards through loadComments.
        switchTab(currentTab);
    }

    // 构建界面上的新鲜事的显示
    private void bindNewsItem(AllNewsItem item) {

        // 设置右侧按钮
        setRightButton(R.drawable.threepoint, true, this);
        // 切换tab
        // 评论
        ((TextView) findViewById(R.id.review_list))
                .setOnClickListener(this);
        // 已领取
        ((TextView) findViewById(R.id.hasreceive_list))
                .setOnClickListener(this);
        // 未领取
        ((TextView) findViewById(R.id.noreceive_list))
                .setOnClickListener(this);
        // bindNewsItem wires the header, tab and send clicks to onClick, sets up the notice or
        // flower button, starts loadComments, then copies the item into fields and ends in
        // setNewsContent.
        headImage.setOnClickListener(this);
        chatView.setOnClickListener(this);
        reviewCountView.setOnClickListener(this);
        ((MyButton) findViewById(R.id.send)).setOnClickListener2(this);
        // subject selects the post kind: "2" is a notice, "3" a flower post and anything else a
        // plain post.
        String isNotice = item.subject;
        View shareButton = (TextView) findViewById(R.id.notice); // 通知确认的按钮
        View bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu); // 底部菜单
        // Both notice controls start hidden and the name drawable is cleared, so a rebind after a
        // reload does not keep the previous post's state.
        shareButton.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (isNotice.equals("2")) { // 通知
            nameView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.notice_logo, 0);
            String hasJoin = item.summary;
            String noticeModel = item.audioUrl;
            // summary "1" means the viewer belongs to the circle; otherwise a notice shows neither
            // the tabs nor the button.
            if (hasJoin.equals("1")) { // 已加入圈子

                shareButton.setOnClickListener(null);
                ((TextView) shareButton)
                        .setTextColor(getResources().getColor(R.color.white));
                // audioUrl selects the notice layout: "1" shows the bottom tabs and loads both
                // user lists, "2" shows a confirm button, greyed when fileUrl is "1" and clickable
                // otherwise.
                if (noticeModel.equals("1")) {
                    bottomMenu.setVisibility(View.VISIBLE);
                    // The sender's tabs: who has and who has not confirmed yet.
                    loadReplyUsers(item.authorName, item.content, 1, 1);
                    loadReplyUsers(item.authorName, item.content, 1, 2);
                } else if (noticeModel.equals("2")) {
                    shareButton.setVisibility(View.VISIBLE); // 显示确认按钮
                    if (item.fileUrl.equals("1")) {
                        ((TextView) shareButton)
                                .setText(getResources().getString(
                                        R.string.has_receive));
                        ((TextView) shareButton)
                                .setTextColor(getResources().getColor(
                                        R.color.lightgrey));
                        ((TextView) shareButton)
                                .setBackgroundResource(R.drawable.has_receive_bg);
                    } else {
                        ((TextView) shareButton)
                                .setText(getResources().getString(
                                        R.string.confirm_receive));
                        ((TextView) shareButton)
                                .setBackgroundResource(R.drawable.notice_bt_s);
                        // This click reaches the notice case in onClick, which calls
                        // receiveNotice.
                        shareButton.setOnClickListener(this);
                    }

                }
            }
        } else if (isNotice.equals("3")) { // 送花

            // Flower post: pageType "1" greys the button. The label compares the session user with
            // userId, which at this point still holds the value from before this bind and is
            // replaced from item.tag further down. The button tag is the item's category, which
            // receiveFlowerListener reads.
            shareButton.setVisibility(View.VISIBLE);
            if (item.pageType.equals("1")) {
                ((TextView) shareButton)
                        .setBackgroundResource(R.drawable.has_receive_bg);
                ((TextView) shareButton)
                        .setTextColor(getResources().getColor(R.color.lightgrey));
            } else {
                ((TextView) shareButton)
                        .setTextColor(getResources().getColor(R.color.white));
                ((TextView) shareButton)
                        .setBackgroundResource(R.drawable.notice_bt_s);
            }

            ((TextView) shareButton)
                    .setText(UserSession.getInstance().userId.equals(userId) ? getResources()
                            .getString(R.string.check) : getResources()
                            .getString(R.string.receive_flower));
            ((TextView) shareButton).setTag(item.category);
            ((TextView) shareButton)
                    .setOnClickListener(receiveFlowerListener);

        }

        // item.content is the news code the comment endpoint expects; isNotice "1" is the only
        // value that makes loadComments advance page.
        loadComments(isNotice, item.content);

        // AllNewsItem fields carry detail data under other names: newsId is the add time,
        // creatorId the avatar, authorName the circle id, title the circle name, newsType the top
        // state, address the isTop flag, imageUrl the text, linkUrl the location, createTime the
        // image mode, updateTime the author nickname, tag the author id and content the news code.
        String addTime = item.newsId;
        this.avatar = item.creatorId;
        this.circleId = item.authorName;
        // Compared against userId before it is reassigned from item.tag below.
        if (userId.equals(UserSession.getInstance().userId)) { // 自己的新鲜事
            chatView.setVisibility(View.GONE);
        } else {
            chatView.setVisibility(View.VISIBLE);
        }

        this.circleName = item.title;
        this.topState = item.newsType;
        this.isTop = item.address;
        reviewCountView.setText(String.valueOf(item.replyCount));


        String circleName = item.title;
        // reviewList is emptied before setNewsContent's switchTab runs, so the comment tab starts
        // blank until loadComments fills it.
        reviewList.clear();
        String content = item.imageUrl;
        String location = item.linkUrl;
        String imageMode = item.createTime;
        this.nickName = item.updateTime;
        newsCode = item.content;

        // Each picture is rebuilt as a new NewsPicData with the same five fields.
        ArrayList imagePaths = new ArrayList();
        for (int i = 0; i < item.picList.size(); i++) {
            NewsPicData data = new NewsPicData(
                    ((NewsPicData) item.picList.get(i)).picId,
                    ((NewsPicData) item.picList.get(i)).newsId,
                    ((NewsPicData) item.picList.get(i)).height,
                    ((NewsPicData) item.picList.get(i)).width,
                    ((NewsPicData) item.picList.get(i)).url);
            imagePaths.add(data);
        }

        this.userId = item.tag;
        // model follows the freshly assigned author id: 1 for the viewer's own post, 2 otherwise.
        if (userId.equals(UserSession.getInstance().userId)) { // 我的新鲜事
            model = 1;
        } else {
            model = 2;
        }
        ((Button) findViewById(R.id.send)).setTag(replyUserId);

        // Builds the praise line from at most 16 entries: names joined with "、" and a map from
        // nickname to user id for the clickable spans. Entries sharing a nickname keep the last
        // user id in the map.
        StringBuilder names = new StringBuilder();
        HashMap maps = new HashMap();
        // 获取赞的信息
        for (int i = 0; i < (item.praiseList.size() > 16 ? 16
                : item.praiseList.size()); i++) {
            maps.put(((PraiseItem) item.praiseList.get(i)).nickName,
                    ((PraiseItem) item.praiseList.get(i)).userId);
            names.append(((PraiseItem) item.praiseList.get(i)).nickName);
            names.append("、");
        }
        // The trailing separator is cut at its last index: "A、B、" becomes "A、B"; no entries give
        // an empty string.
        String zaners = names.length() > 0 ? names.substring(0,
                names.lastIndexOf("、")).toString() : "";
        // rank is passed as is_zan, hotLevel as the praise count, and voiceUrl, coverUrl and
        // ownerName as the link title, image and URL; topState arrives as isOwner.
        setNewsContent(addTime, avatar, this.circleId, circleName,
                reviewList, content, location, imageMode, nickName,
                imagePaths, topState, item.rank, item.hotLevel,
                zaners, maps, item.voiceUrl, item.coverUrl, item.ownerName);
    }

    OnClickListener linkClickListener = new LinkClickListener(this);

    // 添加评论
    void addReviewView(ReviewListItem item, boolean anim) {

        // Inflated without a parent, so the row gets its LayoutParams set by hand before it is
        // added.
        View v = LayoutInflater.from(NewsDetailActivity.this).inflate(
                R.layout.review_item, null);

        String avatar = item.avatar;
        // Same mid_ rewrite as the header avatar: the prefix goes after the last slash unless the
        // URL already contains it.
        if (!avatar.contains("mid_")) {
            avatar = avatar.substring(0, avatar.lastIndexOf("/") + 1) + "mid_"
                    + avatar.substring(avatar.lastIndexOf("/") + 1);
        }
        ((ImageView) v.findViewById(R.id.head))
                .setTag(avatar);
        ImageLoader.getInstance().displayImage(avatar,
                (ImageView) v.findViewById(R.id.head),
                R.drawable.user60_60, null);

        String nickName = "";

        // Names are HTML with a fixed color. A reply shows commenter@target unless the target is
        // the commenter: Ann replying to Bo renders "Ann@Bo", a reply to oneself just "Ann".
        if (item.replyNickName != null && item.replyNickName.length() > 0) {
            nickName = "<font color='#082566'>" + item.nickName + "</font>";
            if (!item.replyUserId
                    .equals(item.userId)) { // 不是回复他自己
                nickName += "@<font color='#082566'>"
                        + item.replyNickName + "</font>";
            }

        } else {
            nickName = "<font color='#082566'>" + item.nickName
                    + "</font>";
        }

        ((TextView) v.findViewById(R.id.review_tag_tv)).setText(Html
                .fromHtml(nickName));
        ((BaseTextView) v.findViewById(R.id.content)).setTextWithLinks(item.content,
                BufferType.NORMAL, 2);
        ((TextView) v.findViewById(R.id.time)).setText(TimeFormatUtil
                .formatRelativeTime(item.addTime, 0));

        View delete = v.findViewById(R.id.delete);
        if (item.canDelete == 1) { // 能够删除的
        }
        delete.setVisibility(View.GONE);
        // The tags set next tie the row together: review_item_rl holds the commenter id, revll
        // holds the inflated row and review_tag_tv the ReviewListItem, which handleReviewClick,
        // the long-click menu and the yes and delete paths read back.
        v.findViewById(R.id.delete).setOnClickListener(
                this);
        ((ImageView) v.findViewById(R.id.head))
                .setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.review_item_rl))
                .setTag(item.userId);
        ((LinearLayout) v.findViewById(R.id.review_item_rl))
                .setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.review_item_rl))
                .setOnLongClickListener(reviewLongClickListener);
        ((RelativeLayout) v.findViewById(R.id.revll)).setTag(v);
        ((TextView) v.findViewById(R.id.review_tag_tv)).setTag(item);

        ((ImageView) v.findViewById(R.id.head))
                .setLayoutParams(itemLayoutParams);
        // The margins are raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(15, 0, 15, 0);
        v.setLayoutParams(params);
        reviewContainer.addView(v);

        // The scroll is posted so it runs after the added row is laid out, and FOCUS_DOWN reaches
        // it; the input then takes the focus.
        if (anim) {
            scrollView.post(new ScrollToBottomDelayedRunnable(this));
        }

    }

    /**
     * Adds one notice-list row to the shared container, with the same mid_ avatar rewrite as
     * review rows and 10/20px avatar margins.
     */
    private void addNoticeView(NoticeItem item, boolean anim) {
        View v = LayoutInflater.from(NewsDetailActivity.this).inflate(
                R.layout.noticeitem, null);
        ImageView avatarView = (ImageView) v.findViewById(R.id.head);
        TextView nameView = (TextView) v.findViewById(R.id.name);
        TextView timeView = (TextView) v
                .findViewById(R.id.confirm_time);
        ImageView chatView = (ImageView) v.findViewById(R.id.tochat);
        String avatar = item.avatar;
        if (!avatar.contains("mid_")) {
            avatar = avatar.substring(0, avatar.lastIndexOf("/") + 1) + "mid_"
                    + avatar.substring(avatar.lastIndexOf("/") + 1);
        }
        avatarView.setTag(avatar);
        ImageLoader.getInstance().displayImage(avatar, avatarView,
                R.drawable.user60_60, null);
        // The avatar's params are cast to RelativeLayout params, which holds only while its parent
        // in noticeitem is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView
                .getLayoutParams();
        params.setMargins(10, 20, 10, 20);
        avatarView.setLayoutParams(params);
        nameView.setText(item.nickName);
        timeView.setText(TimeFormatUtil.formatRelativeTime(item.confirmTime, 0));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params2.setMargins(15, 0, 15, 0);
        v.setLayoutParams(params2);
        // The row is tagged with the user id; the head case in onClick reads the tag of the
        // avatar's parent.
        v.setTag(item.userId);
        avatarView.setOnClickListener(this);

        if (item.canChat.equals("1")) { // 未领取
            chatView.setVisibility(View.VISIBLE);
            chatView.setTag(item);
            chatView.setOnClickListener(this);
        } else {
            chatView.setVisibility(View.GONE);
        }

        reviewContainer.addView(v);

        if (anim) {
            // Posted so the scroll runs after the new row is laid out and FOCUS_DOWN reaches it.
            scrollView.post(new Runnable() {

                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    // 初始化
    private void initViews() {
        // The API object is registered with the app id right after creation, before shareToWeChat
        // can send through it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The extras must exist: each read here goes through getExtras() with no null check. The
        // tag extra chooses the entry path at the end of this method.
        this.newsId = getIntent().getExtras().getString("news_id");

        this.userId = getIntent().getExtras().getString("user_id");
        this.isFriend = getIntent().getExtras().getString("is_firend");
        this.model = getIntent().getExtras().getInt("model");
        entryTag = getIntent().getExtras().getInt("tag");
        // 是否设置为置顶
        this.isTop = getIntent().getExtras().getString("is_top");
        setTitleResText(R.string.details);
        setLeftButton(R.drawable.title_back, true, this);

        // 初始化菜单
        this.moreMenu = CommonUtils.showNewsMenu(this, this);
        // 初始化删除新鲜事菜单
        deleteNewsPopup = CommonUtils.showConfirmMenu(this, R.string.delete_comfirm, this);
        // 初始化删除评论的确认框
        confirmPopup = CommonUtils.showYesNoPopup(this, R.string.delmycomment, false, this);
        commentMenu = CommonUtils.showCommentMenu(this, this);
        replyPopup = CommonUtils.showReviewReplyTips(this, this);
        View popContentView = moreMenu.getContentView();
        // model 1 (own post) shows delete and share; otherwise report. The titleright case adjusts
        // these entries again each time the menu opens.
        if (model == 1) {
            TextView deleteButton = (TextView) popContentView.findViewById(R.id.news_del);
            TextView shareToWeChatButton = (TextView) popContentView.findViewById(R.id.news_sharetowechat);
            deleteButton.setBackgroundResource(R.drawable.copy_menu_item_s2);
            deleteButton.setVisibility(View.VISIBLE);
            shareToWeChatButton.setVisibility(View.VISIBLE);
        } else {
            TextView reportNewsButton = (TextView) popContentView.findViewById(R.id.news_report);
            reportNewsButton.setVisibility(View.VISIBLE);
            reportNewsButton.setBackgroundResource(R.drawable.copy_menu_item_s2);
        }

        copyPopup = CommonUtils.showCopyPastePopup(this, false, this);
        imageUrls = new ArrayList();

        headImage = (ImageView) findViewById(R.id.head);

        // 设置表情
        faceView = findViewById(R.id.ll_facechoose);
        ((LinearLayout) findViewById(R.id.detail_top_h)).setTag(userId);
        resizeLayout = (ResizeLayout) findViewById(R.id.newsdetail_rl);
        resizeLayout.setmLayoutListener(new OnLayoutChangedListener() {

            @Override
            public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
                if (!confirmPopup.isShowing() && !copyPopup.isShowing()
                        && !commentMenu.isShowing() && !replyPopup.isShowing()
                        && !moreMenu.isShowing()
                        && !deleteNewsPopup.isShowing()) {
                    // The tag on detail_top_h holds the last layout bottom seen. A larger bottom
                    // updates the tag and removes any network notice. A smaller bottom starts a
                    // network check, and an equal bottom only removes the notice. None of this
                    // runs while any of the six popups is showing. Until a larger bottom is seen the
                    // tag is the author's user id, which is too long for an int.
                    if (bottom > Long.valueOf(((LinearLayout) findViewById(R.id.detail_top_h))
                            .getTag().toString())) {
                        removeNetworkNotice();

                        ((LinearLayout) findViewById(R.id.detail_top_h))
                                .setTag(bottom);
                    } else if (bottom < Long.valueOf(((LinearLayout) findViewById(R.id.detail_top_h))
                            .getTag().toString())) {

                        // The check runs on a new thread; when offline it posts IS_NETWORK_FALSE,
                        // and the handler adds the tappable network notice on the main thread. The
                        // 100ms sleep comes after the check, at the end of the thread.
                        final int delay = 100;// 设置延时时间
                        // 新开一个线程
                        new Thread(new Runnable() {
                            public void run() {
                                if (!CommonUtils.isNetworkConnected(NewsDetailActivity.this)) {
                                    Message msg = handler
                                            .obtainMessage(APPConstants.IS_NETWORK_FALSE);
                                    msg.sendToTarget();
                                }
                                try {
                                    Thread.sleep(delay);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        removeNetworkNotice();
                    }
                }

            }
        });
        resizeLayout.setOnResizeListener(new ScrollChangeListener(this));
        chatView = (TextView) findViewById(R.id.chat);
        nameView = (TextView) findViewById(R.id.name);
        contentView = (BaseTextView) findViewById(R.id.content);
        linkLayout = (RelativeLayout) findViewById(R.id.link_rl);
        imageGrid = (MAXListview) findViewById(R.id.grid_news_image);


        praiseView = (TextView) findViewById(R.id.praise);

        // zanNews runs only when the session user id differs from circleId; the icon, names and
        // count change only when the server answers.
        praiseView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UserSession.getInstance().userId
                        .equals(circleId)) {
                    zanNews();
                }
            }
        });
        locationView = (TextView) findViewById(R.id.location_tv);
        fromView = (TextView) findViewById(R.id.from);
        ((TextView) findViewById(R.id.retransmission)).setOnClickListener(retransmitListener);

        reviewCountView = (TextView) findViewById(R.id.rvcount);

        reviewContainer = (LinearLayout) findViewById(R.id.review_content_ll);
        // Labels are set separately for each end. The mode starts at pull-from-start only, and
        // switchTab turns on both ends for the two notice tabs.
        pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        pullRefreshView.setOnRefreshListener(this);
        scrollView = pullRefreshView.getRefreshableView();
        scrollView.setVerticalScrollBarEnabled(true);
        pullRefreshView
                .setPullLabel(getResources().getString(
                                R.string.xlistview_header_hint_normal),
                        PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView
                .setRefreshingLabel(getResources().getString(
                                R.string.xlistview_header_hint_loading),
                        PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView
                .setReleaseLabel(getResources().getString(
                        R.string.xlistview_header_hint_ready),
                        PullToRefreshBase.Mode.PULL_FROM_START);

        pullRefreshView
                .setPullLabel(getResources().getString(
                        R.string.xlistview_footer_hint_normal),
                        PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshView
                .setRefreshingLabel(getResources().getString(
                                R.string.xlistview_header_hint_loading),
                        PullToRefreshBase.Mode.PULL_FROM_END);

        pullRefreshView
                .setReleaseLabel(getResources().getString(
                        R.string.xlistview_footer_hint_ready),
                        PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshView
                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        smileyPlan = (SmileyPlan) findViewById(R.id.input_attach_smiley_plan);
        smileyPlan.setSmileyOnClickListener(smileyListener);
        reviewList = new ArrayList();
        hasReceiveList = new ArrayList();
        noReceiveList = new ArrayList();
        // 恢复草稿内容
        if (newsId != null && newsId.length() > 0) {
            restoreDraft(newsId);
        }
        // 内容的长按
        contentView
                .setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Long press on the post text opens copyPopup with its operation row shown
                        // and routes its copy button to onClick; the text stays greyed by
                        // highlightText until the popup is closed.
                        copyPopup
                                .getContentView()
                                .findViewById(R.id.oper_layout)
                                .setVisibility(View.VISIBLE);
                        copyPopup.getContentView().findViewById(R.id.copy)
                                .setOnClickListener(NewsDetailActivity.this);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

                            // Anchored below link_rl, shifted 30dp left and up by half the text
                            // height plus half the popup height: text 200px and popup 60px give a
                            // y offset of -130.
                            copyPopup
                                    .showAsDropDown(
                                            findViewById(R.id.link_rl),
                                            -CommonUtils
                                                    .dpToPx(
                                                            NewsDetailActivity.this,
                                                            30),
                                            -contentView.getMeasuredHeight() / 2
                                                    - copyPopup.getHeight() / 2);
                            NewsDetailActivity.this.highlightText(contentView, R.color.grey);
                        } else {
                            int[] xy = new int[2];
                            contentView
                                    .getLocationOnScreen(xy);
                            // Before Gingerbread the popup is placed by absolute coordinates: x is
                            // the text's left minus 30dp, y its top plus its height minus half the
                            // popup. Top 300, height 200 and popup 60 give y = 470.
                            copyPopup.showAtLocation(
                                    contentView,
                                    Gravity.NO_GRAVITY,
                                    xy[0]
                                            - CommonUtils
                                            .dpToPx(
                                                    NewsDetailActivity.this,
                                                    30),
                                    xy[1]
                                            + (contentView
                                            .getMeasuredHeight()
                                            - copyPopup.getHeight() / 2));
                            NewsDetailActivity.this.highlightText(contentView, R.color.grey);
                        }

                        return true;
                    }
                });
        // Square avatar size for review rows, shared through the single itemLayoutParams field.
        itemLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
                R.dimen.gridview_circlemember_size), getResources().getDimensionPixelSize(R.dimen.gridview_circlemember_size));
        itemLayoutParams.setMargins(20, 20, 20, 20);
        itemLayoutParams.gravity = Gravity.TOP;

        // Tag 1: only the id is known, so the author id doubles as the reply target and the post
        // is fetched. Any other tag: the full item arrives in the newsdetail parcel together with
        // the viewer's own avatar and nickname and a reply target.
        if (entryTag == 1) { // 传入的新鲜事的id
            replyUserId = userId;
            loadNewsDetail(newsId);
        } else { // 传入的是一个newsitem
            AllNewsItem item = (AllNewsItem) this.getIntent().getExtras().getParcelable("newsdetail");
            myAvatar = item.tagline;
            myNickName = item.shareText;
            replyUserId = getIntent().getExtras().getString("hf_userid");
            String replyUserName = getIntent().getExtras().getString("hf_username");
            // A reply target other than the author (item.tag) sets a reply hint. bindNewsItem
            // afterwards sets the send tag to replyUserId whether or not this branch ran.
            if (!replyUserId.equals(item.tag)) {
                ((EditText) findViewById(R.id.edittext))
                        .setHint(String.format(
                                getString(R.string.huifu),
                                replyUserName));
                ((Button) findViewById(R.id.send))
                        .setTag(replyUserId);
            }
            bindNewsItem(item);
        }
    }

    /**
     * Rebuilds the container for one tab and restyles all three tab labels, red text and the
     * pressed background for the selected one. Rows are added without the scroll animation.
     */
    void switchTab(int targetTabId) {
        currentTab = targetTabId;
        reviewContainer.removeAllViews();

        if (targetTabId == R.id.review_list) {
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // 切换到评论的tab
            for (ReviewListItem item : (ArrayList<ReviewListItem>) reviewList) {
                addReviewView(item, false);
            }
        } else if (targetTabId == R.id.hasreceive_list) {
            pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            // receiveType also tells loadReplyUsers which of its two lists may draw rows into the
            // container.
            receiveType = 1;
            for (NoticeItem item : (ArrayList<NoticeItem>) hasReceiveList) {
                addNoticeView(item, false);
            }
        } else if (targetTabId == R.id.noreceive_list) {
            pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            receiveType = 2;
            for (NoticeItem item : (ArrayList<NoticeItem>) noReceiveList) {
                addNoticeView(item, false);
            }
        }

        // 设置背景
        ((TextView) findViewById(R.id.review_list))
                .setBackgroundResource(targetTabId == R.id.review_list ? R.drawable.relative_top_menu_bg_pre
                        : R.drawable.relative_top_menu_bg);
        ((TextView) findViewById(R.id.hasreceive_list))
                .setBackgroundResource(targetTabId == R.id.hasreceive_list ? R.drawable.relative_top_menu_bg_pre
                        : R.drawable.relative_top_menu_bg);
        ((TextView) findViewById(R.id.noreceive_list))
                .setBackgroundResource(targetTabId == R.id.noreceive_list ? R.drawable.relative_top_menu_bg_pre
                        : R.drawable.relative_top_menu_bg);

        // 设置字体颜色
        ((TextView) findViewById(R.id.review_list))
                .setTextColor(targetTabId == R.id.review_list ? getResources().getColor(R.color.red)
                        : getResources().getColor(R.color.tag_textcolor_gray));
        ((TextView) findViewById(R.id.hasreceive_list))
                .setTextColor(targetTabId == R.id.hasreceive_list ? getResources().getColor(R.color.red)
                        : getResources().getColor(R.color.tag_textcolor_gray));
        ((TextView) findViewById(R.id.noreceive_list))
                .setTextColor(targetTabId == R.id.noreceive_list ? getResources().getColor(R.color.red)
                        : getResources().getColor(R.color.tag_textcolor_gray));
    }

    /**
     * Called before a full reload. imageUrls is cleared here as well as in setNewsContent.
     */
    final void resetState() { // 重置状态
        // page restarts at 1 and hasMore turns true again, so pull-up requests work after the
        // reload.
        page = 1;
        hasMore = true;
        reviewList.clear();
        hasReceiveList.clear();
        noReceiveList.clear();
        imageUrls.clear();
    }

    /**
     * Announces leaving or removal with delcode and news_id, and sets the same intent as the
     * result with the layout id as result code. Codes used here: 0 on leaving, 1 after deletion, 2
     * when the news is missing, 5 when the circle was dismissed.
     */
    void sendRemoveBroadcast(int delCode) {
        Intent intent = new Intent();
        intent.setAction("remove_new_detail_state");
        intent.putExtra("delcode", delCode);
        intent.putExtra("news_id", newsId);
        sendBroadcast(intent);
        setResult(R.layout.newsdetail, intent);
    }

    private void loadComments(final String newsType, String newsCode) {
        // Fetches comments for newsCode and appends them to reviewList, drawing rows only while
        // the comment tab is showing; newsType "1" advances page. hasMore follows last_id, and the
        // finally block closes the dialog and clears both pull guards.
        String url = App.serverUrl
                + "/Api/Comment/GetNewsComment";
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("news_id", newsCode));
        new HttpRequestTask(this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus mStatus,
                                         String response) {
                        try {

                            if (!mStatus.isSuccess() || response.length() == 0) {
                                // A failed request stops the spinner here as well; the finally
                                // block still releases the guards.
                                stopRefresh();
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int errCode = obj.getInt("errcode");

                            if (errCode == 0) {
                                if (newsType.equals("1")) {
                                    page++;
                                }
                                JSONObject dataObj = obj.getJSONObject("data");
                                // A last_id of 0 marks the last page; any other value allows
                                // another pull-up.
                                int lastId = dataObj.getInt("last_id");
                                if (lastId != 0) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                JSONArray list = dataObj
                                        .getJSONArray("list");
                                if (list != null && list.length() > 0) {
                                    ReviewListItem item;
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject reviewObj = list
                                                .getJSONObject(i);
                                        item = new ReviewListItem();
                                        item.content = reviewObj
                                                .getString("content");
                                        item.addTime = reviewObj
                                                .getString("addtime");
                                        item.avatar = reviewObj
                                                .getString("avatar");
                                        item.nickName = reviewObj
                                                .getString("nickname");
                                        item.userId = reviewObj
                                                .getString("user_id");
                                        item.commentId = reviewObj
                                                .getString("comment_id");
                                        item.canDelete = reviewObj
                                                .getInt("is_comment");
                                        item.replyNickName = reviewObj
                                                .getString("reply_user_nickname");
                                        item.replyUserId = reviewObj
                                                .getString("reply_user_id");
                                        reviewList.add(item);
                                        if (currentTab == R.id.review_list) {
                                            addReviewView(
                                                    (ReviewListItem) reviewList
                                                            .get(reviewList
                                                                    .size() - 1),
                                                    false);
                                        }
                                    }
                                } else {
                                    // On the comment tab an empty list sets the nocomments label,
                                    // but onLoadFinished right after sets the pull-up label again
                                    // from hasMore.
                                    if (currentTab == R.id.review_list) {
                                        pullRefreshView
                                                .setPullLabel(getResources()
                                                                .getString(
                                                                        R.string.nocomments),
                                                        PullToRefreshBase.Mode.PULL_FROM_END);
                                    }
                                }
                                onLoadFinished();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Reached on every path, including the early return, so the dialog
                            // closes and the pull gestures open again; on success onLoadFinished
                            // runs a second time here.
                            showLoadingDialog(false, R.string.connecting);
                            loadingFooter = false;
                            refreshing = false;
                            onLoadFinished();
                        }

                    }
                }, handler).execute(url);
    }

    /**
     * Unique transaction id for the share request: "webpage" at 1700000000000 ms gives
     * "webpage1700000000000"; a null type gives the bare time.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Does nothing when an EditText already has focus; otherwise makes the comment field focusable
     * and gives it focus.
     */
    final void focusEditText() {
        if (!(getCurrentFocus() instanceof EditText)) {
            EditText editText = (EditText) findViewById(R.id.edittext);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    void receiveFlower(String noticeid, int ops) {
        if (noticeid != null) {
            // Sends the flower id to one of two flower endpoints; a null id sends nothing, and
            // NewsDetailFlowerCallback handles the reply.
            String receiveUrl = App.serverUrl
                    + "/Api/Flower/Recieve_Flower";
            // ops 0 selects the look endpoint and any other value the receive endpoint. Success
            // opens the flower page the server returns.
            String url = ops == 0 ? App.serverUrl
                    + "/Api/Flower/Look_Flower" : receiveUrl;

            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("flower_id", noticeid));
            showLoadingDialog(true, R.string.connecting);
            new HttpRequestTask(this, postParams, true, true,
                    new NewsDetailFlowerCallback(this), handler).execute(url);

        }
    }

    private void setTopNews(final String circleId, final String newsId) {
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl
                + "/Api/News/CircleNews_SetTop";

        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("circle_id", circleId));
        postParams.add(new BasicNameValuePair("news_id", newsId));

        new HttpRequestTask(this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus status,
                                         String response) {
                        try {

                            if (!status.isSuccess() || response.length() == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int errorCode = obj.getInt("errcode");

                            if (errorCode == 0) {
                                // Pinning succeeded: the toast is skipped for circle "1", topState
                                // becomes 1 and the post is fetched again, after which
                                // bindNewsItem takes topState from the fresh item's newsType.
                                if (!circleId.equals("1")) {
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            getString(R.string.set_success),
                                            0);
                                }

                                topState = 1;
                                loadNewsDetail(newsId);
                            } else if (errorCode == 2) { // 新鲜事不存在
                                sendRemoveBroadcast(2);
                                removeInputCache(newsId);
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.newsnotfound), Toast.LENGTH_SHORT);
                                finish();
                            } else if (errorCode == 4) { // 圈子已解散
                                sendRemoveBroadcast(5);
                                removeInputCache(newsId);
                                if (circleId != null
                                        && !circleId.equals("1")) {
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            String.format(
                                                    getString(R.string.circleisdismissed),
                                                    CommonUtils.formatGroupName(circleName)),
                                            0);
                                }

                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            showLoadingDialog(false, R.string.connecting);
                        }
                    }
                }, handler).execute(url);
    }

    // 加载新鲜事的详细信息
    final void loadNewsDetail(String newsId) {

        // Fetches the full post by id, builds an AllNewsItem with its pictures, praise users and
        // comments, and binds it through bindNewsItem, which restarts loadComments. refreshing is
        // cleared here on each failure path because loadComments is not reached then.
        String url = App.serverUrl
                + "/Api/News/GetNewsDetail";
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("news_id", newsId));
        new HttpRequestTask(NewsDetailActivity.this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus status,
                                         String response) {
                        try {

                            // The spinner stops before the result is examined, whatever it is.
                            stopRefresh();
                            if (!status.isSuccess()) {
                                refreshing = false;
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                // On a failed status the title becomes a load-again message and
                                // the right button shows the refresh icon.
                                setTitleResText(R.string.load_again);
                                String rightButtonTag = (String) findViewById(R.id.titleright)
                                        .getTag();
                                if (rightButtonTag == null || rightButtonTag.length() == 0) {
                                    setLeftButton(R.drawable.title_back, true, NewsDetailActivity.this);
                                } else {
                                    setLeftButton(R.drawable.title_back, true, NewsDetailActivity.this);
                                    setLeftButton(R.drawable.title_back, false, NewsDetailActivity.this);
                                }
                                setRightButton(R.drawable.title_refresh_btn, true, NewsDetailActivity.this);
                                return;
                            }

                            JSONObject obj = new JSONObject(response);
                            int errCode = obj.getInt("errcode");
                            if (errCode == 0) {
                                JSONObject infoObj = obj.getJSONObject("data").getJSONObject("news");
                                AllNewsItem item = DataUtils.parseNewsDetailItem(infoObj);
                                item.picList = DataUtils.parseNewsImage(infoObj.getJSONArray("news_pic_list"));
                                // zans and comments must be present as arrays; a missing key
                                // throws and lands in the catch, which clears refreshing.
                                JSONArray zans = infoObj.getJSONArray("zans");
                                if (zans != null && zans.length() > 0) {
                                    for (int i = 0; i < zans.length(); i++) {
                                        JSONObject zanObj = zans
                                                .getJSONObject(i);
                                        item.praiseList.add(new PraiseItem(
                                                zanObj.getString("nickname"),
                                                zanObj.getString("zan_user_id")));
                                    }
                                }
                                JSONArray comments = infoObj.getJSONArray("comments");

                                for (int i = 0; i < comments.length(); i++) {
                                    JSONObject commentObj = comments
                                            .getJSONObject(i);
                                    ReviewListItem reviewItem = DataUtils.parseReviewListItem(commentObj);

                                    item.reviewList.add(reviewItem);

                                }
                                bindNewsItem(item);

                            } else {
                                // Any non-zero errcode leaves the screen as it was and only
                                // releases the pull-down guard.
                                refreshing = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            refreshing = false;
                        } finally {

                            showLoadingDialog(false, R.string.connecting);
                        }

                    }
                }, handler).execute(url);
    }

    private void cancelTopNews(final String circleId, final String newsId) {
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl
                + "/Api/News/CircleNews_CancelTop";

        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("circle_id", circleId));
        postParams.add(new BasicNameValuePair("news_id", newsId));

        new HttpRequestTask(this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus status,
                                         String response) {
                        try {

                            if (!status.isSuccess() || response.length() == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int errorCode = obj.getInt("errcode");

                            // Unpinning mirrors setTopNews: topState becomes 2 and the post is
                            // reloaded, with no success toast.
                            if (errorCode == 0) {
                                topState = 2;
                                loadNewsDetail(newsId);
                            } else if (errorCode == 2) { // 新鲜事不存在
                                sendRemoveBroadcast(2);
                                removeInputCache(newsId);
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.newsnotfound), Toast.LENGTH_SHORT);
                                finish();
                            } else if (errorCode == 4) { // 圈子已解散
                                sendRemoveBroadcast(5);
                                removeInputCache(newsId);
                                if (circleId != null
                                        && !circleId.equals("1")) {
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            String.format(
                                                    getString(R.string.circleisdismissed),
                                                    CommonUtils.formatGroupName(circleName)),
                                            0);
                                }

                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            showLoadingDialog(false, R.string.connecting);
                        }
                    }
                }, handler).execute(url);
    }

    // 举报新鲜事
    private void reportNews() {
        // Reports the post with newsCode and the author id. errcode 3 means the reported user no
        // longer exists and leaves the screen open; 2 and 4 close it as elsewhere.
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl
                + "/Api/ReportUser/ReportNews";

        List<NameValuePair> postParams = new ArrayList<NameValuePair>();

        postParams.add(new BasicNameValuePair("news_id", newsCode));
        postParams.add(new BasicNameValuePair("reported_user_id", userId));

        new HttpRequestTask(NewsDetailActivity.this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus mStatus,
                                         String response) {

                        try {

                            if (!mStatus.isSuccess() || response.length() == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int errCode = obj.getInt("errcode");

                            if (errCode == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.reset_pwd_succ), Toast.LENGTH_SHORT);

                            } else if (errCode == 2) { // 新鲜事不存在
                                sendRemoveBroadcast(2);
                                removeInputCache(newsId);
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.newsnotfound), Toast.LENGTH_SHORT);
                                finish();
                            } else if (errCode == 3) { // 举报的对象不存在
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.reported_user_notexist),
                                        0);
                            } else if (errCode == 4) { // 圈子已解散
                                sendRemoveBroadcast(5);
                                removeInputCache(newsId);
                                if (circleId != null
                                        && !circleId.equals("1")) {
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            String.format(
                                                    getString(R.string.circleisdismissed),
                                                    CommonUtils.formatGroupName(circleName)),
                                            0);
                                }

                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            showLoadingDialog(false, R.string.connecting);
                        }
                    }

                }, handler).execute(url);

    }

    // 分享到微信
    private void shareToWeChat() {
        // Any exception while building or sending the share is printed and the share is dropped.
        try {

            WXWebpageObject webpage = new WXWebpageObject();
            // The shared page carries newsId. The title is the post text cut to its first 30
            // characters, so a 45-character text sends 30 and a 29-character one is kept whole.
            webpage.webpageUrl = App.serverUrl
                    + "/Api/Share/ShareNews?t=2&news_id=" + newsId
                    + "#mp.weixin.qq.com";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = contentView.getText()
                    .toString();
            if (msg.title.length() >= 30) {
                msg.title = contentView.getText()
                        .toString()
                        .substring(0, 30);
            }
            msg.description = getString(R.string.sharetowecircle_description);
            Bitmap thumb = null;
            // The thumbnail is the mid_ variant of the first picture, looked up in the image
            // loader's memory cache, then in its disk cache and decoded; a post without pictures
            // uses the icon drawable. When neither cache holds it, the message goes out without
            // thumbData.
            if (imageUrls.size() > 0) {
                String bigImage = (String) imageUrls.get(0);
                if (!bigImage.contains("mid_")) {
                    bigImage = bigImage.substring(0,
                            bigImage.lastIndexOf("/") + 1)
                            + "mid_"
                            + bigImage.substring(bigImage.lastIndexOf("/") + 1);
                }
                thumb = (Bitmap) com.nostra13.universalimageloader.core.ImageLoader
                        .getInstance().getMemoryCache()
                        .get(bigImage);
                if (thumb == null) {
                    File f = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
                            .get(bigImage);
                    if (f == null) {
                        LogUtils.error("NewsDetailActivity", "f==null");
                    } else {
                        thumb = BitmapUtils.decodeFile(f.getPath());
                        if (thumb == null) {
                            LogUtils.error("NewsDetailActivity",
                                    "bitmap==null");
                        }
                    }
                }
            } else {
                thumb = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.icon);
            }

            LogUtils.info("thumb", thumb);
            if (thumb != null) {
                msg.thumbData = CommonUtils2.bitmapToBytes(thumb, true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneTimeline posts to the timeline rather than to a single chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void zanNews() {
        // Toggles praise on the server, which answers with the new state. The names arrive
        // comma-separated and are rejoined with "、", so "A,B" becomes "A、B"; the count shown is
        // the length of users.
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl
                + "/Api/News/Zan";

        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("news_id", newsId));

        new HttpRequestTask(this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus status,
                                         String response) {
                        try {

                            if (!status.isSuccess() || response.length() == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int errorCode = obj.getInt("errcode");
                            if (errorCode == 0) {
                                JSONObject dataObj = obj.getJSONObject("data");
                                boolean flag = dataObj.getBoolean("is_zan");
                                String zaners = dataObj.getString("names").replaceAll(",", "、");
                                JSONArray array = dataObj.getJSONArray("users");
                                int length = array.length();
                                HashMap maps = new HashMap();
                                for (int i = 0; i < length; i++) {
                                    maps.put(array.getJSONObject(i)
                                                    .getString("nickname"),
                                            array.getJSONObject(i)
                                                    .getString("user_id"));
                                }
                                ((LinearLayout) findViewById(R.id.praise_item_rl))
                                        .setVisibility(View.VISIBLE);
                                ((AnyClickableSpanTextView) findViewById(R.id.praise_tag_tv))
                                        .setClickableText(zaners, maps,
                                                circleId, circleName,
                                                BufferType.SPANNABLE);
                                ((TextView) findViewById(R.id.praise))
                                        .setText(String
                                                .format(getResources()
                                                                .getString(
                                                                        R.string.loolallreview),
                                                        length));

                                if (flag) { // 赞了
                                    ((TextView) findViewById(R.id.praise))
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                    R.drawable.praise_s, 0, 0, 0);
                                } else { // 取消赞
                                    ((TextView) findViewById(R.id.praise))
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                    R.drawable.praise, 0, 0, 0);
                                }

                            } else {

                                // Any non-zero errcode is reported as a network error.
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            showLoadingDialog(false, R.string.connecting);
                        }

                    }
                }, handler).execute(url);
    }

    private void deleteNews() {

        String url = "";
        List<NameValuePair> postParams;
        postParams = new ArrayList<NameValuePair>();
        // Own posts use DeleteNews; otherwise the manager endpoint, which also needs circle_id.
        // Both send newsCode as news_id.
        if (model == 1) { // 删除自己的新鲜事

            url = App.serverUrl
                    + "/Api/News/DeleteNews";

        } else { // 管理员删除某个圈子的新鲜事
            url = App.serverUrl
                    + "/Api/News/MamagerDeleteNew";

            postParams.add(new BasicNameValuePair("circle_id", circleId));

        }
        postParams.add(new BasicNameValuePair("news_id", newsCode));

        new HttpRequestTask(NewsDetailActivity.this, postParams, true, true,
                new HttpCallBackListener() {

                    @Override
                    public void onFinish(HttpResponseStatus status,
                                         String response) {
                        try {
                            if (!status.isSuccess() || response.length() == 0) {
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            JSONObject obj = new JSONObject(response);
                            int errCode = obj.getInt("errcode");

                            if (errCode == 0) {
                                // The lists drop the deleted news (delcode 1) and the draft is
                                // removed before closing.
                                sendRemoveBroadcast(1);
                                removeInputCache(newsId);

                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.delete_comfirm), Toast.LENGTH_SHORT);

                                finish();
                            } else if (errCode == 2) { // 新鲜事不存在
                                sendRemoveBroadcast(2);
                                removeInputCache(newsId);
                                ToastUtil.showToast(NewsDetailActivity.this,
                                        getString(R.string.newsnotfound), Toast.LENGTH_SHORT);
                                finish();
                            } else if (errCode == 3) { // 没有权限删除这条新鲜事
                                // errcode 3: the viewer may not delete this post; the screen stays
                                // open.
                                ToastUtil
                                        .showToast(NewsDetailActivity.this,
                                                getString(R.string.over_delete_purty),
                                                0);
                            } else if (errCode == 4) { // 圈子已解散
                                sendRemoveBroadcast(5);
                                removeInputCache(newsId);
                                if (circleId != null
                                        && !circleId.equals("1")) {
                                    ToastUtil.showToast(NewsDetailActivity.this,
                                            String.format(
                                                    getString(R.string.circleisdismissed),
                                                    CommonUtils.formatGroupName(circleName)),
                                            0);
                                }

                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            showLoadingDialog(false, R.string.connecting);
                        }

                    }
                }, handler).execute(url);

    }

    /**
     * Removes the network notice view from the root if one is attached and does nothing when none
     * is.
     */
    final void removeNetworkNotice() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.newsdetail_rl);
        View notice = layout.findViewById(R.id.networknotice);
        if (notice != null) {
            layout.removeView(notice);
        }
    }

    /**
     * Stops the refresh animation and sets the pull-up label from hasMore: loaded_finish after the
     * last page, the normal hint otherwise.
     */
    final void onLoadFinished() {
        stopRefresh();
        if (!hasMore) { // 已经到了最后一页
            pullRefreshView
                    .setPullLabel(getResources().getString(
                                    R.string.loaded_finish),
                            PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            pullRefreshView
                    .setPullLabel(getResources().getString(
                                    R.string.xlistview_footer_hint_normal),
                            PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    private void stopRefresh() {
        pullRefreshView.onRefreshComplete();
    }

    @Override
    protected void clearResources() {
        removeActivity(this);
    }

    Handler handler = new NewsDetailHandler(this) {
        // Messages arriving after the activity starts finishing are dropped. IS_NETWORK_FALSE
        // retitles the screen, shows the refresh button and adds networknoticeview to the root,
        // whose tap opens the system settings; HAS_NETWORK removes it again.
        public void handleMessage(Message msg) {
            if (!NewsDetailActivity.this.isFinishing()) {
                switch (msg.what) {
                    case APPConstants.REFRESH_COMPLETE:
                        // 刷新完成
                        stopRefresh();
                        break;
                    case APPConstants.LOAD_COMPLETE:
                        // 加载完毕
                        onLoadFinished();
                        break;
                    case APPConstants.IS_NETWORK_FALSE:
                        // 没有网络
                        setTitleResText(R.string.reconnecting);
                        if (((String) findViewById(R.id.titleright).getTag()).length() == 0) {
                            setLeftButton(R.drawable.title_back, true, NewsDetailActivity.this);
                        } else {
                            setLeftButton(R.drawable.title_back, true, NewsDetailActivity.this);
                            setLeftButton(R.drawable.title_back, false, NewsDetailActivity.this);
                        }
                        setRightButton(R.drawable.title_refresh_btn, true, NewsDetailActivity.this);
                        ((RelativeLayout) findViewById(R.id.newsdetail_rl))
                                .addView(View
                                        .inflate(
                                                NewsDetailActivity.this,
                                                R.layout.networknoticeview,
                                                null));
                        ((RelativeLayout) findViewById(R.id.newsdetail_rl))
                                .findViewById(R.id.networknotice)
                                .setOnClickListener(NewsDetailActivity.this);

                        break;
                    case APPConstants.HAS_NETWORK:
                        // 网络可用
                        removeNetworkNotice();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The refreshing flag drops repeated pull-downs until loadComments' finally block or a
        // failed detail request clears it.
        if (!refreshing) {
            refreshing = true;
            // After 200ms the lists are reset and the post is fetched again; bindNewsItem then
            // restarts loadComments, whose finally block clears refreshing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetState();
                    loadNewsDetail(newsId);
                }

            }, 200);

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // With no more pages the label is set and the guard released at once. Otherwise page
        // advances and loadComments runs 200ms later; its finally block releases loadingFooter.
        if (!loadingFooter) {
            loadingFooter = true;
            if (!hasMore) {
                pullRefreshView
                        .setPullLabel(getResources().getString(
                                        R.string.loaded_finish),
                                PullToRefreshBase.Mode.PULL_FROM_END);
                loadingFooter = false;
                onLoadFinished();
            } else {
                page++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadComments(circleId, newsId);
                    }

                }, 200);
            }

        }
    }

    // 加载草稿内容
    public void restoreDraft(String newsId) {
        // Reads the draft keyed by newsId, empty when none is stored, converts its smiley codes
        // and inserts it at the start of the field, ahead of any text already there.
        String content = getInputCachePrefs().getString(newsId, "");
        ((EditText) findViewById(R.id.edittext))
                .getText()
                .insert(0,
                        FaceConversionUtil.getInstance().convertExpressions(this,
                                content, 1));
    }

    public void showDeletePopup(String string, int oper) {
        ((TextView) deleteNewsPopup.getContentView().findViewById(R.id.oper_name))
                .setText(oper);
        deleteNewsPopup
                .getContentView()
                .findViewById(R.id.cancel)
                .setTag(string);
        if (moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
        if (deleteNewsPopup.isShowing()) {
            deleteNewsPopup.dismiss();
        } else {
            deleteNewsPopup.showAtLocation(
                    (View) NewsDetailActivity.this.findViewById(R.id.newsdetail_rl),
                    Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Runs before any child sees the touch. A down press outside the smiley panel clicks the
        // smiley button when it lands on it, fires send directly when it lands on the send button,
        // and otherwise hides the panel.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
            int[] location = new int[2];

            // Bounds come from getLocationInWindow and the comparisons are strict: a panel at top
            // 1200 and 300 high counts only y values strictly between 1200 and 1500 as inside.
            relativeLayout.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + relativeLayout.getWidth();
            int bottom = top + relativeLayout.getHeight();
            // 判断是否点击的是表情栏以外的区域
            if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev
                    .getY() < bottom)) {
                mImageView bq = (mImageView) findViewById(R.id.bq);

                int[] location2 = new int[2];
                bq.getLocationInWindow(location2);
                int left2 = location2[0];
                int top2 = location2[1];
                int bottom2 = top2 + bq.getHeight();
                int right2 = left2 + bq.getWidth();

                MyButton button = (MyButton) findViewById(R.id.send);
                int[] location3 = new int[2];
                button.getLocationInWindow(location3);
                int left3 = location3[0];
                int top3 = location3[1];
                int bottom3 = top3 + button.getHeight();
                int right3 = left3 + button.getWidth();
                if (ev.getX() > left2 && ev.getX() < right2 && ev.getY() > top2
                        && ev.getY() < bottom2) {
                    // 点击表情按钮后的处理
                    bq.performClick2();
                } else if (ev.getX() > left3 && ev.getX() < right3
                        && ev.getY() > top3 && ev.getY() < bottom3) {
                    // click button
                    button.invokeClickListener();
                    // Returning false stops the press from reaching any view, so send fires only
                    // through invokeClickListener.
                    return false;
                } else {
                    // 点击其他区域，隐藏表情栏
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the first open popup in this order, clearing the grey text highlight along
        // with the copy popup; with none open it broadcasts delcode 0 and leaves.
        if (confirmPopup.isShowing()) {
            confirmPopup.dismiss();
        } else if (moreMenu.isShowing()) {
            moreMenu.dismiss();
        } else if (deleteNewsPopup.isShowing()) {
            deleteNewsPopup.dismiss();
        } else if (copyPopup.isShowing()) {
            copyPopup.dismiss();
            highlightText(contentView, R.color.transparent);
        } else {
            sendRemoveBroadcast(0);
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (copyPopup.isShowing()) {
                    copyPopup.dismiss();
                    highlightText(contentView, R.color.transparent);
                }
                break;

            case R.id.head: {
                // The user id comes from the tag of the tapped avatar's parent. Own avatars open
                // the circle info screen or, in the friends circle, the viewer's news list; others
                // open the member info screen or that user's news list, named from the review row
                // when there is one and from the author's nickname otherwise.
                String userId = (String) ((View) v
                        .getParent()).getTag();
                if (userId.equals(UserSession.getInstance().userId)) { // 是自己
                    if (circleId != null
                            && !circleId.equals("1")) {
                        Intent intent = new Intent(this, Mine_Cir_InfoActivity.class);
                        intent.putExtra("circle_id", circleId);
                        intent.putExtra("circle_name",
                                circleName);
                        intent.putExtra("user_id", userId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, NewsListActivity.class);
                        intent.putExtra("name",
                                getString(R.string.mynews));
                        intent.putExtra("model", 1);
                        startActivity(intent);
                    }
                } else { // 是别人
                    if (circleId != null
                            && !circleId.equals("1")) {

                        Intent intent = new Intent(this, Friend_Cir_InfoActivity.class);
                        intent.putExtra("circle_id", circleId);
                        intent.putExtra("circle_name",
                                circleName);
                        intent.putExtra("user_id", userId);
                        startActivity(intent);

                    } else {
                        String name = nickName;
                        View review_tag_tv = ((View) v
                                .getParent())
                                .findViewById(R.id.review_tag_tv);
                        if (review_tag_tv != null) {
                            name = ((ReviewListItem) review_tag_tv
                                    .getTag()).nickName;
                        }
                        Intent intent = new Intent(this, NewsListActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("model", 2);
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.chat: { //聊天
                // Chat with the post author, passing the viewer's own avatar and nickname taken
                // from the intent's item.
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userid", userId);
                intent.putExtra("avatar", avatar);
                intent.putExtra("nick_name", nickName);
                intent.putExtra("circle_id", circleId);
                intent.putExtra("circle_name", circleName);
                intent.putExtra("mnick_name", myNickName);
                intent.putExtra("mavatar", myAvatar);
                startActivity(intent);
                break;
            }
            case R.id.content:
                // A tap on review text goes to handleReviewClick with the text view's parent, like
                // the row click.
                handleReviewClick((View) v.getParent());
                break;
            case R.id.notice:
                // Confirms the notice with this news id; the button itself is passed so
                // receiveNotice can restyle it.
                receiveNotice(newsId, circleId, v);
                break;
            case R.id.rvcount:
                ((Button) findViewById(R.id.send))
                        .setTag(userId);
                ((EditText) findViewById(R.id.edittext))
                        .setHint(getString(R.string.newsreview_tag));
                // Tapping the count points replies back at the author, restores the plain hint and
                // toggles the keyboard.
                CommonUtils.toggleKeyboard(this);
                break;
            case R.id.comment_copy:
                // The tag is the ReviewListItem set by the long-click listener.
                CommonUtils.copyToClipboard(this, ((ReviewListItem) v.getTag()).content);
                if (commentMenu.isShowing()) {
                    commentMenu.dismiss();
                }
                break;

            case R.id.comment_delete: {
                // The tag is the review row; its review_tag_tv supplies the comment id and the row
                // itself is removed on success.
                View tag = (View) v.getTag();
                deleteComment(((ReviewListItem)
                                tag.findViewById(
                                        R.id.review_tag_tv)
                                        .getTag())
                                .commentId, tag
                );

                if (commentMenu.isShowing()) {
                    commentMenu.dismiss();
                }
                break;
            }
            case R.id.tochat: { // 点击聊天
                // The tag is the NoticeItem of a not-yet-confirmed user, set in addNoticeView.
                NoticeItem item = (NoticeItem) v
                        .getTag();
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userid", item.userId);
                intent.putExtra("avatar", item.avatar);
                intent.putExtra("nick_name", item.nickName);
                intent.putExtra("circle_id", circleId);
                intent.putExtra("circle_name", circleName);
                intent.putExtra("mnick_name", myNickName);
                intent.putExtra("mavatar", myAvatar);
                startActivity(intent);
                break;
            }
            case R.id.litilemenu_ll:
                if (copyPopup.isShowing()) {
                    copyPopup.dismiss();
                    highlightText(contentView, R.color.transparent);
                }
                break;
            case R.id.copy:
                CommonUtils.copyToClipboard(this, contentView
                        .getText().toString());
                if (copyPopup.isShowing()) {
                    copyPopup.dismiss();
                    highlightText(contentView, R.color.transparent);
                }
                break;
            case R.id.titleleft:
                // The title back button broadcasts delcode 0 like the system back key.
                sendRemoveBroadcast(0);
                finish();
                break;
            case R.id.titleright:
                if (moreMenu.isShowing()) {
                    moreMenu.dismiss();
                } else {
                    Animation alphaanim = AnimationUtils.loadAnimation(this, R.anim.dialog_animation_2);
                    alphaanim.setRepeatMode(Animation.RESTART);
                    // Repeat count -1 is Animation.INFINITE, so the alpha animation restarts for
                    // as long as the content view runs it.
                    alphaanim.setRepeatCount(-1);
                    moreMenu.getContentView().startAnimation(
                            alphaanim);

                    TextView deletebt = (TextView) moreMenu
                            .getContentView().findViewById(
                                    R.id.news_del);
                    TextView cancelTopButton = (TextView) moreMenu
                            .getContentView().findViewById(
                                    R.id.news_canceltop);
                    TextView topNewsButton = (TextView) moreMenu
                            .getContentView().findViewById(
                                    R.id.news_settop);
                    TextView reportButton = (TextView) moreMenu
                            .getContentView().findViewById(
                                    R.id.news_report);

                    // For a real circle, topState 1 shows one pin entry chosen by isTop, "1"
                    // meaning already pinned, and any other topState hides both; the friends
                    // circle leaves the pin entries as they were.
                    if (!circleId.equals("1")) {
                        if (topState == 1) { //可置顶
                            deletebt.setBackgroundResource(R.drawable.copy_menu_item_s1);
                            reportButton.setBackgroundResource(R.drawable.copy_menu_item_s1);
                            if (isTop.equals("1")) { // 已置顶
                                cancelTopButton.setVisibility(View.VISIBLE);
                                topNewsButton.setVisibility(View.GONE);
                            } else { // 未置顶
                                topNewsButton.setVisibility(View.VISIBLE);
                                cancelTopButton.setVisibility(View.GONE);
                            }

                        } else {
                            topNewsButton.setVisibility(View.GONE);
                            cancelTopButton.setVisibility(View.GONE);
                        }
                    }
                    // Delete shows on own posts; on others' posts it is hidden in the friends
                    // circle and when topState is 2, and share gives way to report.
                    if (model == 1) { // 是自己的新鲜事
                        deletebt.setVisibility(View.VISIBLE);
                    } else { // 是别人的新鲜事
                        if (circleId.equals("1")) {
                            deletebt.setVisibility(View.GONE);
                        } else {
                            if (topState == 2) { // 不能删除
                                deletebt.setVisibility(View.GONE);
                            } else {
                                deletebt.setVisibility(View.VISIBLE);
                            }
                        }
                        moreMenu.getContentView().findViewById(R.id.news_sharetowechat)
                                .setVisibility(View.GONE);
                        moreMenu.getContentView().findViewById(R.id.news_report)
                                .setVisibility(View.VISIBLE);
                    }

                    // The menu opens from the bottom of the root layout.
                    moreMenu.showAtLocation(
                            (View) NewsDetailActivity.this.findViewById(R.id.newsdetail_rl),
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.oper_name: {
                String oper = (String) ((View) v.getParent())
                        .findViewById(R.id.cancel).getTag();
                // The tag read from the cancel button decides the action: "1" deletes, "2"
                // reports, any other value only closes the popup.
                if (oper.equals("1")) {
                    deleteNews();
                }
                if (oper.equals("2")) {
                    reportNews();
                }
                if (deleteNewsPopup.isShowing()) {
                    deleteNewsPopup.dismiss();
                }
                break;
            }
            case R.id.news_settop:
                if (moreMenu.isShowing()) {
                    moreMenu.dismiss();
                }
                // The menu closes before the request starts.
                setTopNews(circleId, newsId);
                break;
            case R.id.news_canceltop:
                if (moreMenu.isShowing()) {
                    moreMenu.dismiss();
                }
                cancelTopNews(circleId, newsId);
                break;
            case R.id.news_report:
                showDeletePopup("2", R.string.report_confirm);
                break;
            case R.id.news_del: // 删除
                showDeletePopup("1", R.string.delete_comfirm);
                break;
            case R.id.news_sharetowechat: // 分享到微信
                // The share runs first, then both menus close.
                shareToWeChat();
                if (deleteNewsPopup.isShowing()) {
                    deleteNewsPopup.dismiss();
                }
                if (moreMenu.isShowing()) {
                    moreMenu.dismiss();
                }
                break;
            case R.id.networknotice:
                this.startActivity(new Intent(
                        Settings.ACTION_SETTINGS));
                break;
            case R.id.news_image_one: { // 点击单个的图片
                ArrayList listData = new ArrayList();
                String path = (String) v.getTag();
                // Removes every "mid_" in the URL to open the full picture: ".../mid_a.jpg"
                // becomes ".../a.jpg".
                path = path.replaceAll("mid_", "");
                listData.add(path);

                Intent intent = new Intent(this, LookLargeImageActivity.class);
                intent.putExtra("begin_show_id", 0);
                intent.putExtra("imagepath", listData);
                intent.putExtra("model", 2);
                startActivity(intent);
                break;
            }

            case R.id.no:
                if (confirmPopup.isShowing()) {
                    confirmPopup.dismiss();
                }
                break;
            case R.id.yes: {
                // When set from handleReviewClick, tag1 is the revll layout, whose own tag is the
                // inflated row; review_tag_tv inside tag1 gives the comment id and that row is
                // what deleteComment removes.
                View tag1 = (View) v.getTag();
                deleteComment(((ReviewListItem)
                                tag1.findViewById(
                                        R.id.review_tag_tv)
                                        .getTag())
                                .commentId, (View) tag1
                                .getTag()
                );
                if (confirmPopup.isShowing()) {
                    confirmPopup.dismiss();
                }
                break;
            }
            case R.id.review_list:
                // Reselecting the current tab does nothing, so its rows are not rebuilt.
                if (currentTab != R.id.review_list) {
                    switchTab(R.id.review_list);
                }
                break;
            case R.id.hasreceive_list:
                if (currentTab != R.id.hasreceive_list) {
                    switchTab(R.id.hasreceive_list);
                }
                break;
            case R.id.noreceive_list:
                if (currentTab != R.id.noreceive_list) {
                    switchTab(R.id.noreceive_list);
                }
                break;
            case R.id.review_item_rl: // 点击回复评论
                // A row tap passes the row's revll layout, which contains review_tag_tv, to
                // handleReviewClick.
                handleReviewClick((View) v.findViewById(R.id.revll));
                break;
            case R.id.delete: // 删除评论的菜单
                // The delete icon parks its parent on the yes button and shows the confirm popup
                // with the delete_news_notice text.
                if (confirmPopup.isShowing()) {
                    confirmPopup.dismiss();
                } else {
                    confirmPopup.getContentView().findViewById(R.id.yes)
                            .setTag((View) v.getParent()
                            );
                    ((TextView) confirmPopup.getContentView().findViewById(
                            R.id.pop_tag))
                            .setText(R.string.delete_news_notice);
                    confirmPopup.showAtLocation(
                            (View) findViewById(R.id.newsdetail_rl), Gravity.BOTTOM,
                            0, 0);

                }
                break;
            case R.id.send: {// 发送评论

                // Empty text and the single text "0" are refused with a hint toast. The field is
                // cleared and the reply target reset to the author right away, before the server
                // answers.
                String text = ((EditText) findViewById(R.id.edittext)).getText()
                        .toString().trim();

                String replyId = (String) v.getTag();
                if (text.length() > 0 && !text.equals("0")) {
                    sendComment(newsId, replyId,
                            text);
                } else {
                    ToastUtil.showToast(this,
                            getString(R.string.input_newsreview_content), Toast.LENGTH_SHORT);
                }
                ((EditText) findViewById(R.id.edittext)).setText("");
                replyUserId = userId;
                ((Button) findViewById(R.id.send)).setTag(replyUserId);
                break;
            }

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The field's text is saved as the draft for newsId when non-empty, and a stored draft is
        // removed when the field is empty.
        String content = ((EditText) findViewById(R.id.edittext)).getText()
                .toString();
        if (content.length() > 0) {
            if (newsId != null && newsId.length() > 0) {
                saveInputCache(newsId, content);
            }
        } else {
            if (newsId != null && newsId.length() > 0) {
                removeInputCache(newsId);
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showOrHideFaceUI(View v) {
        // Toggles the smiley panel and hides the soft keyboard in both cases.
        if (faceView.getVisibility() == View.VISIBLE) {
            faceView.setVisibility(View.GONE);
        } else {
            faceView.setVisibility(View.VISIBLE);
        }
        CommonUtils.hideSoftInput(NewsDetailActivity.this, v);
    }

}

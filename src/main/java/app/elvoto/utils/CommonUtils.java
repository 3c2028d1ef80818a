/*
 * Static helpers for an Android app, in four groups. The first builds full-screen PopupWindow
 * menus and dialogs from layout resources. Each one wires either the caller's click listener or a
 * listener object built around the new popup to its items and to the root layout, then returns the
 * popup without showing it, so the caller must show it. The second reads device and process state:
 * display size and density, network, running services, the top task, status bar height and version
 * name. The third validates or formats strings with regular expressions and highlights a substring
 * with spans. The rest post a status-bar notification, move text to and from the clipboard and
 * hex-encode an MD5 digest. The class holds no fields; only sanitizeText changes state outside its
 * arguments, by handing the filter a fresh character set on each call.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.App.AppConfig;

/**
 * Every member is static and there are no fields, so methods may be called in any order; the popup
 * builders differ only in layout, which items go to the caller's listener and which go to a
 * listener built around the popup.
 */
public class CommonUtils {
    /**
     * 获取屏幕宽度(像素)
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place from the activity's default display, so the value is in
        // physical pixels, e.g. 1080 on a 1080x1920 screen held in portrait.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;

    }
    
    /**
     * 以dp为单位转换成像素
     */
    public static int dpToPx(Context context,float sizeDp) {
        // density is the dp-to-px factor of the current screen, 1.0 at 160 dpi and 1.5 at 240 dpi.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, e.g. 7dp at
        // density 1.5 is 10.5 + 0.5 = 11.0, giving 11 instead of 10; for negative sizes the cast
        // truncates toward zero, so -7dp gives -10.5 + 0.5 = -10.
        return (int) (sizeDp * scale + 0.5f);
    }
    
    /**
     * 显示拍照对话框
     */
    public static PopupWindow showPhotoPopup(Activity activity, int stringResId) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so the root's own layout attributes are not applied; the
        // popup's FILL_PARENT size below decides how big the content is.
        View layout = inflater.inflate(R.layout.photo_popwin, null);

        // The three-argument constructor creates a popup that is not focusable, which is why
        // setFocusable(true) follows; the builders that pass true as a fourth argument skip that
        // call.
        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Outside touch, focus and a background drawable are set together because on older
        // platform versions a popup only reacts to outside touches and the back key when it has a
        // background, so popwin_bg2 matters for more than looks.
        popwin.setOutsideTouchable(true);
        popwin.setFocusable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((TextView) layout.findViewById(R.id.pop_tag)).setText(activity.getString(stringResId));
        
        ((Button) layout.findViewById(R.id.lay_by_take_photo))
                .setOnClickListener(new ActivityPopupCloseListener(activity, popwin));
        ((Button) layout.findViewById(R.id.lay_by_gallery)).setOnClickListener(new ActivityPopupRefreshListener(
                activity, popwin));
        ((Button) layout.findViewById(R.id.lay_cancel)).setOnClickListener(new PopupToggleListener(popwin));

        // The root fills the screen, so any tap that lands outside the child buttons reaches this
        // listener rather than the buttons' own.
        layout.setOnClickListener(new PopupHideOnTapListener(popwin));

        // Returned unshown; the caller chooses the anchor and calls a show method, and may keep
        // the reference to dismiss it later.
        return popwin;
    }

    /**
     * 显示圈成员菜单
     * 
     * @param per_info
     *            查看资料
     * @param add_friend
     *            加为好友
     * @param role
     *            圈成员角色
     * @param member
     *            是否圈成员
     */
    public static PopupWindow showCircleMemberMenu(Activity activity, int per_info, int add_friend, int role,
            int member, View.OnClickListener onClick) {
        // per_info and add_friend act as switches with one showing value each: only 1 shows the
        // profile item and only 2 shows the add-friend item, and any other value hides it. Every
        // item, including cancel, still gets the caller's onClick.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.fc_menu, null);
        // Passing true as the fourth argument makes this popup focusable at construction, so no
        // separate setFocusable call is needed.
        final PopupWindow live_popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                true);

        live_popwin.setOutsideTouchable(true);
        live_popwin.setAnimationStyle(R.anim.show_copy_menu);
        live_popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((TextView) layout.findViewById(R.id.per_info)).setVisibility(per_info == 1 ? View.VISIBLE : View.GONE);
        ((TextView) layout.findViewById(R.id.per_info)).setOnClickListener(onClick);

        ((TextView) layout.findViewById(R.id.add_friend)).setVisibility(add_friend == 2 ? View.VISIBLE : View.GONE);
        ((TextView) layout.findViewById(R.id.add_friend)).setOnClickListener(onClick);

        // Remove-from-circle is shown for role 1 in any case, or for role 2 only when member is 3;
        // e.g. role 2 with member 1, or role 3 with any member, hides it.
        if (role == 1 || (role == 2 && member == 3)) {
            ((TextView) layout.findViewById(R.id.move_out_cir)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) layout.findViewById(R.id.move_out_cir)).setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.move_out_cir)).setOnClickListener(onClick);

        // Only role 1 shows the manager item. Its text and tag are set to the same string resource
        // id, so the caller's onClick can read getTag() to tell whether the item currently means
        // "set as manager" (member 3) or "cancel manager" (any other member).
        if (role == 1) {
            ((TextView) layout.findViewById(R.id.setfor_manager)).setVisibility(View.VISIBLE);
            if (member == 3) {
                ((TextView) layout.findViewById(R.id.setfor_manager)).setText(R.string.setascirclemanager);
                ((TextView) layout.findViewById(R.id.setfor_manager)).setTag(R.string.setascirclemanager);
            } else {
                ((TextView) layout.findViewById(R.id.setfor_manager)).setText(R.string.cancelcirclemanager);
                ((TextView) layout.findViewById(R.id.setfor_manager)).setTag(R.string.cancelcirclemanager);
            }
        } else {
            ((TextView) layout.findViewById(R.id.setfor_manager)).setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.setfor_manager)).setOnClickListener(onClick);
        ((TextView) layout.findViewById(R.id.showout)).setOnClickListener(onClick);

        ((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(onClick);

        // Every menu item goes to the caller's onClick while only root taps go to a listener built
        // around live_popwin, so any closing after an item click is up to the caller's handler.
        layout.setOnClickListener(new PopupSimpleCloseListener(live_popwin));

        return live_popwin;
    }

    /**
     * 显示图片选择对话框
     * 
     * @param tag
     *            标题
     * @param source_view
     *            滑动返回Id
     * @param lastId
     *            当前位置Id
     */
    public static PopupWindow showImagePickerPopup(Activity activity, int tag, int source_view, int lastId,
            View.OnClickListener onclick) {
        // Uses the same photo_popwin layout as showPhotoPopup, but also wires look_largeimage to
        // the caller. A tag of -1 gives an empty title instead of a string lookup. source_view and
        // lastId are passed, together with the activity and popup, only to the gallery button's
        // listener.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.photo_popwin, null);

        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setFocusable(true);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        ((TextView) layout.findViewById(R.id.pop_tag)).setText(tag == -1 ? "" : activity.getString(tag));

        ((Button) layout.findViewById(R.id.look_largeimage)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.lay_by_take_photo))
                .setOnClickListener(new ActivityPopupDismissListener(activity, popwin));
        ((Button) layout.findViewById(R.id.lay_by_gallery)).setOnClickListener(new ActivityPopupRequestListener(
                activity, source_view, lastId, popwin));
        ((Button) layout.findViewById(R.id.lay_cancel)).setOnClickListener(new PopupGuardedDismissListener(popwin));

        // Root taps go to their own listener object, separate from the cancel button's, both built
        // around the same popwin.
        layout.setOnClickListener(new PopupSkipListener(popwin));

        return popwin;
    }

    /**
     * 添加圈子
     */
    public static PopupWindow showAddCircleDialog(Activity activity, int tag, int mode, View.OnClickListener onClick) {
        // mode selects the variant: 1 reveals the name input and sets its hint, while 0 and any
        // other value leave the layout as inflated.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.addcir_dialog, null);
        int screen_width = App.getMinScreenSize() - activity.getResources().getDimensionPixelSize(R.dimen.button_margin_size);
        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((TextView) layout.findViewById(R.id.titletag)).setText(activity.getString(tag));

        switch (mode) {
        case 0:
            break;
        case 1:
            ((EditText) layout.findViewById(R.id.input_cirname_et)).setVisibility(View.VISIBLE);
            ((EditText) layout.findViewById(R.id.input_cirname_et)).setHint(R.string.input_cirname);
            break;
        }

        ((TextView) layout.findViewById(R.id.add_byselcir)).setOnClickListener(onClick);
        ((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(onClick);
        ((TextView) layout.findViewById(R.id.confirm)).setOnClickListener(onClick);

        // INPUT_METHOD_NEEDED lets the popup take keyboard input for the name field, and
        // ADJUST_RESIZE shrinks its window above the soft keyboard so the field stays in view.
        popwin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The root also reports to onClick, so the caller's handler must tell the root apart from
        // the three buttons, e.g. by checking the view id.
        layout.setOnClickListener(onClick);

        return popwin;
    }

    /**
     * 展示圈成员列表
     */
    public static PopupWindow showCircleMembersPopup(Activity activity, int tag, View.OnClickListener onclick) {
        // Four action buttons go to the caller's onclick. Cancel and root taps each get their own
        // listener built around popwin, so the caller never sees those clicks.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.circlemembers_popwin, null);

        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setFocusable(true);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        ((TextView) layout.findViewById(R.id.pop_tag)).setText(activity.getString(tag));

        ((Button) layout.findViewById(R.id.set_manager)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.chat)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.remove_member)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.select_user_data)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.member_cancel)).setOnClickListener(new PopupCloseListener(popwin));

        layout.setOnClickListener(new PopupOutsideDismissListener(popwin));

        return popwin;
    }

    /**
     * 显示是或否对话框
     */
    public static PopupWindow showYesNoPopup(Activity activity, int tag, boolean isinput, View.OnClickListener onclick) {
        // isinput only toggles the text field. Both yes and no go to onclick, so the handler must
        // read the field itself and tell the two buttons apart by id.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.yes_or_no_popwin, null);
        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((TextView) layout.findViewById(R.id.pop_tag)).setText(activity.getString(tag));

        ((EditText) layout.findViewById(R.id.text_et)).setVisibility(isinput ? View.VISIBLE : View.GONE);
        ((Button) layout.findViewById(R.id.yes)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.no)).setOnClickListener(onclick);

        // Needed so the optional text_et can receive typing while the focusable popup is shown,
        // with the window resized above the keyboard.
        popwin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        layout.setOnClickListener(new PopupUnconditionalDismissListener(popwin));
        return popwin;
    }


    /**
     * 输入对话框
     */
    public static PopupWindow showTextInputPopup(Activity activity, int tag, boolean istag, boolean isinput) {
        // Same yes/no layout as showYesNoPopup, but no listener is attached to the yes and no
        // buttons here; only the root gets one, so the caller must find and wire them after this
        // returns.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.yes_or_no_popwin, null);
        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((TextView) layout.findViewById(R.id.pop_tag)).setVisibility(istag ? View.VISIBLE : View.GONE);
        // tag is read only when istag is true, so a caller hiding the title may pass any int
        // without it being looked up as a string resource.
        if (istag) {
            ((TextView) layout.findViewById(R.id.pop_tag)).setText(activity.getString(tag));
        }
        ((EditText) layout.findViewById(R.id.text_et)).setVisibility(isinput ? View.VISIBLE : View.GONE);

        popwin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        layout.setOnClickListener(new PopupConditionalCloseListener(popwin));
        return popwin;
    }

    /**
     * 找人对话框
     */
    public static PopupWindow showFindSpecialPopup(Activity activity, View.OnClickListener onclick) {
        // Search filters and clear-location go to the caller's onclick; cancel and root taps use
        // separate listeners built around popwin.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.findspe_popwin, null);
        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setFocusable(true);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((Button) layout.findViewById(R.id.find_all)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.find_man)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.find_woman)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.clear_location)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.cancel)).setOnClickListener(new PopupHideListener(popwin));

        layout.setOnClickListener(new PopupAutoDismissListener(popwin));

        return popwin;
    }

    /**
     * 举报对话框
     */
    public static PopupWindow showReportPopup(Activity activity, View.OnClickListener onclick, boolean ison) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.report, null);

        final PopupWindow live_popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                true);
        live_popwin.setOutsideTouchable(true);
        live_popwin.setAnimationStyle(R.anim.show_copy_menu);
        live_popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((Button) layout.findViewById(R.id.lay_by_report)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.r_b_yes)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.r_b_no)).setOnClickListener(onclick);
        // With ison the yes/no pair is shown and the report button hidden; without it, nothing is
        // changed and the visibility declared in the report layout stands.
        if (ison) {
            ((Button) layout.findViewById(R.id.r_b_yes)).setVisibility(View.VISIBLE);
            ((Button) layout.findViewById(R.id.r_b_no)).setVisibility(View.VISIBLE);
            ((Button) layout.findViewById(R.id.lay_by_report)).setVisibility(View.GONE);
        }
        // All three buttons share the caller's onclick, so it must switch on the view id; only
        // root taps use the popup-bound listener.
        layout.setOnClickListener(new PopupMenuListener(live_popwin));

        return live_popwin;
    }

    /**
     * 显示学校信息列表
     */
    public static PopupWindow showSchoolListPopup(Activity activity, BaseAdapter adapter) {
        // Holds a searchable list: the caller's adapter feeds namelist, and filtering on search_et
        // is left to the caller.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.schoolinfolist_pop, null);
        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);

        // Focus is requested on search_et while building, before the popup is shown, so that it
        // starts as the focused view in the content.
        popwin.getContentView().findViewById(R.id.search_et).setFocusable(true);
        popwin.getContentView().findViewById(R.id.search_et).setFocusableInTouchMode(true);
        popwin.getContentView().findViewById(R.id.search_et).requestFocus();

        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        // ADJUST_RESIZE makes the popup shrink above the soft keyboard so the list is not hidden
        // behind it.
        popwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ((ListView) layout.findViewById(R.id.namelist)).setAdapter(adapter);
        layout.setOnClickListener(new PopupLaterListener(popwin));
        return popwin;
    }

    /**
     * 显示带有文本Tag的是或否对话框
     */
    public static PopupWindow showYesNoPopupWithText(Activity activity, String name, boolean isinput,
            View.OnClickListener onclick) {
        // Same as showYesNoPopup except that the title is a ready string rather than a resource
        // id, and the no button gets a listener built around popwin instead of the caller's
        // onclick.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.yes_or_no_popwin, null);
        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((TextView) layout.findViewById(R.id.pop_tag)).setText(name);

        ((EditText) layout.findViewById(R.id.text_et)).setVisibility(isinput ? View.VISIBLE : View.GONE);
        ((Button) layout.findViewById(R.id.yes)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.no)).setOnClickListener(new PopupActionListener(popwin));

        popwin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        layout.setOnClickListener(new PopupInstantCloseListener(popwin));
        return popwin;
    }

    /**
     * 复制粘贴对话框
     */
    public static PopupWindow showCopyPastePopup(Activity activity, boolean ispaste, View.OnClickListener onclick) {
        // The paste item is visible only when ispaste is true; copy, paste, cancel and the root
        // all report to the one onclick, which must switch on the view id.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.litilemenuitem, null);
        final PopupWindow live_popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                true);
        live_popwin.setOutsideTouchable(true);
        live_popwin.setAnimationStyle(R.anim.show_copy_menu);
        live_popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((TextView) layout.findViewById(R.id.paste)).setVisibility(ispaste ? View.VISIBLE : View.GONE);
        ((TextView) layout.findViewById(R.id.copy)).setOnClickListener(onclick);
        ((TextView) layout.findViewById(R.id.paste)).setOnClickListener(onclick);
        ((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(onclick);
        layout.setOnClickListener(onclick);
        return live_popwin;
    }

    /**
     * 显示通知栏消息
     * 
     * @param notifyId
     *            通知展示Id
     * @param aimclas
     *            启动指定页面
     * @param map
     *            携带参数
     */
    public static void showNotification(int notifyId, Class aimclas, String title, String msg, HashMap map) {
        // The ticker shows "title:" plus msg, and a msg over 50 chars is cut to its first 45 plus
        // five dots, e.g. a 60-char msg gives a 50-char tail; a msg of exactly 50 chars stays
        // whole. msg must not be null, since length() is called on it.
        int icon = R.drawable.logo_40;
        NotificationManager notificationManager = (NotificationManager) App.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = title + ":"
                + (msg.length() > 50 ? msg.subSequence(0, 45).toString() + "....." : msg);
        notification.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it; lights are always on,
        // while sound and vibration are added only when the matching AppConfig flags are true at
        // call time.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        if (AppConfig.soundTurn) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (AppConfig.msgVibrateTurn) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        Intent i = new Intent();
        // Targets the aimclas activity through the shared application context, so no activity
        // context is needed to call this.
        i.setClass(App.appContext, aimclas);
        // Each map entry becomes a String extra through String.valueOf on both key and value, e.g.
        // {id=5} yields extra "id" = "5", so the target must read it with getStringExtra; a null
        // map or an empty map adds nothing.
        if (map != null && map.size() > 0) {
            Iterator entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Object key = null;
                Object value = null;
                Map.Entry entry = (Map.Entry) entries.next();

                key = entry.getKey();
                value = entry.getValue();
                i.putExtra(String.valueOf(key), String.valueOf(value));
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT: intents that differ only in extras match the
        // same PendingIntent, so posting again for the same target class replaces the extras of
        // one still shown.
        PendingIntent contentIntent = PendingIntent.getActivity(App.appContext, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // notifyId 1 selects one event phrase and any other id the other; the phrase is appended
        // straight after the title in the expanded view.
        String event = notifyId == 1 ? "给您发送了一条消息" : "在圈里发送了消息";
        notification.setLatestEventInfo(App.appContext, title + event, msg, contentIntent);
        // A later call with the same notifyId replaces the notification shown under that id
        // instead of adding a second one.
        notificationManager.notify(notifyId, notification);
    }

    /**
     * 隐藏输入面盘
     */
    public static void hideSoftInput(Context act, View input) {
        // A null view is ignored; otherwise the keyboard is hidden for the window the view is
        // attached to, with flags 0.
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /**
     * No null check in this overload, so a null EditText throws. Java picks this more specific
     * overload whenever the argument's static type is EditText, so such callers never get the null
     * guard of the View version.
     */
    public static void hideSoftInput(Context act, EditText input) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * 高亮显示指定字符串
     * 
     * @param color
     *            设置字体颜色
     * @param size_px
     *            设置字体大小(dip)
     * @param isline
     *            是否显示下划线
     * @param style
     *            类型: 粗体, 斜体, 常规
     */
    public static void highlightText(Context ctx, TextView textview, String hint, int color, int size_px, int style,
            boolean isline, View.OnClickListener onclick) {
        // A null view or null hint returns without changes.
        if (textview == null || hint == null) {
            return;
        }
        String textString = textview.getText().toString();
        SpannableString Spanned_text = new SpannableString(textString);
        // Only the first occurrence is styled, e.g. text "ab ab" with hint "ab" spans 0..2 and
        // leaves the second "ab" plain; if the hint is not found the text is left untouched.
        int start = textString.indexOf(hint);

        if (start != -1) {
            int len = hint.length();
            // The click span is added only when a listener is given; all spans use
            // EXCLUSIVE_EXCLUSIVE, so characters typed at either edge later do not pick up the
            // style.
            if (onclick != null) {
                Spanned_text.setSpan(new LinkSpan(onclick), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // -1 means "use R.color.Black". Because opaque white is 0xFFFFFFFF, which is -1 as an
            // int, white cannot be requested this way and falls back to black.
            Spanned_text.setSpan(new ForegroundColorSpan(color == -1 ? ctx.getResources().getColor(R.color.Black)
                    : color), start, len + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isline) {
                Spanned_text.setSpan(new UnderlineSpan(), start, len + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (size_px != -1) {
                // The true argument makes AbsoluteSizeSpan read size_px in dip units, e.g. 16
                // becomes 24 pixels at density 1.5; -1 skips the size span.
                Spanned_text.setSpan(new AbsoluteSizeSpan(size_px, true), start, len + start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // -1 maps to Typeface.NORMAL; other values go straight to StyleSpan, e.g.
            // Typeface.BOLD or Typeface.BOLD_ITALIC.
            Spanned_text.setSpan(new StyleSpan(style == -1 ? Typeface.NORMAL : style), start, len + start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview.setText(Spanned_text);
            // LinkMovementMethod is what routes touches to clickable spans; without it the
            // LinkSpan would never receive taps.
            if (onclick != null)
                textview.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 回收View
     */
    public static void recycleView(View view) {
        if (null == view) {
            return;
        }

        // Clearing the background's callback stops the drawable from holding a reference back to
        // this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view.getDrawingCache() != null) {
            view.destroyDrawingCache();
        }

        // Depth-first: children are recycled before removeAllViews, because removing them first
        // would leave getChildCount at 0 and the loop would visit nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns true as soon as any network reports CONNECTED; a null manager or a null list
        // leaves it false.
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netinfos = cm.getAllNetworkInfo();
            if (netinfos != null) {
                for (int i = 0; i < netinfos.length; i++) {
                    if (netinfos[i].getState() == State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    /**
     * 判断服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String classname) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the scan is not cut short by a
        // limit.
        List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                RunningServiceInfo mServiceInfo = serviceList.get(i);
                // Exact match on the service class name as reported in its ComponentName, so
                // classname must be the fully qualified name, e.g. "pkg.sub.MyService", not
                // "MyService".
                if (mServiceInfo.service.getClassName().equals(classname)) {
                    isRunning = true;
                    break;
                }
            }
            // Logged only when the list is non-empty; an empty list returns false without a log
            // line.
            LogUtils.log("Tools", "服务是否在运行=" + isRunning);
        }
        return isRunning;
    }

    /**
     * 判定Activity的状态
     * 
     * @param context
     *            上下文
     * @param classname
     *            Activity的名字
     * @return 是否当前在最前面
     */
    public static boolean isActivityOnTop(Context context, String classname, String packagename) {
        boolean isContains = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task, and get(0) takes it; an empty list
        // would throw IndexOutOfBoundsException.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        // Builds "lww.elvoto" followed by classname with no separator added, e.g.
        // ".ui.MainActivity" gives "lww.elvoto.ui.MainActivity".
        String fullname = new StringBuffer().append("lww.elvoto").append(classname).toString();
        String temp = cn.getShortClassName();
        // getShortClassName drops the package prefix when the class lives under its package, so
        // either the short form (".ui.MainActivity") or the full form is accepted.
        if (temp.equals(classname) || temp.equals(fullname)) {
            isContains = true;
        }
        return isContains;
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNumber(String number) {
        /*
         * 共11位，第一位为1，第二位为3、4、5、7或8，其余为0-9
         */
        if (number == null) {
            // A null number is rejected before any length check.
            return false;
        } else if (number.length() == 11) {
            // The length test is done before the regex, so strings that are not 11 chars never
            // reach it; e.g. "13812345678" matches while "12812345678" fails on its second digit.
            String telRegex = "^1[34578]\\d{9}$";

            return number.matches(telRegex);
        } else
            return false;
    }

    /**
     * 获取屏幕高度(像素)
     */
    public static int getScreenHeight(Activity activity) {
        // Filled the same way as in getScreenWidth, returning the pixel height of the default
        // display.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;

    }

    /**
     * 获取View宽度
     */
    public static int measureWidth(View child) {
        // A spec of 0 with UNSPECIFIED puts no limit on the view, so it reports the size it wants;
        // this works even before the view has been laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // measure() stores the result inside the view, which getMeasuredWidth then reads back; the
        // stored measurement is replaced by this call.
        child.measure(w, h);
        return child.getMeasuredWidth();
    }

    /**
     * 删除操作
     * 
     * @param cur_operate
     *            操作名称
     */
    public static PopupWindow showConfirmMenu(Activity activity, int cur_operate, View.OnClickListener onclick) {
        // cur_operate is a string resource id, set as the text of oper_name, which also acts as
        // the confirm item through the caller's onclick; cancel and root taps get their own
        // listeners built around popWindow.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.menu_confirm, null);

        final PopupWindow popWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.anim.show_copy_menu);
        popWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        ((TextView) layout.findViewById(R.id.oper_name)).setText(cur_operate);
        ((TextView) layout.findViewById(R.id.oper_name)).setOnClickListener(onclick);

        ((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(new PopupOkListener(popWindow));
        layout.setOnClickListener(new PopupNoticeListener(popWindow));

        return popWindow;
    }

    /**
     * 显示圈子menu
     */
    public static PopupWindow showCircleGroupMenu(Activity activity, View.OnClickListener onclick) {
        // Five circle actions plus cancel all go to the caller's onclick; only root taps use a
        // listener built around popwin.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.cirgroupmenu, null);
        final PopupWindow popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popwin.setOutsideTouchable(true);
        popwin.setAnimationStyle(R.style.animation);
        popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((Button) layout.findViewById(R.id.check_cir)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.edit_cirname)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.is_show_index)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.is_showdynm_index)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.is_show_intro)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.cancel)).setOnClickListener(onclick);

        popwin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The input method settings match those of the dialogs with text fields, even though this
        // layout wires only buttons here.
        layout.setOnClickListener(new PopupDismissOnTapListener(popwin));
        return popwin;
    }

    /**
     * 昵称过滤
     */
    public static String sanitizeText(Context context, String filterString) {
        String filteredName = null;

        // Null or empty input returns null, not an empty string, so callers must null-check the
        // result.
        if (!TextUtils.isEmpty(filterString)) {
            // 读取XML可输入字符白表
            lww.elvoto.utils.filter.NameFilter.setAvailableChars(loadAvailableChars(context));

            // The character set is reloaded from resources and handed to NameFilter on every call
            // before filtering; only the first element of the returned array is used.
            String[] results = lww.elvoto.utils.filter.NameFilter.filter(filterString);
            filteredName = results[0];
        }

        return filteredName;
    }

    /**
     * 加载可输入字符集
     */
    private static Set loadAvailableChars(Context context) {
        // The raw Set holds boxed Character values, so duplicate entries in the resource array
        // collapse into one.
        Set charSet = new HashSet();
        final String[] charList = context.getResources().getStringArray(R.array.vailable_charset);
        for (String ch : charList) {
            // Only the first char of each array item counts, e.g. an item "ab" adds just 'a'; an
            // empty item would throw StringIndexOutOfBoundsException.
            char c = ch.charAt(0);
            charSet.add(c);

        }
        return charSet;
    }

    /**
     * 切换输入键盘
     */
    public static void toggleKeyboard(Context ctx) {
        // toggleSoftInput shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS
        // keeps it up when it was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取剪切板内容
     */
    public static void pasteFromClipboard(Context ctx, EditText editView) {
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip != null) {
            // Nothing happens when the clipboard service or its text is null.
            if (clip.getText() != null) {
                String paste_text = clip.getText().toString().trim();

                // Pasted text is inserted at the selection start and any selected text is left in
                // place; the trimmed text is first passed through FaceConversionUtil with the
                // argument 1.
                int index = editView.getSelectionStart();
                Editable edit = editView.getEditableText();
                edit.insert(index, FaceConversionUtil.getInstance().convertExpressions(ctx, paste_text, 1));
            }
        }
    }

    /**
     * 判定是否字符为区号
     */
    public static boolean isAreaCode(String str) {
        boolean result = false;

        // Strings shorter than 3 chars are rejected before the regex.
        if (str != null && str.length() >= 3) {
            String regex = "^0\\d{2,3}";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            // find() with a leading ^ and no $ checks only the prefix: "0" plus 2 or 3 digits,
            // e.g. "010" and "0571888" both pass while "123" fails.
            result = m.find();
        }

        return result;
    }

    /**
     * 获取状态栏高度(通过反射读取status_bar_height资源的ID)
     */
    public static int getStatusBarHeight(Activity activity) {
        // Stays 0 if any reflective step throws, so callers get 0 instead of an exception.
        int statusBarHeight = 0;
        try {
            // The internal dimen class is loaded by name; its status_bar_height field holds a
            // resource id, not a size.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field is static, so obj is not used by get(); the int is parsed out of the
            // value's string form.
            int x = Integer.parseInt(field.get(obj).toString());
            // getDimensionPixelSize turns the resource id into pixels for the current density,
            // rounding to a whole pixel.
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取View高度
     */
    public static int measureHeight(View child) {
        // Same unconstrained measure as measureWidth, returning the wanted height instead.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(w, h);
        return child.getMeasuredHeight();
    }

    /**
     * 评论操作菜单
     */
    public static PopupWindow showCommentMenu(Activity activity, View.OnClickListener onclick) {
        // Copy and delete go to the caller's onclick; cancel and root taps each use their own
        // listener built around live_popwin.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.comment_action, null);

        final PopupWindow live_popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                true);
        live_popwin.setOutsideTouchable(true);
        live_popwin.setAnimationStyle(R.style.animation);
        live_popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((Button) layout.findViewById(R.id.comment_copy)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.comment_delete)).setOnClickListener(onclick);
        ((Button) layout.findViewById(R.id.cancel)).setOnClickListener(new PopupShowingCloseListener(live_popwin));

        live_popwin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        live_popwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        layout.setOnClickListener(new PopupCancelListener(live_popwin));
        return live_popwin;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        // Starts as "" so any exception, or an empty or null versionName, yields "" rather than
        // null.
        String version = "";
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // The package manager comes from the given context, but the package name comes from
            // App.appContext; both refer to this app's package.
            pi = pm.getPackageInfo(App.appContext.getPackageName(), 0);
            version = pi.versionName;
            if (TextUtils.isEmpty(version))
                version = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 复制字符串到剪切板
     */
    public static void copyToClipboard(Context ctx, String text) {
        // text must not be null, since trim() is called on it; surrounding whitespace is dropped,
        // e.g. "  abc \n" is stored as "abc".
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        text = text.trim();
        clip.setText(text);
    }

    /**
     * 判定是否字符为密码
     */
    public static boolean isPasswordValid(String str) {
        boolean result = false;

        // Only length is checked, e.g. "12345" fails while six spaces pass; null gives false.
        if (str != null) {
            result = str.length() >= 6;
        }

        return result;
    }

    /**
     * 网络超时提示
     */
    public static View createNetworkNoticeView(Activity act) {
        // Inflated with no parent, so the caller must add the returned root to a layout; only the
        // networknotice child gets the settings listener.
        LayoutInflater inflater = act.getLayoutInflater();
        View root = inflater.inflate(R.layout.networknotice, null);
        root.findViewById(R.id.networknotice).setOnClickListener(new SettingsOpenListener(act));

        return root;
    }

    /**
     * 消息发送状态
     */
    public static PopupWindow showSendStatusMenu(Activity activity, View.OnClickListener onclick) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.sendmsgstatu, null);

        final PopupWindow popWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.anim.show_copy_menu);
        popWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        ((TextView) layout.findViewById(R.id.resend)).setOnClickListener(onclick);
        ((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(onclick);

        // Resend, cancel and root taps all go to the caller's onclick, which must tell them apart
        // by id.
        layout.setOnClickListener(onclick);

        return popWindow;
    }

    /**
     * App是否在前台
     */
    public static boolean isAppInForeground(Context ctx) {
        boolean result = false;

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the package of the top task's top activity; as with isActivityOnTop, an empty task
        // list would throw.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        final String packagename = cn.getPackageName();
        // An empty package name counts as not in the foreground; otherwise it must equal this
        // app's package exactly.
        if (!TextUtils.isEmpty(packagename)) {
            if (packagename.equals(ctx.getPackageName())) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 判定是否为数字
     */
    public static boolean isNumeric(String str) {
        boolean result = false;

        // Strings under 4 chars are rejected before the regex, so "123" gives false even though it
        // is all digits.
        if (str != null && str.length() >= 4) {
            String regex = "^[0-9]+$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            // matches() needs the whole string to be ASCII digits 0-9, e.g. "0012" passes and
            // "12a4" fails.
            result = m.matches();
        }

        return result;
    }

    /**
     * 圈子功能popupwindow
     */
    public static PopupWindow showFunctionPopup(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.my_circle_function_popwin, null);
        final PopupWindow popup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        // Unlike the other popups, outside touches are not taken, so closing relies on root taps
        // and the listener built around popup.
        popup.setOutsideTouchable(false);

        popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        popup.setAnimationStyle(R.style.PopupAnimation);
        // 设置弹出窗体的宽和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        popup.setWidth(width);
        popup.setHeight(height);

        view.setOnClickListener(new PopupBackListener(popup));

        return popup;
    }

    /**
     * 新鲜事操作menu
     */
    public static PopupWindow showNewsMenu(Activity activity, View.OnClickListener listener) {
        // Eight action items share the caller's listener, which must switch on the view id; only
        // cancel and root taps use listeners built around live_popwin.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.menu_newsoperate, null);

        final PopupWindow live_popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                true);
        live_popwin.setOutsideTouchable(true);
        live_popwin.setAnimationStyle(R.anim.show_copy_menu);
        live_popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        TextView delete = (TextView) layout.findViewById(R.id.news_del);
        TextView reportview = (TextView) layout.findViewById(R.id.news_report);
        TextView toptip = (TextView) layout.findViewById(R.id.news_settop);
        TextView chat = (TextView) layout.findViewById(R.id.chat);
        TextView exitsystem = (TextView) layout.findViewById(R.id.exit_system);
        TextView exitaccount = (TextView) layout.findViewById(R.id.exit_account);
        TextView canceltop = (TextView) layout.findViewById(R.id.news_canceltop);

        TextView sharetowechat = (TextView) layout.findViewById(R.id.news_sharetowechat);
        delete.setOnClickListener(listener);
        reportview.setOnClickListener(listener);
        toptip.setOnClickListener(listener);
        chat.setOnClickListener(listener);
        sharetowechat.setOnClickListener(listener);
        exitsystem.setOnClickListener(listener);
        exitaccount.setOnClickListener(listener);
        canceltop.setOnClickListener(listener);
        ((TextView) layout.findViewById(R.id.news_menu_cancel)).setOnClickListener(new PopupFinishListener(
                live_popwin));
        layout.setOnClickListener(new PopupTapDismissListener(live_popwin));

        return live_popwin;
    }

    /**
     * 用正则判断一个字符串是否为URL链接
     */
    public static boolean isUrl(String content) {
        if (content == null) {
            return false;
        }
        // Two forms are accepted: a scheme of http, https or ftp followed by "://", or a string
        // starting with "www". Each form then needs a host, a 2-4 letter top-level part, an
        // optional port and an optional path from the listed characters.
        Pattern pattern = Pattern
                .compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");
        Matcher matcher = pattern.matcher(content);

        return matcher.matches();
    }

    /**
     * 显示回复链接提示框
     */
    public static PopupWindow showReviewReplyTips(Activity activity, View.OnClickListener listener) {
        // Only the "no" hint item and root taps are wired, both to listeners built around
        // live_popwin; the listener parameter is not attached to any view here.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.review_reply_tips_pop, null);

        final PopupWindow live_popwin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                true);
        live_popwin.setOutsideTouchable(true);
        live_popwin.setAnimationStyle(R.anim.show_copy_menu);
        live_popwin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        
        ((TextView) layout.findViewById(R.id.review_reply_hint_no)).setOnClickListener(new PopupSelectListener(live_popwin));
        layout.setOnClickListener(new PopupConfirmListener(live_popwin));

        return live_popwin;
    }
    
    /**
     * Hashes pass as UTF-8 with MD5 and returns the 16-byte digest as 32 lowercase hex chars; pass
     * must not be null.
     */
    public static String encodeMd5(String pass) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(pass.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.log("TimeUtil", "NoSuchAlgorithmException caught!");
            // A missing MD5 algorithm is logged and then ends the whole process with status -1.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 获得摘要
        byte[] bs = digest.digest();
        // 生成16进制字符串
        StringBuffer buf = new StringBuffer();
            // Each byte is masked with 0xFF so negative bytes do not sign-extend, e.g. byte -1
            // gives "ff" rather than "ffffffff".
            for (int i = 0; i < bs.length; i++) {
                // 十进制的转换为16进制
                if (Integer.toHexString(0xFF & bs[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & bs[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & bs[i]));
                }
            }
            // 16 bytes at two chars each is exactly 32, so this substring keeps the whole string.
            String tmp = buf.substring(0, 32).toString();
        
        return tmp;
    }
    
    /**
     * 提示里显示的圈子名：null 为空串，超过 10 个字时截断并加省略号
     */
    public static String formatGroupName(String name) {
        if (name == null) {
            return "";
        }
        // Trimming comes before the length test, so padding does not count, e.g. "  abcdefghijk "
        // trims to 11 chars and becomes "abcdefghij..."; length counts UTF-16 units.
        name = name.trim();
        if (name.length() > 10) {
            return name.substring(0, 10) + "...";
        }
        return name;
    }

    /**
     * 是否包含http链接
     */
    public static boolean containsHttpUrl(String text) {
        String regex = "http://(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }
}

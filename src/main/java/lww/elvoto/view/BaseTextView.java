/*
 * TextView that turns URLs in its text into blue, underlined click spans that open an in-app web
 * view, and renders bracketed expression codes through FaceConversionUtil. It also opens a news
 * detail or circle screen from the item found in its tag or its list row. setTextWithLinks is the
 * entry point for content, while openItemDetail and openUrl start activities with the context
 * saved by the constructors.
 */
package lww.elvoto.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.qqschool.R;
import elvoto.activity.CircleIntroActivity;
import elvoto.activity.NewsDetailActivity;
import elvoto.activity.mWebview;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ReviewListItem;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.LogUtils;

public class BaseTextView extends TextView {
	private Context context;

	public BaseTextView(Context context) {
		this(context, null);
		this.context = context;
	}

	public BaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 解析出url列表
	 */
	public static List extractUrls(String context) {
		// Matches an http, https or ftp scheme or a www prefix, then a host ending in a
		// two-to-four-letter suffix, an optional port and an optional path; matches are returned
		// in text order.
		List maybeUrls = new ArrayList();

		Pattern p = Pattern
				.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");

		Matcher m = p.matcher(context);
		while (m.find()) {
			maybeUrls.add(m.group());
		}
		return maybeUrls;
	}

	/**
	 * 打开图文详情
	 */
	final void openItemDetail() {
		// An AllNewsItem tag opens the news detail when viewMode is 1 and the circle intro
		// otherwise. "model" is 1 when the signed-in user id equals item.tag, else 2.
		Object tag = this.getTag();
		if (tag != null && tag instanceof AllNewsItem) {
			AllNewsItem item = (AllNewsItem) tag;
			if (item.viewMode == 1) {
				Intent nIntent = new Intent(context, NewsDetailActivity.class);
				nIntent.putExtra("news_id", item.content);
				nIntent.putExtra("user_id", item.tag);
				nIntent.putExtra("is_firend", item.videoUrl);
				nIntent.putExtra("model", UserSession.getInstance().userId.equals(item.tag) ? 1
						: 2);
				nIntent.putExtra("tag", 0);
				nIntent.putExtra("hf_userid", item.tag);
				nIntent.putExtra("hf_username", item.updateTime);
				nIntent.putExtra("is_top", item.address);
				nIntent.putExtra("newsdetail", item);
				context.startActivity(nIntent);
			} else {
				Intent nIntent = new Intent(context, CircleIntroActivity.class);
				nIntent.putExtra("circleId", item.authorName);
				context.startActivity(nIntent);
			}
		} else if (tag != null && tag instanceof MAXListview) {
			// 若点击图文下面的otv，跳到评论与回复详情
			MAXListview mlv = (MAXListview) tag;
			if (mlv == null)
				return;
			// For a comment under a post, the post item comes from the nname view next to the
			// list, and the reply target comes from the tag of this view's parent row.
			AllNewsItem item = (AllNewsItem) ((View) mlv.getParent())
					.findViewById(R.id.nname).getTag();
			ReviewListItem rlitem = (ReviewListItem) ((View) getParent())
					.getTag();
			Intent intent = new Intent(context, NewsDetailActivity.class);
			intent.putExtra("news_id", item.content);
			intent.putExtra("user_id", item.tag);
			intent.putExtra("is_firend", item.videoUrl);
			intent.putExtra("model",
					UserSession.getInstance().userId.equals(item.tag) ? 1 : 2);
			intent.putExtra("tag", 0);
			intent.putExtra("hf_userid", rlitem.userId);
			intent.putExtra("hf_username", rlitem.nickName);
			intent.putExtra("is_top", item.address);
			intent.putExtra("newsdetail", item);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开url
	 */
	final void openUrl(String url) {

		if (!(url.toLowerCase().startsWith("ftp") || url.toLowerCase()
				.startsWith("http"))) {
			StringBuffer buf = new StringBuffer("http://");
			buf.append(url);
			url = buf.toString();
		}

		Intent in = new Intent(context, mWebview.class);
		in.putExtra("url", url);
		in.putExtra("model", 1);
		context.startActivity(in);
	}

	/**
	 * 设置带url的文本内容 里面掺杂着超级链接
	 */
	public void setTextWithLinks(String str, BufferType get, int size) {
		super.setText(str);

		List<String> urs = new ArrayList<String>();
		urs = (List<String>) extractUrls(str.toString());

		if (urs.size() > 0) {// 如果含有url
			LogUtils.info("BaseTextView", "找到了" + urs.size() + "个网址");
			String str_n = getText().toString();
			String str_m = getText().toString();
			SpannableString ss = new SpannableString(str_n);
			int urlAccu = 0;
			int urlPos = 0;
			for (String us : urs) {
				urlPos = str_m.indexOf(us);

				if (urlPos == -1) {
					break;
				}
				ClickSpan c = new ClickSpan(new UrlClickSpan(this, us));
				int ulen = us.length();
				ss.setSpan(c, urlPos + urlAccu, urlPos + ulen + urlAccu,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// 给超级链接部分设置像超级链接一样的字体颜色
				ForegroundColorSpan cspan = new ForegroundColorSpan(
						getResources().getColor(R.color.blue));
				ss.setSpan(cspan, urlPos + urlAccu, urlPos + ulen + urlAccu,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// 给超级链接像超链接一样加下划线
				UnderlineSpan us2 = new UnderlineSpan();
				ss.setSpan(us2, urlPos + urlAccu, urlPos + ulen + urlAccu,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				StyleSpan span = new StyleSpan(android.graphics.Typeface.NORMAL);
				ss.setSpan(span, urlPos + urlAccu, urlPos + ulen + urlAccu,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				urlAccu = urlPos + ulen + urlAccu;// 累加，用于标定url后面的文本的偏移

				if (urlAccu < str_n.length())
					str_m = str_n.substring(urlAccu);
			}
			// This span covers the whole text, so a tap outside every link still lands on a span
			// that calls OnClickSpan.
			ClickSpan csp = new ClickSpan(new OnClickSpan(this));
			ss.setSpan(csp, 0, getText().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 用一个额外的点击点去触发
			Pattern pat = Pattern.compile("\\[[^\\]]+\\]",
					Pattern.CASE_INSENSITIVE);
			// If expression replacement throws, the error is logged and the spannable with links
			// only is shown.
			try {
				ss = FaceConversionUtil.getInstance().replaceExpressions(
						getContext(), ss, pat, 0, size);
			} catch (Exception e) {
				LogUtils.error("dealExpression", e.getMessage());
			}
			setText(ss);
			setMovementMethod(LinkMovementMethod.getInstance());

		} else {
			// Without URLs only expressions are converted, and no movement method is set.
			super.setText(FaceConversionUtil.getInstance().convertExpressions(
					getContext(), str, size));
		}

	}

	/**
	 * 禁止获得焦点
	 */
	@Override
	public boolean hasFocusable() {

		// Reports no focusable content, whatever spans it holds.
		return false;
	}

}

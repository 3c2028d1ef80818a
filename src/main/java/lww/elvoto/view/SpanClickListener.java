package lww.elvoto.view;

import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import elvoto.activity.Friend_Cir_InfoActivity;
import elvoto.activity.Mine_Cir_InfoActivity;
import elvoto.activity.NewsListActivity;
import lww.elvoto.datamodel.UserSession;

/**
 * One name in a list of names (who praised a post). A click opens that user's page: inside the
 * circle named by the view's leftTag (id) and rightTag (name), or the plain news list when there
 * is no circle or it is the friend circle "1".
 */
class SpanClickListener extends ClickableSpan {
	final AnyClickableSpanTextView textView;
	private final String userId;

	SpanClickListener(AnyClickableSpanTextView textView, String userId) {
		this.textView = textView;
		this.userId = userId;
	}

	@Override
	public void onClick(View widget) {
		// A name with no id in the map has nowhere to go.
		if (userId == null) {
			return;
		}
		String circleId = textView.leftTag;
		boolean noCircle = circleId == null || circleId.equals("1");
		Intent intent;
		if (userId.equals(UserSession.getInstance().userId)) {
			if (noCircle) {
				intent = new Intent(textView.context, NewsListActivity.class);
				intent.putExtra("name", textView.context.getString(R.string.mynews));
				intent.putExtra("model", 3);
			} else {
				intent = new Intent(textView.context, Mine_Cir_InfoActivity.class);
				intent.putExtra("circle_id", circleId);
				intent.putExtra("circle_name", textView.rightTag);
				intent.putExtra("user_id", userId);
			}
		} else {
			if (noCircle) {
				intent = new Intent(textView.context, NewsListActivity.class);
				// 列表标题用被点击的名字
				intent.putExtra("name", spanText(widget));
				intent.putExtra("user_id", userId);
				intent.putExtra("model", 2);
			} else {
				intent = new Intent(textView.context, Friend_Cir_InfoActivity.class);
				intent.putExtra("circle_id", circleId);
				intent.putExtra("circle_name", textView.rightTag);
				intent.putExtra("user_id", userId);
			}
		}
		textView.context.startActivity(intent);
	}

	/**
	 * The text this span covers, i.e. the clicked name.
	 */
	private String spanText(View widget) {
		CharSequence text = ((TextView) widget).getText();
		if (text instanceof Spanned) {
			Spanned spanned = (Spanned) text;
			int start = spanned.getSpanStart(this);
			int end = spanned.getSpanEnd(this);
			if (start >= 0 && end >= start) {
				return text.subSequence(start, end).toString();
			}
		}
		return text.toString();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// 名字用蓝色显示，不加下划线
		ds.setColor(textView.getResources().getColor(R.color.blue));
		ds.setUnderlineText(false);
	}
}

/*
 * Handles the reply to a request that deletes one comment. The JSON reply is parsed, and code "0"
 * gives a success toast plus a broadcast naming the news and comment ids. Any other code, or a
 * parse failure, gives a failure toast.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import elvoto.activity.BaseActivity;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class DeleteCommentCallback implements HttpCallback {


    final NewsAdapter adapter;
    private final String newsId;
    private final String commentId;

    DeleteCommentCallback(NewsAdapter av1, String newsId, String commentId) {
        this.adapter = av1;
        this.newsId = newsId;
        this.commentId = commentId;
    }

    @Override
    public void onResult(Object result) {
        ((BaseActivity) adapter.activity).showLoadingDialog(false, R.string.connecting);
        // A null reply gets no toast and no broadcast.
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String status = json.getString("code");
                // The reply must contain both code and msg, or getString throws. Parse errors are
                // printed and reported to the user.
                json.getString("msg");
                if (status != null && status.equals("0")) {
                    ToastUtil.showToast(adapter.activity, "删除评论成功", Toast.LENGTH_SHORT);
                    // Receivers registered for this action get the ids from the constructor, not
                    // from the reply. The broadcast is sent only when the code is "0".
                    Intent intent = new Intent("update_delete_myreview");
                    intent.putExtra("news_id", newsId);
                    intent.putExtra("comment_id", commentId);
                    adapter.activity.sendBroadcast(intent);
                } else {
                    status.equals("2440");
                    ToastUtil.showToast(adapter.activity, "删除评论失败", Toast.LENGTH_SHORT);
                }
            } catch (Exception er) {
                er.printStackTrace();
                ToastUtil.showToast(adapter.activity, "删除评论失败", Toast.LENGTH_SHORT);
            }
        }
    }
}

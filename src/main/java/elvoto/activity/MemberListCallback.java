/*
 * Parses one page of circle members into the activity list for one tab. listType 1 fills all
 * members, 2 fills friends and 3 fills non-friends. The adapter is then pointed at that list and
 * the title and tab counts are refreshed. A pageOffset of 0 clears the list first; later pages
 * append. Code 2440 marks the end of data. Type 1 replies also carry the counts and the viewer's
 * identity and permission.
 */
package elvoto.activity;

import android.view.View;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.TimeFormatUtil;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class MemberListCallback implements HttpCallback {
    final CircleMembersActivity activity;
    /**
     * This value is fixed per request and decides which of the three activity lists the reply
     * touches.
     */
    private final int listType;

    MemberListCallback(CircleMembersActivity act, int type) {
        this.activity = act;
        this.listType = type;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false,R.string.connecting);
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject((String) result);
                String code = jsonObject.getString("code");
                if (code != null && code.equals("0")) {
                    // Only the first page clears the list, so pageOffset must still reflect the
                    // requested page when this reply arrives.
                    if (activity.pageOffset == 0) {
                        if (listType == 1) {
                            activity.allMembers.clear();
                        }
                        if (listType == 2) {
                            activity.friendMembers.clear();
                        }
                        if (listType == 3) {
                            activity.nonFriendMembers.clear();
                        }

                    }
                    String data = jsonObject.getString("data");

                    JSONObject j = new JSONObject(data);
                    String member_info = j.getString("member_info");
                    if (listType == 1) {
                        // Counts, viewMode and role are read only from type 1 replies; the other
                        // tabs keep the values from the last type 1 reply.
                        activity.allCount = Integer.parseInt(j.getString("member_count"));
                        activity.friendCount = Integer.parseInt(j.getString("member_friend_count"));
                        // One is subtracted, so a reported 5 is stored as 4. This is in line with
                        // type 3 parsing leaving the signed-in user out of nonFriendMembers.
                        activity.nonFriendCount = Integer.parseInt(j.getString("member_not_friend_count")) - 1;
                        // identity becomes viewMode, which is passed to the adapter below and
                        // decides the popup buttons in MemberItemClickListener.
                        activity.viewMode = Integer.parseInt(j.getString("identity"));
                        activity.role = Integer.parseInt(j.getString("circle_permission"));
                    }
                    JSONArray jsonArray = new JSONArray(member_info);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CircleMemberData w = new CircleMemberData();
                        w.userId = jsonArray.getJSONObject(i).getString("user_id");
                        w.nickName = jsonArray.getJSONObject(i).getString("nick_name");
                        w.avatar = jsonArray.getJSONObject(i).getString("avatar");
                        w.role = jsonArray.getJSONObject(i).getInt("level");
                        w.sortLetter = CommonUtils.sanitizeText(activity, w.nickName);

                        // Type 1 takes is_friend from the server and type 2 forces 1. Type 3 sets
                        // 2 for everyone except the signed-in user, whose row keeps its default
                        // friendStatus.
                        if (listType == 1) {
                            w.friendStatus = jsonArray.getJSONObject(i).getInt("is_friend");
                        } else if (listType == 2) {
                            w.friendStatus = 1;
                        } else {
                            if (!w.userId.equals(UserSession.getInstance().userId)) {
                                w.friendStatus = 2;
                            }
                        }
                        w.addTime = jsonArray.getJSONObject(i).getInt("add_time");
                        String timeText = TimeFormatUtil.formatDateTime(w.addTime);
                        // Results of 6 characters or fewer get the 今天 prefix, so "09:30" becomes
                        // "今天 09:30"; longer results are kept as formatted.
                        if (timeText.length() <= 6) {
                            timeText = "今天 " + timeText;
                        }
                        w.timeText = timeText;
                        if (listType == 1) {
                            activity.allMembers.add(w);
                        } else if (listType == 2) {
                            activity.friendMembers.add(w);
                        } else if (listType == 3) {
                            // Only friendStatus 2 rows are added, which drops the signed-in user
                            // from the non-friend list.
                            if (w.friendStatus == 2) {
                                activity.nonFriendMembers.add(w);
                            }
                        }
                        LogUtils.e("itemitem", w.timeText);
                    }
                    activity.memberAdapter.setMode(activity.viewMode);
                    if (listType == 1) {
                        activity.memberAdapter.setItems(activity.allMembers);
                    } else if (listType == 2) {
                        activity.memberAdapter.setItems(activity.friendMembers);
                    } else if (listType == 3) {
                        activity.memberAdapter.setItems(activity.nonFriendMembers);
                    }
                    // The title always uses member_count from this reply, whichever tab was
                    // loaded.
                    activity.setTitleText(String.format(activity.getString(R.string.title_circlemember), j.getString("member_count")));
                    activity.refreshTabCounts();
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.listView.getXListViewFooter().setVisibility(View.VISIBLE);
                } else if (code.equals("2440")) {
                    activity.hasMore = false;
                    if (activity.pageOffset == 0) {
                        if (listType == 1) {
                            activity.allMembers.clear();
                            activity.memberAdapter.setItems(activity.allMembers);
                        } else if (listType == 2) {
                            activity.friendMembers.clear();
                            activity.memberAdapter.setItems(activity.friendMembers);
                        } else if (listType == 3) {
                            activity.nonFriendMembers.clear();
                            activity.memberAdapter.setItems(activity.nonFriendMembers);
                        }

                    }
                    activity.listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                    activity.listView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                    activity.listView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs also when the result is null or parsing throws.
            activity.finishLoading();
        }
    }
}

package com.lorlalia.circe.net;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.data.Chatter;
import com.lorlalia.circe.data.P2PChatter;
import com.lorlalia.circe.jspp.ATTACH;
import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.TO;
import com.lorlalia.utils.Lists;
import com.lorlalia.utils.Maps;
import com.lorlalia.circe.utils.IQUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lww.elvoto.App.App;
import elvoto.activity.GroupChatActivity;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.datamodel.SearchableContact;
import lww.elvoto.friendinfo.FriendInfoLoader;
import app.elvoto.utils.CommonUtils;

/**
 * Session engine for a group room that tracks room members from roster replies and turns incoming
 * messages into listener callbacks and, when the app is in the background, notifications. Roster
 * IQs are sent with onChatterListener as their reply handler, which merges parsed members into
 * roomChatters. Group-enter IQs are passed on to an optional listener after the base handling.
 */
public class RoomEngine extends SessionEngine {
	private final AtomicInteger counter = new AtomicInteger();

    private OnIQListener onChatterEnterListener;
	private final List messages = Lists.newLinkedList();
    final Map roomChatters = Maps.newHashMap();

	public RoomEngine(JSPPSocket socket) {
		super(socket);
        // Inherited flag; this engine does not keep received chatter messages in the cache.
        this.cacheReceivedChatterMessage = false;
	}
	
	public Chatter getChatter(String cid) {
		return (Chatter) roomChatters.get(cid);
	}

    /**
     * Returns the live map, not a copy, so callers see later roster merges.
     */
    public synchronized Map getChatters() {
        return roomChatters;
    }

	public List getMessages() {
		// Returns a copy, so callers cannot change the stored list.
		return Lists.newArrayList(this.messages);
	}

	@Override
	public void onIQ(IQ iq) {
        // Base handling runs first, then the group-enter case is forwarded.
        super.onIQ(iq);
		String ns = iq.getNs();
		if(ns.equals("group.user.enter") && onChatterEnterListener != null){
            onChatterEnterListener.onIQ(iq);
        }
	}

	@Override
	public void onMessage(MESSAGE message) {
        String from = new FROM(message.getFrom()).getUid();
        String to = new TO(message.getTo()).getUid();

		// Messages whose sender uid is null or the text "null" are dropped before any listener
		// sees them.
		if (from == null || from.equals("null")) {
			return;
		}

        if(chattingMessageListener != null){
            // A listener failure is caught so the summary and notification steps still run.
            try {
                chattingMessageListener.onMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		try {
			ATTACH attach = message.getAttach();
            SearchableContact search = new SearchableContact();
            search.remark = UserSession.getInstance().userId;
            search.email = from;
            // The summary text starts as the body; audio, image and video attachments replace it
            // with a fixed label.
            search.pinyin = message.getBody();
            search.createTime = System.currentTimeMillis();
            search.avatar = to;
            if (attach != null) {
                String type = attach.getType();
                if (!"location".equals(type)) {
                }
                if ("audio".equals(type)) {
                    search.pinyin = "[语音]";
                }
                if ("image".equals(type)) {
                    search.pinyin = "[图片]";
                }
                if ("video".equals(type)) {
                    search.pinyin = "[视频]";
                }
            }

            // The user's own messages stop here, after the listener, so they never raise a
            // notification.
            if(from.equals(UserSession.getInstance().userId)){
                return;
            }
            if (!CommonUtils.isAppInForeground(App.appContext)) {
                //点击后要跳转到消息界面
                HashMap data = new HashMap();
                data.put("circleId", to);
                data.put("circlename", "乐歪歪");
                FriendInfoLoader loader = new FriendInfoLoader();
                FrienddataItem friend = loader.loadFriend(App.appContext,from);
                // Default title, used when no friend record is found for the sender.
                String displayName = "圈成员";
                if(friend != null){
                    displayName = friend.nickname;
                }
                CommonUtils.showNotification(2, GroupChatActivity.class, displayName, search.pinyin, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    public void sendRosterIQ(String circleID,String userID) {
        IQ iq = IQFactory.makeGroupRoster(circleID,userID,Global.token);
        // The reply is routed to onChatterListener by the IQ's id.
        send(iq.getId(),iq,this.onChatterListener);
    }

    public void setOnChatterEnterListener(OnIQListener onChatterEnterListener) {
        this.onChatterEnterListener = onChatterEnterListener;
    }

    /**
     * Field initializers run in the constructor, so this is set before any method can send a
     * roster IQ.
     */
    private OnIQListener onChatterListener = new OnIQListener() {
        @Override
        public void onIQ(IQ iq) {
            // putAll adds or overwrites members by key and never removes any, so members stay in
            // the map across roster replies.
            roomChatters.putAll(IQUtils.parseRoster(iq, SessionEngine.getInstance().getOnlineFriends()));
        }
    };
}

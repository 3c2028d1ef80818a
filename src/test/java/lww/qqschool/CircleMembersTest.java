/*
 * Checks the member screens of a circle over the AppDriver and the in-memory Store: listing and
 * filtering members, changing manager levels, removals, invitations, join requests and member
 * cards. Most tests build a three-person circle, open its member list from the feed, and act
 * through a row's menu, reached by tapping a name and then a menu item. They check toasts and the
 * Store's member levels and maps. Invitations and join requests work differently. They start the
 * app's services, make backend calls as another user, open the pushed notification and answer from
 * screens that fromOwnPostList reaches. In these tests level 2 marks a manager and level 3 a plain
 * member.
 */
package lww.qqschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


import backend.Store;
import elvoto.activity.ChatActivity;
import elvoto.activity.CircleMembersActivity;
import elvoto.activity.CircleNewsActivity;
import elvoto.activity.CircleNoteiceActivity;
import elvoto.activity.InviteCircleMemberActivity;
import elvoto.activity.NewCircleActivity;
import elvoto.activity.NewsListActivity;
import elvoto.activity.PMessageCenterActivity;
import elvoto.activity.FriendInfoActivity;
import elvoto.activity.Friend_Cir_InfoActivity;
import elvoto.activity.NewsDetailActivity;
import elvoto.activity.MyFCMembersActivity;

/** A circle's members, managers, invitations, join approvals and member cards. */
@RunWith(RobolectricTestRunner.class)
public class CircleMembersTest {
	private final AppDriver app = new AppDriver();
	private Store.User owner;
	private Store.User friend;
	private Store.User other;
	private Store.Circle circle;

	@After
	public void tearDown() {
		app.close();
	}

	/** 阿明 owns 读书会 with 小红 (his friend) and 小刚 (not his friend) as members. */
	private void circleOfThree() {
		owner = app.signedIn("13800000001", "pw123456", "阿明");
		friend = app.user("13800000002", "小红");
		other = app.user("13800000003", "小刚");
		// Only 小红 is the owner's friend, so the friend and non-friend filters hold one member
		// each.
		app.store.makeFriends(owner, friend);
		circle = app.store.newCircle(owner, "读书会");
		app.store.addMember(circle, friend.userId, 3);
		app.store.addMember(circle, other.userId, 3);
	}

	/** The circle's feed, then its members from the feed's header. */
	private void openMembers(String group, String name) throws Exception {
		// openCircleFeed goes from launch to the circle's feed, and the members entry sits in the
		// feed's header.
		app.openCircleFeed(group, name);
		app.click("members");
		assertEquals(CircleMembersActivity.class, app.follow().getClass());
	}

	/** Back from the message centre to the tabs, the user centre, my posts, then the header entry. */
	private Activity fromOwnPostList(String entry) throws Exception {
		// Assumes the message centre is in front over the tabs, as it is after a notification is
		// opened.
		app.back();
		app.tap(app.tabView("my_setting"));
		app.follow();
		app.click("mynews");
		assertEquals(NewsListActivity.class, app.follow().getClass());
		// entry is main_menu_right_fl for the new-circles screen or main_menu_left_fl for the
		// circle notices.
		app.click(entry);
		return app.follow();
	}

	@Test
	public void memberListTabsSearchAddFriendAndChat() throws Exception {
		circleOfThree();
		openMembers("我创建的(2)", "读书会");
		List<String> t = app.texts();
		assertTrue(t.toString(), t.contains("圈子成员(3)"));
		// 全部(3) counts the owner and both members, while 好友(1) and 非好友(1) count only 小红 and 小刚,
		// leaving the owner out of both.
		assertTrue(t.toString(), t.containsAll(List.of("全部(3)", "好友(1)", "非好友(1)", "阿明", "圈主", "小红", "小刚")));

		app.click("friendlist");
		assertTrue(app.texts().contains("小红"));
		assertFalse(app.texts().contains("小刚"));
		app.click("nofriendlist");
		assertTrue(app.texts().contains("小刚"));
		assertFalse(app.texts().contains("小红"));
		app.click("list_all");
		// The search filters the full list by nickname, and delete_input clears it so both members
		// show again.
		app.type("input_search_edittext", "小刚");
		assertTrue(app.texts().contains("小刚"));
		assertFalse(app.texts().contains("小红"));
		app.click("delete_input");
		assertTrue(app.texts().containsAll(List.of("小红", "小刚")));

		// Add 小刚 as a friend: the plus on his row, a message, 确定.
		View row = (View) app.withText("小刚").getParent().getParent().getParent();
		app.tap(row.findViewById(lww.qqschool.R.id.imgAdd));
		app.type(app.popup().getContentView().findViewById(lww.qqschool.R.id.text_et), "我是阿明");
		app.tapText("确定");
		assertEquals("申请已发送", app.toast());
		// Exactly one friend request exists, and it goes to 小刚 with the typed message.
		assertEquals(1, app.store.friendRequests.size());
		assertEquals(other.userId, app.store.friendRequests.get(0).toUserId);
		assertEquals("我是阿明", app.store.friendRequests.get(0).message);

		// Chat with 小红 from her row's menu.
		app.tapText("小红");
		app.tapText("发消息");
		ChatActivity chat = (ChatActivity) app.follow();
		// The chat gets both the other user's id and the circle's id as extras.
		assertEquals(friend.userId, chat.getIntent().getStringExtra("userid"));
		assertEquals(circle.id, chat.getIntent().getStringExtra("circle_id"));
	}

	@Test
	public void friendsCircleMembersListAndSearch() throws Exception {
		circleOfThree();
		// With 小刚 befriended too, the friends circle lists both members: 我的好友(2).
		app.store.makeFriends(owner, other);
		app.openCircleFeed("我创建的(2)", "好友圈");
		app.click("members");
		assertEquals(MyFCMembersActivity.class, app.follow().getClass());
		// (The rows show the names' pinyin, not the nicknames: the friend list's display name is
		// checked in FriendsTest.)
		assertTrue(app.texts().toString(), app.texts().contains("我的好友(2)"));
		ListView list = (ListView) app.view("friendlist");
		// The list wraps its adapter to add a header, so the count comes from the wrapped adapter
		// and leaves the header out.
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		app.type("input_search_edittext", "小红");
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Position 1 is the first friend row, because position 0 is the header.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// Lets the click handler run and start the friend's info screen.
		app.idle();
		FriendInfoActivity info = (FriendInfoActivity) app.follow();
		assertEquals(friend.userId, info.getIntent().getStringExtra("user_id"));
	}

	@Test
	public void ownerSetsAndCancelsAManagerAndRemovesAMember() throws Exception {
		circleOfThree();
		openMembers("我创建的(2)", "读书会");
		app.tapText("小红");
		app.tapText("设为管理员");
		assertEquals("设置管理员成功", app.toast());
		assertEquals(2, circle.member(friend.userId).level);
		// At level 2 the row shows the 管理员 label.
		assertTrue(app.texts().contains("管理员"));

		app.tapText("小红");
		app.tapText("取消管理员");
		assertEquals("已取消管理员", app.toast());
		assertEquals(3, circle.member(friend.userId).level);

		app.tapText("小刚");
		app.tapText("移出圈子");
		// Removal asks for confirmation before anything changes.
		assertTrue(app.popup().getContentView().toString(), app.withText("确定").isShown());
		app.tapText("确定");
		assertEquals("已将该成员移出圈子", app.toast());
		assertFalse(circle.members.containsKey(other.userId));
		assertFalse(app.texts().contains("小刚"));
		// The removed member leaves both the list and the count, which drops from 全部(3) to 全部(2).
		assertTrue(app.texts().contains("全部(2)"));
	}

	@Test
	public void aMemberGetsNoManagingMenuAndARemovalWithoutTheRightIsRefused() throws Exception {
		owner = app.user("13800000001", "阿明");
		friend = app.signedIn("13800000002", "pw123456", "小红");
		other = app.user("13800000003", "小刚");
		circle = app.store.newCircle(owner, "读书会");
		// The signed-in 小红 is a manager at level 2, so the circle appears under 我管理的.
		app.store.addMember(circle, friend.userId, 2);
		app.store.addMember(circle, other.userId, 3);
		openMembers("我管理的(1)", "读书会");
		// A manager may not touch the owner.
		app.tapText("阿明");
		assertFalse(app.texts().contains("移出圈子"));
		assertFalse(app.texts().contains("设为管理员"));
		app.tapText("取消");
		// The owner takes 小红's manager rights away while her list is open: the removal is refused.
		app.tapText("小刚");
		// The level drops in the Store after the menu is open, so the screen still offers removal
		// but the backend refuses it.
		circle.member(friend.userId).level = 3;
		app.tapText("移出圈子");
		app.tapText("确定");
		assertEquals("只有圈主和管理员可以这样做", app.toast());
		assertTrue(circle.members.containsKey(other.userId));
		assertTrue(app.texts().contains("小刚"));
	}

	@Test
	public void ownerInvitesAFriendIntoTheCircle() throws Exception {
		circleOfThree();
		Store.User dan = app.user("13800000004", "小丹");
		app.store.makeFriends(owner, dan);
		openMembers("我创建的(2)", "读书会");
		app.click("titleright");
		assertEquals(InviteCircleMemberActivity.class, app.follow().getClass());
		// 小红 is already a member and shows 已加入, while 小丹 is a friend outside the circle and gets
		// the 邀请 button.
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("邀请好友加入", "小红", "已加入", "小丹", "邀请")));
		app.tapText("邀请");
		assertEquals("邀请已发送", app.toast());
		assertTrue(app.texts().contains("已邀请"));
		// The circle's invitations map holds the inviter's id under the invitee's id.
		assertEquals(owner.userId, circle.invitations.get(dan.userId));
		// The invite also stores a type 2 message addressed to 小丹.
		assertTrue(app.store.messages.stream().anyMatch(m -> m.type == 2 && m.toUserId.equals(dan.userId)));
	}

	@Test
	public void invitationsArriveAndAreAcceptedOneAfterTheOther() throws Exception {
		owner = app.user("13800000001", "阿明");
		friend = app.signedIn("13800000002", "pw123456", "小红");
		other = app.user("13800000003", "小刚");
		circle = app.store.newCircle(owner, "读书会");
		Store.Circle poems = app.store.newCircle(other, "诗词社");
		app.store.makeFriends(owner, friend);
		app.store.makeFriends(other, friend);
		app.launch();
		app.follow();
		// Services must be running before the calls, so the pushes can raise a notification.
		app.runServices();
		// Backend calls made as the other two users, each inviting the signed-in 小红 into their own
		// circle.
		app.call(owner, "Circles/InviteUser", "circle_id", circle.id, "invite_user_id", friend.userId);
		app.call(other, "Circles/InviteUser", "circle_id", poems.id, "invite_user_id", friend.userId);
		// The push shows a notification; tapping it opens the message centre with the invitations.
		app.openNotification();
		assertEquals(PMessageCenterActivity.class, app.current.getClass());
		assertTrue(app.texts().toString(), app.texts().contains("邀请你加入读书会."));
		// The new-circles screen, from the own post list, lists both: accept one, then the other.
		assertEquals(NewCircleActivity.class, fromOwnPostList("main_menu_right_fl").getClass());
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("新的圈子", "阿明", "读书会", "小刚", "诗词社")));
		// Accepted rows leave the list, as the last assertion checks, so the second 同意 reaches the
		// remaining invitation.
		app.tapText("同意");
		app.tapText("同意");
		assertTrue(circle.members.containsKey(friend.userId));
		assertTrue(poems.members.containsKey(friend.userId));
		// Accepting adds the member and clears the pending invitation.
		assertFalse(circle.invitations.containsKey(friend.userId));
		assertFalse(app.texts().toString(), app.texts().contains("读书会") || app.texts().contains("诗词社"));
	}

	@Test
	public void aJoinRequestArrivesAndTheOwnerApprovesIt() throws Exception {
		owner = app.signedIn("13800000001", "pw123456", "阿明");
		other = app.user("13800000003", "小刚");
		circle = app.store.newCircle(owner, "读书会");
		// Join rule "2", shown elsewhere as 需要验证, so the join call files an application instead of
		// adding 小刚 at once.
		circle.permission = "2";
		app.launch();
		app.follow();
		app.runServices();
		app.call(other, "Circles/JoinIntoCircle", "circle_id", circle.id, "reason", "想一起读书");
		app.openNotification();
		assertEquals(PMessageCenterActivity.class, app.current.getClass());
		assertTrue(app.texts().toString(), app.texts().contains("申请加入读书会."));
		// The circle notices screen, from the own post list: approve.
		assertEquals(CircleNoteiceActivity.class, fromOwnPostList("main_menu_left_fl").getClass());
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("系统消息", "小刚", "申请加入读书会.")));
		app.tapText("同意");
		assertTrue(app.texts().contains("已同意"));
		// Approval adds 小刚 as a plain member at level 3 and leaves no application pending.
		assertEquals(3, circle.member(other.userId).level);
		assertTrue(circle.applications.isEmpty());
	}

	@Test
	public void aMembersCardShowsTheirPostsAndOffersFriendAndReport() throws Exception {
		circleOfThree();
		// Posts by two different members; the card of 小刚 must list only his own.
		app.store.newPost(circle.id, other.userId, "1").content = "今天读完了一本书";
		app.store.newPost(circle.id, friend.userId, "1").content = "小红的动态";
		openMembers("我创建的(2)", "读书会");
		app.tapText("小刚");
		app.tapText("查看资料");
		assertEquals(Friend_Cir_InfoActivity.class, app.follow().getClass());
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("圈子名片", "小刚", "今天读完了一本书")));
		assertFalse(app.texts().contains("小红的动态"));

		app.click("titleright");
		app.tapText("加为好友");
		app.type(app.popup().getContentView().findViewById(lww.qqschool.R.id.text_et), "一起读书吧");
		app.tapText("确定");
		assertEquals("申请已发送", app.toast());
		// The friend request made from the card keeps the typed message.
		assertEquals("一起读书吧", app.store.friendRequests.get(0).message);

		app.click("titleright");
		app.tapText("举报");
		app.tapText("确认举报");
		assertEquals("举报已提交，我们会尽快处理", app.toast());
		// The report targets the member whose card is open.
		assertEquals(other.userId, app.store.reports.get(0).targetId);

		app.tapText("今天读完了一本书");
		NewsDetailActivity detail = (NewsDetailActivity) app.follow();
		assertEquals(app.store.postsOf(circle.id).get(1).id, detail.getIntent().getStringExtra("news_id"));
	}

	@Test
	public void ownerManagesAMemberFromTheirCard() throws Exception {
		circleOfThree();
		openMembers("我创建的(2)", "读书会");
		app.tapText("小红");
		app.tapText("查看资料");
		assertEquals(Friend_Cir_InfoActivity.class, app.follow().getClass());
		app.click("titleright");
		// 小红 is already the owner's friend, so the card's menu offers no 加为好友.
		assertFalse(app.texts().contains("加为好友"));
		app.tapText("设为管理员");
		assertEquals("设置管理员成功", app.toast());
		assertEquals(2, circle.member(friend.userId).level);
		app.click("titleright");
		app.tapText("取消管理员");
		assertEquals(3, circle.member(friend.userId).level);
		app.click("titleright");
		app.tapText("移出圈子");
		assertEquals("已将该成员移出圈子", app.toast());
		assertFalse(circle.members.containsKey(friend.userId));
		// Once its member has been removed, the card screen closes itself.
		assertTrue(app.current.isFinishing());
	}

}

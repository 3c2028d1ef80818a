package backend;

/**
 * Handing a circle to another member: a code goes to the creator's phone; with it the member
 * becomes the creator and the old creator a manager.
 */
class CircleTransferApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("CircleTransfer/SendSms", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Api.creator(c, r.user);
			Store.Member m = c.member(r.param("user_id_transfer"));
			if (m == null || m.userId.equals(r.user.userId)) {
				return Reply.fail(Api.BAD_INPUT, "请选择圈子里的其他成员");
			}
			st.sendCode(r.user.userName, "SMS");
			c.transferTo = m.userId;
			return Reply.ok("验证码已发送到你的手机", "");
		});

		s.on("CircleTransfer/ConfirmCircleTranfer", r -> {
			Store.Circle c = Api.circle(st, r, "circle_id");
			Api.creator(c, r.user);
			String to = r.param("user_id_transfer");
			Store.Member m = c.member(to);
			if (m == null || !to.equals(c.transferTo)) {
				return Reply.fail(Api.BAD_INPUT, "请先获取验证码");
			}
			if (!st.checkCode(r.user.userName, r.param("rand_code"))) {
				return Reply.fail(2404, "验证码错误");
			}
			st.verified.remove(r.user.userName);
			m.level = 1;
			c.member(r.user.userId).level = 2;
			c.creatorId = to;
			c.transferTo = null;
			st.queueMessage(to, 22, r.user.userId, "把圈子" + c.name + "转让给你", c.id, null, null);
			return Reply.ok("圈子已转让", "");
		});
	}
}

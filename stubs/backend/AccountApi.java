package backend;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Accounts: registration with a verification code, password login, password reset and change,
 * phone binding, the school catalogue and the agreement page.
 */
class AccountApi {
	/** Bumped when schools.json changes, so clients refresh their cached copy. */
	static final int SCHOOL_VERSION = 1;

	static void register(BackendServer s) {
		final Store st = s.store;

		// A new number gets its code here: the app opens the code screen with its resend countdown
		// already running.
		BackendServer.Endpoint checkMobile = r -> {
			if (st.userByName(r.param("mobile")) != null) {
				return Reply.fail(2403, "该手机号已注册，请直接登录");
			}
			st.sendCode(r.param("mobile"), "SMS");
			return Reply.ok("验证码已发送", "");
		};
		s.onOpen("UserReg/CheckMobileNew", checkMobile);
		s.onOpen("UserReg/CheckMobile", checkMobile);
		s.onOpen("VoiceVer/SendVoiceCode", r -> {
			st.sendCode(r.param("mobile"), "voice");
			return Reply.ok("语音验证码已发送，请注意接听", "");
		});
		s.onOpen("UserReg/CheckMobileCode", r -> st.checkCode(r.param("mobile"), r.param("rand_code"))
				? Reply.ok("") : Reply.fail(2404, "验证码错误"));
		s.onOpen("UserReg/Reg", r -> {
			String mobile = r.param("mobile");
			if (!Boolean.TRUE.equals(st.verified.get(mobile))) {
				return Reply.fail(2404, "请先验证手机号");
			}
			if (st.userByName(mobile) != null) {
				return Reply.fail(2403, "该手机号已注册，请直接登录");
			}
			String pwd = r.param("password", "");
			if (pwd.isEmpty() || !pwd.equals(r.param("confirm_password"))) {
				return Reply.fail(2405, "两次输入的密码不一致");
			}
			Store.User u = st.newUser(mobile);
			u.password = pwd;
			u.nickName = r.param("nickname", "");
			u.sex = r.param("sex", "1");
			u.schoolId = r.param("schoolcode", "");
			u.schoolName = schoolName(u.schoolId);
			u.deviceId = r.param("device_id");
			Request.Part avatar = r.file("image");
			if (avatar != null && avatar.data.length > 0) {
				u.avatar = r.server.saveFile(avatar);
			}
			st.verified.remove(mobile);
			st.issueToken(u);
			return Reply.ok("注册成功", u.toJson());
		});
		s.onOpen("UserLogin/LocalLogin", r -> {
			Store.User u = st.userByName(r.param("mobile"));
			if (u == null || u.password == null || !u.password.equals(r.param("password"))) {
				return Reply.fail(2401, "帐号或密码错误");
			}
			login(st, u, r.param("device_id"));
			return Reply.ok("登录成功", u.toJson());
		});
		// A third-party sign-in: the account of (login_plat, id), made on first use with a
		// non-numeric account name, so the app offers to bind a phone later.
		s.onOpen("UserLogin/OauthLogin", r -> {
			String plat = r.param("login_plat", "");
			String openId = r.param("id", "").trim();
			if (openId.isEmpty() || plat.isEmpty() || r.param("login_token", "").isEmpty()) {
				return Reply.fail(2401, "第三方登录失败，请重试");
			}
			String key = plat + ":" + openId;
			Store.User u = null;
			for (Store.User x : st.users.values()) {
				if (key.equals(x.oauthKey)) {
					u = x;
				}
			}
			if (u == null) {
				u = st.newUser(("2".equals(plat) ? "qq_" : "wx_") + openId);
				u.oauthKey = key;
				u.nickName = r.param("nickname", "");
				String sex = r.param("sex", "");
				u.sex = sex.equals("女") || sex.equalsIgnoreCase("f") || sex.equals("2") ? "2" : "1";
				u.avatar = r.param("avatar", "");
			}
			login(st, u, r.param("device_id"));
			return Reply.ok("登录成功", u.toJson());
		});
		s.onOpen("ForgetPassword/SendMessage", r -> {
			if (st.userByName(r.param("mobile")) == null) {
				return Reply.fail(2402, "该手机号尚未注册");
			}
			st.sendCode(r.param("mobile"), "SMS");
			return Reply.ok("验证码已发送", "");
		});
		s.onOpen("ForgetPassword/CheckRandCode", r -> st.checkCode(r.param("mobile"), r.param("rand_code"))
				? Reply.ok("") : Reply.fail(2404, "验证码错误"));
		s.onOpen("ForgetPassword/ResetPassword", r -> {
			String mobile = r.param("mobile");
			Store.User u = st.userByName(mobile);
			if (u == null || !Boolean.TRUE.equals(st.verified.get(mobile))) {
				return Reply.fail(2404, "请先验证手机号");
			}
			String pwd = r.param("password", "");
			if (pwd.isEmpty() || !pwd.equals(r.param("confirm_password"))) {
				return Reply.fail(2405, "两次输入的密码不一致");
			}
			u.password = pwd;
			st.verified.remove(mobile);
			return Reply.ok("密码已重置", "");
		});
		s.on("UserCenter/ChangePassword", r -> {
			if (r.user.password == null || !r.user.password.equals(r.param("password"))) {
				return Reply.fail(2406, "原密码错误");
			}
			String pwd = r.param("new_password", "");
			if (pwd.isEmpty() || !pwd.equals(r.param("confirm_new_password"))) {
				return Reply.fail(2405, "两次输入的密码不一致");
			}
			r.user.password = pwd;
			return Reply.ok("密码修改成功", "");
		});
		s.on("ChangeMobile/CheckPassword", r -> r.user.password != null
				&& r.user.password.equals(r.param("password")) ? Reply.ok("") : Reply.fail(2406, "密码错误"));
		s.on("ChangeMobile/CheckNewMobile", r -> {
			if (st.userByName(r.param("new_mobile")) != null) {
				return Reply.fail(2403, "该手机号已被使用");
			}
			st.sendCode(r.param("new_mobile"), "SMS");
			return Reply.ok("验证码已发送", "");
		});
		s.on("ChangeMobile/ChangeMobile", r -> {
			if (!st.checkCode(r.param("new_mobile"), r.param("rand_code"))) {
				return Reply.fail(2404, "验证码错误");
			}
			r.user.userName = r.param("new_mobile");
			return Reply.ok("手机号已更换", "");
		});
		s.on("ChangeMobile/BindMobile", r -> {
			if (!st.checkCode(r.param("new_mobile"), r.param("rand_code"))) {
				return Reply.fail(2404, "验证码错误");
			}
			r.user.userName = r.param("new_mobile");
			r.user.password = r.param("psw");
			return Reply.ok("手机号已绑定", "");
		});
		// Called from the splash screen before login with token="": open.
		s.onOpen("GetCache/GetAllShoolInfo", r -> {
			boolean fresh = r.intParam("version", 0) == SCHOOL_VERSION;
			return Reply.ok(fresh ? "" : schools()).put("version", String.valueOf(SCHOOL_VERSION));
		});
		s.onOpen("Agreement/QQSchoolAgreement", r -> Reply.page("用户协议",
				"<p>使用本应用即表示你同意遵守法律法规，不发布违法、侵权或骚扰他人的内容。</p>"
						+ "<p>你的手机号仅用于登录和找回密码。</p>"));
	}

	/**
	 * A new session for u on a device: a new token, and when u was signed in on another device,
	 * that device is told by push (message type 99) that the account logged in elsewhere.
	 */
	static void login(Store st, Store.User u, String deviceId) {
		if (u.token != null && u.deviceId != null && !u.deviceId.equals(deviceId)) {
			cn.jpush.android.api.PushHub.push(Store.alias(u), "你的帐号已在其它设备登录",
					"{\"message_type\":\"99\"}");
		}
		u.deviceId = deviceId;
		st.issueToken(u);
	}

	static JSONArray schools() throws Exception {
		try (InputStream in = AccountApi.class.getResourceAsStream("schools.json")) {
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static String schoolName(String id) throws Exception {
		JSONArray regions = schools();
		for (int i = 0; i < regions.length(); i++) {
			JSONArray list = regions.getJSONObject(i).getJSONArray("schoolinfo");
			for (int j = 0; j < list.length(); j++) {
				if (list.getJSONObject(j).getString("id").equals(id)) {
					return list.getJSONObject(j).getString("schoolname");
				}
			}
		}
		return "";
	}
}

package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's state, all in memory: users and their tokens, the verification codes
 * it "sends", and the school catalogue. Areas of the API add their own tables here.
 */
public class Store {
	/** How long a login token stays valid. */
	public long tokenLifeMillis = 24L * 60 * 60 * 1000;

	public static class User {
		public String userId;
		public String userName;
		public String password;
		public String nickName = "";
		public String sex = "1";
		public String avatar = "";
		public String schoolId = "";
		public String schoolName = "";
		public String signature = "";
		public String frontCover = "";
		public String businessId = "";
		public String businessName = "";
		public String company = "";
		public String job = "";
		public String isOpen = "1";
		public int deptId = -1;
		public String deptName = "";
		public int majorId = -1;
		public String majorName = "";
		public int gradeId = -1;
		public String grade = "";
		public int classId = -1;
		public String className = "";
		public List<String[]> tags = new ArrayList<String[]>();
		public String token;
		public long tokenExpiry;
		public String deviceId;
		/** "plat:openid" for accounts made by a third-party sign-in, else null. */
		public String oauthKey;

		/** The USER object the login, registration and OAuth answers carry. */
		public JSONObject toJson() throws JSONException {
			JSONObject o = new JSONObject();
			o.put("id", userId);
			o.put("user_id", userId);
			o.put("user_name", userName);
			o.put("nick_name", nickName);
			o.put("sex", sex);
			o.put("avatar", avatar);
			o.put("school_id", schoolId);
			o.put("school_name", schoolName);
			o.put("local_token", token);
			o.put("signa_ture", signature);
			o.put("front_cover", frontCover);
			o.put("business_id", businessId);
			o.put("business_name", businessName);
			o.put("company", company);
			o.put("job", job);
			o.put("is_open", isOpen);
			o.put("dept_id", String.valueOf(deptId));
			o.put("dept_name", deptName);
			o.put("major_id", String.valueOf(majorId));
			o.put("major_name", majorName);
			o.put("grade_id", String.valueOf(gradeId));
			o.put("grade", grade);
			o.put("class_id", String.valueOf(classId));
			o.put("class", className);
			JSONArray t = new JSONArray();
			for (String[] tag : tags) {
				t.put(new JSONObject().put("tag_id", tag[0]).put("tag_name", tag[1]));
			}
			o.put("user_tags", t);
			return o;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** The last code sent to each phone number (SMS or voice); a run or a test reads it here. */
	public final Map<String, String> sentCodes = new HashMap<String, String>();
	/** Numbers whose code was entered correctly, so registration or reset may go on. */
	public final Map<String, Boolean> verified = new HashMap<String, Boolean>();
	private final Map<String, Long> counters = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();

	public synchronized String nextId(String kind) {
		Long n = counters.get(kind);
		n = n == null ? 1 : n + 1;
		counters.put(kind, n);
		return String.valueOf(n);
	}

	/** User ids are 18 digits: the app's QR scanner tells users from circles by that length. */
	public User newUser(String userName) {
		User u = new User();
		u.userId = String.valueOf(100000000000000000L + Long.parseLong(nextId("user")));
		u.userName = userName;
		users.put(u.userId, u);
		return u;
	}

	public User userByName(String userName) {
		for (User u : users.values()) {
			if (userName != null && userName.equals(u.userName)) {
				return u;
			}
		}
		return null;
	}

	/** The user whose current, unexpired token this is; null for an unknown or expired token. */
	public User userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (token.equals(u.token)) {
				return System.currentTimeMillis() < u.tokenExpiry ? u : null;
			}
		}
		return null;
	}

	/** A new login replaces the user's token, so a session on another device ends. */
	public void issueToken(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		u.token = sb.toString();
		u.tokenExpiry = System.currentTimeMillis() + tokenLifeMillis;
	}

	/** "Sends" a six-digit code: keeps it for the number and prints it, as no SMS gateway is here. */
	public String sendCode(String mobile, String how) {
		String code = String.format("%06d", random.nextInt(1000000));
		sentCodes.put(mobile, code);
		verified.remove(mobile);
		System.out.println("[backend] " + how + " code for " + mobile + ": " + code);
		return code;
	}

	public boolean checkCode(String mobile, String code) {
		boolean ok = code != null && code.equals(sentCodes.get(mobile));
		if (ok) {
			verified.put(mobile, Boolean.TRUE);
		}
		return ok;
	}
}

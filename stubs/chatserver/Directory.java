package chatserver;

import java.util.List;

/**
 * What the chat servers ask the app's backend about users: who someone is (nickname, avatar), whom
 * they count as friends, and who belongs to a circle. Read-only. A method answers null when the
 * backend doesn't know; the server then answers the IQ that needed it with an error.
 */
public interface Directory {
	/** A user as rosters show them. */
	class Person {
		public final String uid;
		public final String nickname;
		public final String avatar;

		public Person(String uid, String nickname, String avatar) {
			this.uid = uid;
			this.nickname = nickname;
			this.avatar = avatar;
		}
	}

	/** The user with this id, or null for an unknown one. */
	Person person(String uid);

	/** The ids of the user's friends, or null when friendships aren't known. */
	List<String> friends(String uid);

	/** The ids of a circle's members, or null when the circle isn't known. */
	List<String> circleMembers(String circleId);
}

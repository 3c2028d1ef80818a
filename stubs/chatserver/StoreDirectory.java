package chatserver;

import java.util.List;

import backend.Store;

/**
 * The Directory the chat servers use beside the backend replacement in one JVM: users' nicknames
 * and avatars come from the backend's Store. The Store keeps no friendships or circles yet, so
 * those two answers are "not known" (null) and the IQs that need them get an error.
 */
public class StoreDirectory implements Directory {
	private final Store store;

	public StoreDirectory(Store store) {
		this.store = store;
	}

	@Override
	public Person person(String uid) {
		synchronized (store) {
			Store.User u = uid == null ? null : store.users.get(uid);
			return u == null ? null : new Person(u.userId, u.nickName, u.avatar);
		}
	}

	@Override
	public List<String> friends(String uid) {
		return null;
	}

	@Override
	public List<String> circleMembers(String circleId) {
		return null;
	}
}

/*
 * Loads contacts on its own thread and then broadcasts the contact-update action; any exception is
 * printed and nothing is broadcast.
 */
package lww.elvoto.App;

import app.elvoto.utils.ContactUtil;

class ContactUpdateThread extends Thread {
	final App app;

	ContactUpdateThread(App app) {
		this.app = app;
	}

	@Override
	public void run() {
		try {
			ContactUtil.getInstance().loadContacts(
					app.getApplicationContext());
			app.sendAction("lww.elvoto.contact.update");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

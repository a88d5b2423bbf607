/*
 * Keeps one PhoneBook and stores it as JSON under one key of a private SharedPreferences file;
 * loadCache merges the stored entries in and saveCache writes them back.
 */
package net.zalvovan.m.platform.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.platform.storage.data.PhoneBook;

public class CacheStorage {
	private static final String SETTING_FILENAME = "CACHE";
	private static final String PHONE_BOOK_KEY = "PHONE_BOOK";

	private SharedPreferences preference;
	private PhoneBook phoneBook;

	public CacheStorage(Context context) {
		preference = context.getSharedPreferences(SETTING_FILENAME, 0);
		phoneBook = new PhoneBook();
	}

	public PhoneBook getPhoneBook() {
		return phoneBook;
	}

	public void loadCache(Context context) {
		String users = preference.getString(PHONE_BOOK_KEY, null);
		// With nothing stored the book stays unchanged, and setUsers adds to existing entries
		// without clearing them.
		if (users != null)
			phoneBook.setUsers(users);
	}

	public void saveCache(Context context) {
		SharedPreferences.Editor editor = preference.edit();
		String users = phoneBook.getUsers();

		if (users == null)
			editor.remove(PHONE_BOOK_KEY);
		else
			editor.putString(PHONE_BOOK_KEY, users);

		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}

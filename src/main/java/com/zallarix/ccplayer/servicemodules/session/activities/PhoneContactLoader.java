/*
 * Background job that fills the phone friend screen. It may first show cached contacts, then reads
 * numbers from the activity's cursor, sends them to the server and hands the sorted result to the
 * UI. It changes the UI only through tasks posted with runOnUiThread, and any throwable ends in
 * the fail task. It shares sortIndex, searchText, loadedFlag, hasLoaded and the cursor with the
 * activity; searchText is appended to and is never reset here.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.session.models.PhoneContact;
import com.zallarix.ccplayer.servicemodules.session.models.TelInfoList;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.AppCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;

class PhoneContactLoader implements Runnable {

	final PhoneFriendActivity activity;

	PhoneContactLoader(PhoneFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (activity.showAll) {
				// showAll is cleared at once, so the cache is shown only on a run that finds it
				// set.
				activity.showAll = false;
				ArrayList<PhoneContact> cachePhones = AppCache.getPhoneFriends();
				if (cachePhones != null && cachePhones.size() > 0) {
					for (int i = 0; i < cachePhones.size(); i++) {
						// sortIndex grows by one for each cached contact with status 1; a server
						// result later overwrites it.
						if (cachePhones.get(i).status == 1) {
							activity.sortIndex++;
						}
					}
					activity.loadedFlag = true;
					activity.runOnUiThread(new PhoneContactAddTask(this, cachePhones));
				}
			}

			// A null cursor counts as zero rows and takes the empty path, which clears the cache
			// even if it was just shown.
			int count = activity.cursor != null ? activity.cursor.getCount() : 0;
			if (count <= 0) {
				activity.runOnUiThread(new PhoneContactEmptyTask(this));
			} else {
				ArrayList<PhoneContact> datas = new ArrayList<PhoneContact>();
				while (activity.cursor != null && activity.cursor.moveToNext()) {
					PhoneContact pc = new PhoneContact();
					// Every non-digit is stripped first, so "+1 (23) 45" becomes "12345" before
					// matching.
					pc.phoneNum = activity.cursor.getString(activity.cursor.getColumnIndex(PhoneFriendActivity.PROJECTION[1]))
							.replaceAll("[^0-9]", "");
					Matcher m = activity.phonePattern.matcher(pc.phoneNum);
					// Rows whose digits don't match phonePattern are dropped, and only the first
					// match is kept as the number.
					if (m.find()) { // find phone number
						pc.phoneNum = m.group(0);// 匹配第一组 数字
						pc.name = activity.cursor.getString(activity.cursor.getColumnIndex(PhoneFriendActivity.PROJECTION[2]));
						// Builds a comma list, for example "111,222," for two numbers.
						activity.searchText += pc.phoneNum + ",";
						datas.add(pc);
					}
				}// end while(cursor.moveToNext())

				activity.cursor.close();

				if (!TextUtils.isEmpty(activity.searchText)) {
					// Drops the trailing comma and adds brackets, so "111,222," becomes
					// "[111,222]". If searchText is still empty, no server call is made.
					activity.searchText = "[" + activity.searchText.substring(0, activity.searchText.length() - 1) + "]";

					TelInfoList tif = null;
					// This request blocks the worker thread; a null result means failure.
					tif = ApiRequests.queryContacts(activity, activity.searchText, datas);

					if (tif == null) {
						activity.runOnUiThread(new PhoneContactLoadFailTask(this));
					} else {
						// The server's friend count replaces the count made from the cache.
						activity.sortIndex = tif.getFriend();
						activity.hasLoaded = true;
						ArrayList<PhoneContact> nContacts = tif.getData();
						// Sorted here, off the UI thread, before the replace task swaps the list.
						Collections.sort(nContacts, activity.new ContactComparator());
						activity.runOnUiThread(new PhoneContactReplaceTask(this, nContacts));
					}
				} else {
					activity.runOnUiThread(new PhoneContactSucceedTask(this));
				}

			}
		} catch (Throwable e) {
			// Errors from the cursor, the parsing or the network are logged when logging is on and
			// then reported as a failure.
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
			activity.runOnUiThread(new PhoneContactFailTask(this));
		}
	}
}

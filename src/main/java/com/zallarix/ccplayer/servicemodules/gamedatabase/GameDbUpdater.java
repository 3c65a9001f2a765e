/*
 * GameDbUpdater drives the update of one game database folder, named by id, over HTTP GET requests
 * made with OkGo: it fetches version.ini and patch.ini under a base URL, queues one download per
 * patch, and hands the finished set to PatchUnzipTask. Results come back asynchronously through
 * VersionCallback, PatchListCallback and PatchDownloadListener rather than as return values, and
 * the listener calls unpackPatches once every patch is marked downloaded.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Patch;
import com.lzy.okgo.e.f;

import java.util.List;

public class GameDbUpdater {


	public static String getBaseUrl() {
		// kxzd.api.base (the local stand-in server) serves the database downloads too
		String base = System.getProperty(com.zallarix.ccplayer.api.ApiUrls.BASE_PROPERTY);
		// A set system property wins and gets /wjwap appended, e.g. base X gives X/wjwap;
		// otherwise the fixed default is used.
		return base != null ? base + "/wjwap" : "http://dl.gamedata.example/wjwap";
	}

	public static String getVersionUrl(String id) {
		return getBaseUrl() + "/" + id + "/version.ini";
	}

	public static void requestVersion(String id) {
		com.lzy.okgo.OkGo.get(GameDbUpdater.getVersionUrl(id))
				.execute(new VersionCallback());
	}

	public static String getPatchUrl(String id) {
		return getBaseUrl() + "/" + id + "/patch.ini";
	}

	public static void requestPatchInfo(String id) {
		com.lzy.okgo.OkGo.get(getPatchUrl(id))
				.execute(new PatchListCallback());
	}

	public static void downloadPatches(String id, List<Patch>patches) {

		// Returning early matters: the listener treats a list with no undownloaded patch as
		// complete, so an empty list would otherwise lead straight to unpacking.
		if(patches == null || patches.isEmpty()) {
			return;
		}

		PatchDownloadListener downloadListener = new PatchDownloadListener(patches, id);

		for (Patch patch : patches) {
			// Accept-Encoding identity asks the server for the raw bytes, so the saved file is the
			// zip itself rather than a compressed transfer of it.
			f request = com.lzy.okgo.OkGo.get(patch.url).headers("Accept-Encoding", "identity");
			// The file name is id plus version plus .zip, e.g. id 12 and version 3 give 123.zip;
			// PatchUnzipTask rebuilds this exact name, so the two must change together. One
			// listener is shared by every patch in the set.
			com.lzy.okserver.download.d.a().a(id + patch.version + ".zip", patch.version, request, downloadListener);
		}
	}

	public static void unpackPatches(String id, List<Patch> patches) {
		AppContext.getInstance().executeTask(new PatchUnzipTask(patches, id));
	}

}

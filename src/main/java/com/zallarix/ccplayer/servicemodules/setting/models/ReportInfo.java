package com.zallarix.ccplayer.servicemodules.setting.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.sendsystem.UploadImageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A report as ReportUploadTask sends it: what is reported (type, toid), why (reason), the user's
 * text and photos, and the reported user (touid, 0 when none).
 */
public class ReportInfo {
	public int uid;
	public String token;
	public int type;
	public int toid;
	public String reason;
	public String contents;
	public Integer touid;
	public ArrayList<PicUrl> photoPaths;

	public ReportInfo(int uid, String token, int type, int toid, String reason, String contents,
			Integer touid, ArrayList<PicUrl> photoPaths) {
		this.uid = uid;
		this.token = token;
		this.type = type;
		this.toid = toid;
		this.reason = reason;
		this.contents = contents;
		this.touid = touid;
		this.photoPaths = photoPaths;
	}

	/**
	 * The uploaded image paths as a JSON array string, in list order.
	 */
	public String createSendContent(List<UploadImageItem> paths) {
		JSONArray pictures = new JSONArray();
		for (UploadImageItem item : paths) {
			pictures.put(item.getImagePath());
		}
		return pictures.toString();
	}
}

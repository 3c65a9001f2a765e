/*
 * Holds one feedback submission's text, contact details, user id, IP and picture list as public
 * fields, and turns a list of uploaded images into a JSON array string of their image paths.
 */
package com.zallarix.ccplayer.servicemodules.setting.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.sendsystem.UploadImageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FeedbackInfo {
	public String content;
	// QQ号码
	public String qq;
	public String email;
	// 昵称
	public String name;
	public String url;
	public String area;
	public String extra;
	public String id;// 用户id
	public String ip;
	public ArrayList<PicUrl> photoPaths;

	public FeedbackInfo(String content, String qq, String email, String name,
			String url, String area, String extra, String id, String ip,
			ArrayList<PicUrl> picUrls) {
		super();
		this.content = content;
		this.qq = qq;
		this.email = email;
		this.name = name;
		this.url = url;
		this.area = area;
		this.extra = extra;
		this.id = id;
		this.ip = ip;
		this.photoPaths = picUrls;
	}

	/**
	 * Builds the result only from the argument, not from photoPaths. Paths keep list order, and an
	 * empty list yields "[]".
	 */
	public String createSendContent(List<UploadImageItem> paths) {
		JSONArray pictures = new JSONArray();
		for (UploadImageItem item : paths) {
			pictures.put(item.getImagePath());
		}
		return pictures.toString();
	}

}

/*
 * Converts between Post objects and cached rows. The Post constructor flattens a post into a JSON
 * string in content through packContent. getTieziFromCache rebuilds a new Post from that string,
 * taking the row id as the post's database id and the state column as its status. The static
 * lookups query TieziCacheDao and decode the row, while the two put methods wrap posts for the DAO
 * to store.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.dao.TieziCacheDao;
import com.zallarix.ccplayer.servicemodules.login.models.BaseUser;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于帖子和草稿的缓存。
 */
public class TieziCache {
	
	public int tid;

	public int gid;

	public String content;

	/**
	 * Read back through Post.Status.get. The Post constructor does not set it, so new caches keep
	 * 0.
	 */
	public int state;

	public long time;

	public String other;

	/**
	 * Row id from the database, handed on as the post's dbId.
	 */
	public int id;

	public TieziCache() {

	}

	/**
	 * tid, gid and time come straight from the post and the rest goes through packContent; id and
	 * state keep their defaults.
	 */
	public TieziCache(Post post) {
		this.tid = post.getTid();
		this.gid = post.getGId();
		this.packContent(post);
		this.time = post.getCreateTime();
		this.other = "";
	}

	/**
	 * 根据数据库id删除本地缓存帖子数据
	 * 
	 * @param id
	 *            数据库id
	 */
	public static void deleteTieziByDbId(int id) {
		TieziCacheDao.deleteById(id);
	}

	/**
	 * This and the three lookups below differ only in the DAO query they use. Each returns null
	 * when no row matches, otherwise the decoded post.
	 */
	public static Post getDraftTiezi(int id) {
		TieziCache tieziCache = TieziCacheDao.queryDraft(id);
		if (tieziCache == null) {
			return null;
		}
		return getTieziFromCache(tieziCache.content, tieziCache.id, tieziCache.state);
	}

	public static Post getSensitiveTiezi(int id) {
		TieziCache tieziCache = TieziCacheDao.querySensitiveById(id);
		if (tieziCache == null) {
			return null;
		}
		return getTieziFromCache(tieziCache.content, tieziCache.id, tieziCache.state);
	}

	public static Post getTieziByDBId(int id) {		
		TieziCache tieziCache = TieziCacheDao.queryById(id);
		if (tieziCache == null) {
			return null;
		}
		return getTieziFromCache(tieziCache.content, tieziCache.id, tieziCache.state);
	}

	/**
	 * 根据帖子tid查询帖子缓存
	 */
	public static Post getTieziByTid(int tid) {
		TieziCache tieziCache = TieziCacheDao.queryByTid(tid);
		if (tieziCache == null) {
			return null;
		}
		return getTieziFromCache(tieziCache.content, tieziCache.id, tieziCache.state);
	}

	/**
	 * Always returns a Post. If content is not a JSON object, the error is logged and the post
	 * keeps its defaults, without a dbId. The keys match packContent, except that isRead is never
	 * read back.
	 */
	public static Post getTieziFromCache(String content, int itemId, int state) {
		Post post = new Post();
		try {
			JSONObject json = new JSONObject(content);

			post.setDbId(itemId);
			post.setTid(json.optInt("t_id"));
			post.setGName(json.optString("gName"));
			post.setAuthorUid(json.optInt("t_uid"));
			post.setTitle(json.optString("t_title"));
			post.setContent(json.optString("t_content"));
			post.setCreateTime(json.optLong("t_create_time"));
			post.setUpdateTime(json.optLong("updateTime"));
			post.setElite(json.optString("t_is_elite"));
			post.setCollectId(json.optInt("collectId"));
			post.setFavour(json.optInt("ismyfavor"));
			post.setAuthorNickname(json.optString("t_author"));
			post.setAuthorAvatar(json.optString("t_author_avatar"));
			// Status comes from the row's state column, not from the JSON.
			post.setStatus(Post.Status.get(state));
			post.setCommentNum(json.optInt("t_comment_num"));
			post.setFavourNum(json.optInt("t_favor_num"));
			post.setType(json.optInt("type"));
			post.setTop(json.optInt("top"));
			post.setGId(json.optInt("gid"));
			post.setSendKey(json.optString("key"));
			post.setPictures(json.optString("t_pictures"));
			post.setAtUser(json.optJSONArray("atUser"));
			post.setIsPlusV(json.optInt("isplusv"));
			post.setDocType(json.optInt("docType"));
			post.setPvs(json.optInt("pvs"));
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}

		return post;
	}

	/**
	 * 将缓存列表转换为帖子列表
	 * 
	 * @param cacheList
	 * @return
	 */
	public static ArrayList<Post> getTieziFromCache(ArrayList<TieziCache> cacheList) {
		// Keeps the input order, one post per cache entry.
		ArrayList<Post> list = new ArrayList<Post>();
		for (int i = 0; i < cacheList.size(); i++) {
			list.add(getTieziFromCache(cacheList.get(i).content, cacheList.get(i).id, cacheList.get(i).state));
		}
		return list;
	}

	/**
	 * Synchronized on the class, so two calls never build and save their batches at the same time;
	 * the gid goes to the DAO with the batch.
	 */
	public synchronized static void putTieziCache(List<Post> list, int gid) {
		ArrayList<TieziCache> caches = new ArrayList<TieziCache>();

		for (Post post : list) {
			caches.add(new TieziCache(post));
		}
		
		TieziCacheDao.saveAll(caches, gid);
	}

	/**
	 * Returns whatever TieziCacheDao.save returns for the new row.
	 */
	public static int putTieziToCache(Post post, int status) {
		TieziCache cache = new TieziCache(post);
		return TieziCacheDao.save(cache);
	}

	/**
	 * Assigning content is the last step, so a JSONException leaves content unchanged, null on a
	 * new object.
	 */
	public void packContent(Post post) {
		try {
			JSONObject object = new JSONObject();
			object.put("t_id", post.getTid());
			object.put("gName", post.getGName());
			object.put("t_uid", post.getAuthorUid());
			object.put("t_title", post.getTitle());
			object.put("t_content", post.getContent());
			object.put("t_create_time", post.getCreateTime());
			object.put("updateTime", post.getUpdateTime());
			object.put("t_is_elite", post.getElite());
			object.put("collectId", post.getCollectId());
			object.put("ismyfavor", post.getFavour());
			object.put("t_author", post.getAuthorNickname());
			object.put("t_author_avatar", post.getAuthorAvatar());
			object.put("t_comment_num", post.getCommentNum());
			object.put("t_favor_num", post.getFavourNum());
			object.put("top", post.getTop());
			// Stored as a nested array, while getTieziFromCache reads it back with optString, so
			// setPictures receives the array's text.
			object.put("t_pictures", post.picturesToJsonArray());
			object.put("atUser", packUser(post.getAtUsers()));
			object.put("gid", post.getGId());
			object.put("isRead", post.getRead());
			object.put("key", post.getSendKey());
			object.put("type", post.getType());
			object.put("isplusv", post.getIsPlusV());
			object.put("docType", post.getDocType());
			object.put("pvs", post.getPvs());
			this.content = object.toString();
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
	}

	/**
	 * Keeps only each picture's URL string, in list order.
	 */
	public JSONArray packPic(List<PicUrl> pics) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < pics.size(); i++) {
			array.put(pics.get(i).getUrl());
		}
		return array;
	}

	/**
	 * Null or empty input gives an empty array. Otherwise each user becomes one object with uid
	 * and nickname, the shape read back as atUser.
	 */
	public JSONArray packUser(List<BaseUser> user) {
		JSONArray array = new JSONArray();
		if (user != null && user.size() != 0) {
			for (BaseUser user2 : user) {
				JSONObject object = new JSONObject();
				try {
					object.put("uid", user2.getUid());
					object.put("nickname", user2.getNickname());
				} catch (JSONException e) {
					if (AppLogger.isLogEnabled()) {
						AppLogger.logWarnWithTrace("HomeActivity", e);
					}
				}
				array.put(object);
			}
		}
		return array;
	}
}

/*
 * Defines the integer codes for notification actions and for the news categories they belong to,
 * as plain constants with no behaviour.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

/**
 * Action codes cluster by source: 11 to 14 for the game hub, 21 to 27 and 31 to 42 for tieba and
 * post events, 53 for a recommended article, 61 to 63 for the photo wall and 71 to 72 for
 * articles, with 0 for the count. The TYPE values 1 to 4 form a separate category set, and no
 * value is repeated across the listed constants.
 */
public class NewsType {

	/**
	 * 动态消息数量
	 */
	public static final int ACTION_NEWS_COUNT = 0;

	/**
	 * 游戏天地喜欢
	 */
	public static final int ACTION_GAME_HUB_FAVOR = 14;
	/**
	 * 游戏天地评论
	 */
	public static final int ACTION_GAME_HUB_COMMENT = 13;
	/**
	 * 游戏天地回复
	 */
	public static final int ACTION_GAME_HUB_REPLY = 12;
	/**
	 * 游戏天地动态
	 */
	public static final int ACTION_GAME_HUB_TRENDS = 11;

	/**
	 * 精品内容喜欢
	 */
	public static final int ACTION_ARTICLE_FAVOR = 71;
	/**
	 * 精品内容回复
	 */
	public static final int ACTION_ARTICLE_REPLY = 72;
	/**
	 * 图片墙喜欢
	 */
	public static final int ACTION_PHOTO_WALL_FAVOR = 61;
	/**
	 * 图片墙内容评论
	 */
	public static final int ACTION_PHOTO_WALL_COMMENT = 62;
	/**
	 * 图片墙回复
	 */
	public static final int ACTION_PHOTO_WALL_REPLY = 63;

	/**
	 * 贴吧回复
	 */
	public static final int ACTION_TIEBA_REPLY = 22;
	/**
	 * 贴吧评论回复
	 */
	public static final int ACTION_TIEBA_COMMENT = 21;
	/**
	 * 贴吧喜欢
	 */
	public static final int ACTION_TIEBA_FAVOR = 23;
	/**
	 * 贴吧管理员提升 超级管理员
	 */
	public static final int ACTION_TIEBA_ADMIN_SUCCESS = 37;
	
	/**
	 * Sits between the admin success code 37 and the reject code 39, and carries no description of
	 * its own.
	 */
	public static final int ACTION_TIEBA_ADMIN_CANCEL = 38;
	/**
	 * 管理员拒绝
	 */
	public static final int ACTION_TIEBA_ADMIN_REJECT = 39;

	/**
	 * @ 用户动态
	 */
	public static final int ACTION_TIEBA_S_ATUSER = 24;

	/**
	 * @ 楼主动态
	 */
	public static final int ACTION_TIEBA_L_ATUSER = 25;

	/**
	 * 收藏
	 */
	public static final int ACTION_SHOUCHANG = 26;
	/**
	 * 回复回复
	 */
	public static final int ACTION_TIEBA_REPLY_TO_REPLY = 27;
	
	/**
	 * 推荐文章
	 */
	public static final int ACTION_RECOMMEND_ARTICAL = 53;
	
	/**
	 * 贴子申请审核通过
	 */
	public static final int ACTION_TIEZI_APPLY_SUCCESS = 40;
	/**
	 * 贴子申请审核被拒绝
	 */
	public static final int ACTION_TIEZI_APPLY_DENY = 41;
	/**
	 * 贴子接受辅助工具
	 */
	public static final int ACTION_TIEZI_ACCEPT_AUXILIARY_TOOL = 42;	
	/**
	 * 贴吧被设置为精华
	 */
	public static final int ACTION_TIEBA_SET_ELITE = 32;
	/**
	 * 贴吧被设置为置顶
	 */
	public static final int ACTION_TIEBA_TOP = 31;
	/**
	 * 贴子申请为精华
	 */
	public static final int ACTION_TIEBA_APPLY_FOR_ELITE = 36;
	/**
	 * 楼主贴被删
	 */
	public static final int ACTION_TIEBA_SUBJECT_TIEZI_DEL = 33;
	/**
	 * 楼层照被删
	 */
	public static final int ACTION_TIEBA_FLOOR_TIEZI_DEL = 34;
	/**
	 * 楼层回复被删
	 */
	public static final int ACTION_TIEBA_REPLY_DEL = 35;
	

	/**
	 * 游戏天地
	 */
	public static final int TYPE_GAME_TREND_NEWS = 1;
	/**
	 * 贴吧
	 */
	public static final int TYPE_TIEBA_TREND_NEWS = 2;
	/**
	 * 图片墙
	 */
	public static final int TYPE_PHOTO_WALL_NEWS = 3;
	/**
	 * 精品内容动态
	 */
	public static final int TYPE_ARTICAL_NEWS = 4;
	
}

/*
 * Sends a group search request as protocol 0x477 and posts the reply on the EventBus as a list of
 * search items. Callers use the single shared instance. search or searchWithOptions stores the
 * query in fields and calls send(), which leads to fillBuffer writing those fields in a fixed
 * order. parseResponse reads one record per group and posts whatever list it collected, even if
 * reading stopped part way.
 */
package com.zallarix.ccplayer.socket.group;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.dto.SearchItemList;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupApply;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;
import com.zallarix.util.PinyinUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 查找群 0x477
 */
public class GroupApplyQueryProtocol extends Protocol {
	public static int protocolId = 0x477; // 1143

	private static GroupApplyQueryProtocol instance;

	private int userId;
	private String keyword;
	private byte searchType;
	private int offset;
	private byte sortType;
	private int limit;
	private byte flag;

	private GroupApplyQueryProtocol(int protocolId) {
		super(protocolId);
	}

	public static GroupApplyQueryProtocol getInstance() {
		if (instance == null) {
			instance = new GroupApplyQueryProtocol(protocolId);
		}
		return instance;
	}

	/**
	 * Fixes the limit at 0 and the flag at 3, so only key, search type, offset and sort type vary.
	 */
	public void search(String key, byte searchType, int sourceOffset, byte sortType) {
		searchWithOptions(key, searchType, sourceOffset, sortType, 0, (byte) 3);
	}

	public void searchWithOptions(
			String key,
			byte searchType,
			int sourceOffset,
			byte sortType,
			int limit,
			byte flag) {
		
		// The query is kept in the shared instance's fields because fillBuffer takes no arguments
		// and reads it from there.
		this.keyword = key;
		this.searchType = searchType;
		this.offset = sourceOffset;
		this.sortType = sortType;
		this.limit = limit;
		this.flag = flag;
		
		send();
	}

	@Override
	public void parseResponse(ReceiveBuffer receive) {
		ArrayList<ISearchItemModel> models = new ArrayList<>();
		try {
			// The leading int and short are read only to skip them; the group count that follows
			// is a single byte.
			receive.getInt(); 
			receive.getShort();
			byte listSize = receive.getByte();
			for (int i = 0; i < listSize; i++) {
				final GroupApply info = new GroupApply();
				info.gId = receive.getInt();
				info.name = receive.getUtf8String();
				info.owner = receive.getInt();
				info.owner_nick = receive.getUtf8String();
				info.type = receive.getByte();
				info.iconfile = receive.getUtf8String();
				info.intro = receive.getUtf8String();
				info.validate = receive.getByte();
				info.cur_num = receive.getShort();
				info.max_num = receive.getShort();
				// The index letter comes from the name's pinyin. alphabet is 1 when that letter is
				// "#" and 0 for any other letter.
				info.alpha = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(info.name));
				info.alphabet = info.alpha.equals("#") ? 1 : 0;
				info.tag = receive.getInt();
				info.setSubText(Group.getTag(info.type, info.tag));
				models.add(info);
			}
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		EventBus.getDefault().post(SearchItemList.ofItems(models));
	}

	@Override
	public boolean fillBuffer(SendBuffer sender) {
		sender.putInt(userId);
		sender.putUtf8String(keyword);
		sender.putByte(searchType);
		sender.putShort(offset);
		sender.putByte(sortType);
		sender.putInt(limit);
		sender.putByte(flag);
		return true;
	}

}

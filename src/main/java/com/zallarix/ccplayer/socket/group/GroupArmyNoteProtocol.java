/*
 * Sends and receives group notes (protocol 1148): the request methods store their arguments in the
 * shared singleton fields and call send(), and fillBuffer encodes whichever sub-command and fields
 * the latest request left there. parseResponse switches on a leading sub-command byte. It turns
 * each known reply into an EventBus event: a note result pair, a detail holder, a parsed and saved
 * note list, or a status triple. Reply 4 carries a JSON array that parseNotes converts into
 * GroupArmyNote objects and stores through GroupArmyNoteDao before the list is posted.
 */
package com.zallarix.ccplayer.socket.group;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.zallarix.ccplayer.servicemodules.dao.GroupArmyNoteDao;
import com.zallarix.ccplayer.servicemodules.session.dto.ArmyDetailHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupArmyNoteList;
import com.zallarix.ccplayer.servicemodules.session.dto.IntPair;
import com.zallarix.ccplayer.servicemodules.session.dto.Triple;
import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyNote;
import com.zallarix.ccplayer.servicemodules.session.models.NsGroupArmyDetailNote;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军团公告协议<span style="color:red">(GROUP/1148)</span>
 */
public class GroupArmyNoteProtocol extends Protocol
{

	/**
	 * Lazily created single instance, so every caller shares the request fields below and a new
	 * request overwrites the previous one's values.
	 */
	private static  GroupArmyNoteProtocol instance;

	public static int protocolId = 1148;

	/**
	 * Sub-command byte written first in every request and used by fillBuffer to pick the payload
	 * layout.
	 */
	private byte requestType = 0;

	private int groupId;

	private String content;

	private int noteId;

	private int[] ids;

	private ArrayList<Integer> userIds;

	private int flagValue;

	private int detailId;

	public static GroupArmyNoteProtocol getInstance()
	{
		if (instance == null)
		{
			instance = new GroupArmyNoteProtocol(protocolId);
		}
		return instance;
	}

	private GroupArmyNoteProtocol(int id)
	{
		super(id);
	}

	/*
	 * 发送军团公告
	 */
	public void requestNotes(int gid, String cont, ArrayList<Integer> uids)
	{
		this.groupId = gid;
		this.content = cont;
		this.userIds = uids;
		requestType = 0;
		send();
	}

	public void requestNoteRead(int nid)
	{
		this.noteId = nid;
		requestType = 3;
		send();
	}

	@Override
	public void parseResponse(ReceiveBuffer readBuffer)
	{
		// The first byte picks the reply layout, and each case must read its fields in exactly the
		// wire order; an unknown value reads nothing further and posts nothing.
		byte sid = readBuffer.getByte(); // SID
		switch (sid)
		{
		case 0:
			int mid = readBuffer.getInt();
			byte flag = readBuffer.getByte();
			// Posts the returned note id together with the result flag for subscribers of IntPair.
			EventBus.getDefault().post(IntPair.of(mid, flag));
			break;
		case 2:
			// This reply is read off the buffer and dropped; no event is posted for it.
			readBuffer.getByte();
			readBuffer.getUtf8String();
			break;
		case 3:
			byte num = readBuffer.getByte();
			readBuffer.getInt();
			String notes = readBuffer.getUtf8String();
			// The remaining string is handed whole to NsGroupArmyDetailNote; the int before it is
			// skipped.
			NsGroupArmyDetailNote nsnote = new NsGroupArmyDetailNote(notes);
			EventBus.getDefault().post(ArmyDetailHolder.of(num, nsnote));
			break;
		case 4:
			readBuffer.getByte();
			String notes1 = readBuffer.getUtf8String();
			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logInfo("查询公告", notes1);
			}
			// parseNotes also writes the notes to the DAO, so the posted list and the stored rows
			// come from the same pass.
			EventBus.getDefault().post(GroupArmyNoteList.of(parseNotes(notes1)));
			break;
		case 5:
			int gid = readBuffer.getInt();
			num = readBuffer.getByte();
			flag = readBuffer.getByte();
			// The event order is gid, flag, count, while the wire order is gid, count, flag.
			EventBus.getDefault().post(Triple.of(gid, flag, num));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean fillBuffer(SendBuffer writeBuffer)
	{
		writeBuffer.putByte(requestType);
		switch (requestType)
		{
		case 0:
			writeBuffer.putInt(groupId);
			writeBuffer.putUtf8String(content);
			// The count goes out as a short ahead of the ids so the receiver knows how many ints
			// follow; userIds must be non-null for this sub-command.
			writeBuffer.putShort(userIds.size());
			for (int val : userIds)
			{
				writeBuffer.putInt(val);
			}
			break;
		case 2:
			writeBuffer.putByte((byte) ids.length);
			for (int id : ids)
			{
				writeBuffer.putInt(id);
			}
			break;
		case 3:
			writeBuffer.putInt(noteId);
			break;
		case 4:
			writeBuffer.putInt(detailId);
		case 5:
			writeBuffer.putInt(flagValue);
		default:
			break;
		}
		return true;
	}

	/**
	 * Turns a JSON array of note objects into GroupArmyNote instances in array order and saves
	 * them all; an empty array gives an empty list that is still passed to saveAll.
	 */
	private ArrayList<GroupArmyNote> parseNotes(String notes)
	{
		SparseArray array = new SparseArray<>();
		ArrayList<GroupArmyNote> noteList = new ArrayList<GroupArmyNote>(3);
		try
		{
			// If the text is not a valid JSON array, the constructor throws, the warning is
			// logged, and an empty list is returned without saving.
			JSONArray jsonArray = new JSONArray(notes);
			int size = jsonArray.length();
			for (int i = 0; i < size; ++i)
			{
				JSONObject jObj = jsonArray.optJSONObject(i);
				// optInt gives 0 and optString gives an empty string for absent keys, so a missing
				// field yields a default value rather than an exception.
				int unread = jObj.optInt("unread");
				int user_id = jObj.optInt("uid");
				int read = jObj.optInt("read");
				int time = jObj.optInt("createtime");
				int gid = jObj.optInt("gid");
				int total = jObj.optInt("total");
				int id = jObj.optInt("id");
				String note = jObj.optString("note");
				GroupArmyNote noteO = new GroupArmyNote();
				ArrayMap arrayMap = (ArrayMap) array.get(noteO.note_id);
				noteO.unread = unread;
				noteO.read = read;
				noteO.total = total;
				noteO.uid = user_id;
				noteO.create_time = time;
				noteO.gid = gid;
				noteO.note_id = id;
				noteO.notice = note;
				noteList.add(noteO);
			}
			// Reached only after the array parsed, so a parse failure skips persistence.
			GroupArmyNoteDao.saveAll(noteList);
		}
		catch (JSONException e)
		{
			if (AppLogger.isLogEnabled())
			{
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return noteList;
	}

	public void requestNoteDetail(int nid)
	{
		requestType = 4;
		detailId = nid;
		send();
	}

	public void requestNoteStatus(int gid)
	{
		requestType = 5;
		flagValue = gid;
		send();
	}

}

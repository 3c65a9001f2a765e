/*
 * Consumes the self-info packet field by field and keeps only the optional trailing status byte,
 * in a public field. Debug builds also time the span since the last connect mark.
 */
package com.zallarix.ccplayer.socket.protocol.handlers;

import com.zallarix.ccplayer.socket.core.NodeServer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;
import com.zallarix.util.stats.PerfStats;

public class SelfInfoProtocol extends Protocol {

	/**
	 * socket协议号
	 */
	public static int protocolId = 0x205;

	private static SelfInfoProtocol instance ;
    /**
     * Keeps its previous value, initially 0, when the packet ends before the status byte, because
     * that read failure is swallowed.
     */
    public int status = 0;
	private SelfInfoProtocol(int protocolId) {
		super(protocolId);
	}

	public static SelfInfoProtocol getInstance(){
		if (instance==null){
			instance = new SelfInfoProtocol(protocolId);
		}
		return instance;
	}

	@Override
	public void parseResponse(ReceiveBuffer buffer) {
		// These GBK strings and numbers are read and discarded only to reach the status byte, so
		// their order and widths must match the wire layout.
		buffer.getGbkString();

		buffer.getGbkString();

		buffer.getGbkString();

		buffer.getByte();

		buffer.getShort();

		buffer.getGbkString();

		buffer.getInt();

		buffer.getGbkString();
        // the status byte is optional; a failed read is ignored
        try {
            status = buffer.getByte();
        }catch (Exception e){

        }


        if (AppLogger.isDebugEnabled()) {
            final long shortMillis = System.currentTimeMillis() - NodeServer.lastConnectTime;
            if (AppLogger.isLogEnabled()) {
                AppLogger.logInfo("HomeActivity", "NsSelfInfoProtocol 接收个人信息 耗时 ：" + shortMillis);
            }
            NodeServer.lastConnectTime = System.currentTimeMillis();
            PerfStats.getInstance().record(8, shortMillis);
        }
	}

	@Override
	public boolean fillBuffer(SendBuffer buffer) {
		// Returns true without writing anything into the buffer.
		return true;
	}

}

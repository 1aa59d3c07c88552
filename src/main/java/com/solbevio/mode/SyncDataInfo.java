package com.solbevio.mode;

/**
 * 同步日志 (a row of cs_sync_log: the synced window and the server's lastsync for one role).
 */
public class SyncDataInfo {
	private int role_id;
	private int account_id;
	private long start;
	private long end;
	/**
	 * A long like JsonRoleDataIdInfo.lastsync, so the server's value is stored without narrowing.
	 */
	private long lastsync;

	public int getRole_id() { return role_id; }
	public void setRole_id(int role_id) { this.role_id = role_id; }
	public int getAccount_id() { return account_id; }
	public void setAccount_id(int account_id) { this.account_id = account_id; }
	public long getStart() { return start; }
	public void setStart(long start) { this.start = start; }
	public long getEnd() { return end; }
	public void setEnd(long end) { this.end = end; }
	public long getLastsync() { return lastsync; }
	public void setLastsync(long lastsync) { this.lastsync = lastsync; }
}

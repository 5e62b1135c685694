package com.baidu.mobile.appmon;

/**
 * Result of BtimePinger.pingBtime: the clock offset to the time server and the round-trip delay,
 * both in ms.
 */
public class PingResult {
	public long offset;
	public long delay;
}

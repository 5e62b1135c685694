/*
 * Turns native DNS and socket hook events into NetResultRecord entries in a shared list, and
 * rebuilds HTTP request/response pairs from the captured bytes. onDnsEvent and onSocketEvent
 * convert second/microsecond timestamps into corrected microseconds. onSocketEvent then branches
 * on the event type: connect events append new records, and later events find the newest matching
 * open record to add timing, errors, SSL marks or per-chunk NetResults through buildNetResult. The
 * static processResult consumes those NetResults per record, runs the bytes through HttpParser,
 * parks unfinished request and response builders on the record with setPending, and queues
 * finished ones with addRequest and addResponse.
 */
package welvilio.netevent;

import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.sdk.proto.PBSDKData;

import welvilio.com.welvilio.agent.android.IdHash;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateCollector;
import welvilio.com.welvilio.agent.android.util.ConfigStore;
import welvilio.http.HttpParser;
import welvilio.http.ParseState;
import welvilio.lifecycle.LifecycleManager;
import welvilio.logging.LogConfig;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;
import welvilio.record.NetResultRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class NetEventHandler {
	
	private static Logger logger = LoggerFactory.getLogger();

	//时间戳
	private long baseTimeUs = 0;

	/**
	 * Synchronized list of NetResultRecord objects, appended at the end. Most lookups scan from
	 * the end, so the newest matching record wins; findRecord scans from the front instead.
	 */
	public List resultList;

	private int eventCount = 1;
	/**
	 * Held around the appends in onDnsEvent and in the connect branch, and around the whole
	 * socket-error branch; other branches read the list without it.
	 */
	public Lock resultLock = new ReentrantLock();
	/**
	 * Counts socket events that arrive with error code 101; those events are logged and dropped
	 * before any record lookup.
	 */
	private int errorCount101 = 0;

	/**
	 * The list must exist before the three watchers are built, because each of them receives this
	 * handler.
	 */
	public NetEventHandler(){
		resultList = Collections.synchronizedList(new ArrayList());

		new ConnectionWatcher(this);
		new TimeoutWatcher(this);
		new SocketDataWatcher(this);
	}

	/**
	 * Fills the response builder from the parser's raw bytes and returns the status code. It
	 * returns 0 when no status line is found or an exception is swallowed, and it returns 100
	 * without setting an error id or a header. Otherwise the status code becomes the error id.
	 */
	private static int parseHttpResponse(PBSDKData.NetResult.Builder builder, HttpParser parser, PBSDKData.NetResult result, boolean checkLength) {
		int statusCode = 0;
		if (result != null) {
			builder.setEndTimeUs(result.getEndTimeUs());
			builder.setSubErrorId(result.getErrorId());
		}
		builder.setResponseDataSize(parser.getDataSize());
		try {
			String str = new String(parser.buffer.data, "utf-8");
			// locate the status line
			int k = str.indexOf("TTP/1.1 ");
			// Only HTTP/1.1 status lines match. A normal line starting with "HTTP/1.1 " matches at
			// index 1, so a result of 0 means the buffer begins at "TTP" or has no match, and both
			// cases return 0.
			if (k <= 0) {
				return statusCode;
			}
			try {
				// Drops the bytes before the 'H' so that the status line leads the string given to
				// parseStatusCode.
				if (k > 1) {
					str = str.substring(k - 1);
				}
				statusCode = HeaderUtil.parseStatusCode(str);
				if (statusCode == 100) {
					return statusCode;
				}
				builder.setErrorId(statusCode);
				// The stored header text is capped at 8192 characters.
				if (str.length() > 8192) {
					builder.setResponseHeader(str.substring(0, 8192));
				} else {
					builder.setResponseHeader(str);
				}
			} catch (NumberFormatException e) {
				logger.error("exception occured while parsing stateCode, header : " + str);
			}
			if (checkLength) {
				int contentLength;
				try {
					str = HeaderUtil.getHeaderValue("content-length", str.toLowerCase());
					// A missing or empty Content-Length counts as 0, which can never trigger the
					// truncation flag.
					if ((str == null) || (str.equals(""))) {
						str = "0";
					}
					contentLength = Integer.parseInt(str);
					// Body bytes equal the total response size minus the header length. For
					// example, 600 total bytes with a 200-byte header leave 400 body bytes; a
					// Content-Length of 1000 is larger, so error 643 is set. A body of 0 bytes is
					// never flagged.
					k = builder.getResponseDataSize() - parser.getHeaderLength();
					// body shorter than announced content-length
					if ((contentLength > k) && (k > 0)) {
						builder.setErrorId(643);
					}
				} catch (NumberFormatException e) {
				}
			}
			return statusCode;
		} catch (Exception e) {
		}
		return statusCode;
	}

	/**
	 * Walks from the oldest record forward. It matches an open record on socket id; when port > 0
	 * any such record qualifies, otherwise ip must be <= 0 or equal the record's getSocket().
	 * onSocketEvent passes the remote port as ip.
	 */
	private static NetResultRecord findRecord(int sockId,int port, int ip, List list) {
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			NetResultRecord record = (NetResultRecord) iterator.next();
			if ((sockId == record.getSocketId())
					&& (!record.isClosed())
					&& ((port > 0) || (ip <= 0) || (ip == record.getSocket()))) {
				return record;
			}
		}
		return null;
	}

	/**
	 * Newest open record first. A positive port is compared with the record's local port;
	 * otherwise a positive socket must equal getSocket(). A null list gives null.
	 */
	private static NetResultRecord findRecordBySocket(int port, int socket , List resultList) {
		if (resultList == null)
			return null;
		int i = resultList.size() - 1;
		for (; i >= 0; i--) {
			NetResultRecord record = (NetResultRecord) resultList.get(i);
			if ((!record.isClosed()) && 
					((port > 0) ? port == record.getLocalPort() : socket > 0 && socket == record.getSocket()))  {
				return record;
			}
		}
		return null;
	}
	
	/**
	 * Used when marking a connection as SSL: it picks the newest open, non-SSL record on this
	 * local port that has a connect builder.
	 */
	private static NetResultRecord findRecordByPort(int port, List resultList) {
		for (int i = resultList.size() - 1; i >= 0; i--) {
			NetResultRecord result = (NetResultRecord) resultList.get(i);
			if ((port == result.getLocalPort()) && (!result.isClosed())
					&& (result.getConnectBuilder() != null) && (!result.isSsl()))
				return result;
		}
		return null;
	}

	/**
	 * Marks the record's connect phase finished and hands a per-chunk NetResult to
	 * record.addResult. dataType is 0 for sent bytes, 1 for received bytes, 2 for a client close,
	 * 3 for a server close and 4 for a socket error. Cases 0 and 1 read the record's connect
	 * builder.
	 */
	private static PBSDKData.NetResult buildNetResult(NetResultRecord record,
			int dataType, int errorCode, byte[] content, int dataSize,
			long start, long end, boolean isBackground) {
		record.connectFinished = true;
		PBSDKData.NetResult.Builder builder = PBSDKData.NetResult.newBuilder();
		// For dataTypes 2 to 4 no case runs, so the start and end arguments are not copied and
		// only the error fields and the background flag are set.
		switch (dataType) {
		default:
			break;
		case 0:
			builder.setRequestDataSize(dataSize);
			builder.setStartTimeUs(start);
			builder.setEndTimeUs(end);
			builder.setSsltimeUs(record.getConnectBuilder().getSsltimeUs());
			builder.setLocalIp(record.getConnectBuilder().getLocalIp());
			builder.setLocalport(record.getConnectBuilder().getLocalport());
			builder.setTargetIp(record.getConnectBuilder().getTargetIp());
			builder.setTargetPort(record.getConnectBuilder().getTargetPort());
			builder.setConnectTimeUs(record.getConnectBuilder().getConnectTimeUs());
			builder.setDevState(record.getConnectBuilder().getDevStateBuilder());
			break;
		case 1:
			builder.setResponseDataSize(dataSize);
			builder.setStartTimeUs(start);
			builder.setEndTimeUs(end);
			builder.setLocalIp(record.getConnectBuilder().getLocalIp());
			builder.setLocalport(record.getConnectBuilder().getLocalport());
			builder.setTargetIp(record.getConnectBuilder().getTargetIp());
			builder.setTargetPort(record.getConnectBuilder().getTargetPort());
			builder.setConnectTimeUs(record.getConnectBuilder().getConnectTimeUs());
		}
		builder.setErrorId(IdHash.toErrorId(errorCode, 600));
		builder.setSubErrorId(errorCode);
		builder.setIsBackground(isBackground);
		// The raw bytes are passed on only when the record keeps content; otherwise addResult gets
		// null.
		if ((content != null) && (record.keepsContent()))
			return record.addResult(dataType, builder.build(), content);
		return record.addResult(dataType, builder.build(), null);
	}

	public static String formatIp(long ipv4) {
		long octet1 = 0xFF & ipv4;
		long octet2 = 0xFF00 & ipv4;
		long octet3 = 0xFF0000 & ipv4;
		// 0xFF000000 is an int literal, so it is sign-extended when widened to long and octet4 can
		// hold bits above 32; the 0xFF mask after the shift keeps one byte.
		long octet4 = 0xFF000000 & ipv4;

		// ipHex is the byte-reversed value, 0xC0A80001 for the example above, and it appears only
		// in the debug log.
		long ipHex = octet1 << 24 | octet2 << 8 | octet3 >> 8 | 0xFF & octet4 >> 24;
		String ipStr = octet1 + "." + (octet2 >> 8) + "." + (octet3 >> 16) + "."
				+ (0xFF & octet4 >> 24);
		if(LogConfig.debugEnabled){
			logger.debug("ipHex : " + Long.toHexString(ipHex) + " -- ipStr : "
				+ ipStr);
		}
		return ipStr;
	}

	/**
	 * Builds the URL from the request line's second token. On any exception, such as a header
	 * without CRLF or a request line with fewer than two tokens, it logs and returns null.
	 */
	private static String parseRequestUrl(String reqHeader, String reqHost,
			boolean https) {
		
		String url = null;
		
		try {
			String reqLine = reqHeader.substring(0, reqHeader.indexOf("\r\n"));

			String[] reqInfo = null;

			if (reqLine != null)
				reqInfo = reqLine.split(" ");

			if (reqInfo != null) {
				String uri = reqInfo[1];

				// A CONNECT request yields an empty URL rather than null, so fillRequestInfo still
				// sets it.
				if (reqInfo[0].toLowerCase().equals("connect")) {
					url = "";
				}
				else if (uri.startsWith("http://") || uri.startsWith("https://")) {
					url = uri;
				} else if (reqHost != null && reqHost.trim().length() > 0) {
					String prefix = https ? "https://" : "http://";

					if (uri.startsWith("/"))
						url = prefix + reqHost + uri;
					else
						url = prefix + reqHost + "/" + uri;
				} else {
					url = uri;
				}
			}
		} catch (Exception e) {
			logger.error("exception occured while parsing request address, header : "
							+ reqHeader);
		}
		return url;
	}
	
	/**
	 * Routes plain TCP and UDP received data to the newest matching record as a dataType 1 result.
	 */
	private void handleReceive(int port, int socket, int dataSize, int errorCode, byte[] data, long start, long end, List list , boolean isBackGround) {
		if (list == null || list.size() == 0) {
			logger.debug(socket + "socketId,receive data, can not find result record.." + "localPort:" + port);
			return;
		}
		NetResultRecord record = findRecordBySocket(port, socket, list);
		// SSL records are skipped here; their decrypted data arrives through event type 31.
		if (record != null && !record.isSsl()) {
			buildNetResult(record, 1, errorCode, data, dataSize, start, end,isBackGround);
		}
	}
	
	/**
	 * Creates a record for a UDP socket seen without a prior connect event, always with keep set
	 * to true. Callers pass data.getS() as socketId and the socket value as port.
	 */
	private void addConnectRecord(int socketId, int port, long baseTimeUs,
			int sourceIP, int sourcePort, int targetIP, int targetPort,
			int errorCode, long start, long end, List resultList) {
		PBSDKData.NetResult.Builder builder = PBSDKData.NetResult.newBuilder();
		// With type 1 and eventType 0, none of fillNetResult's timing branches run, so the connect
		// time stays unset. The builder's end time becomes start minus baseTimeUs, while the
		// record's own end time is set to end.
		fillNetResult(1, socketId, start, start
				- baseTimeUs, (int) (end - start), sourceIP, sourcePort,
				targetIP, targetPort, errorCode, builder,0);
		eventCount++;
		NetResultRecord record = new NetResultRecord(builder, port, true);
		record.setEndTimeUs(end);
		resultList.add(record);
	}
	
	/**
	 * Emits a close result and, on a clean close, marks the record closed so later lookups skip
	 * it.
	 */
	private void handleClose(int port, int socket, long end, int error, List list,
			int closeType, boolean isBackground) {
		if (list == null || list.size() == 0) {
			logger.debug(socket + "socketId,connection-close data, can not find result record.." + "localPort:" + port);
			return;
		}
		NetResultRecord record = findRecordBySocket(port, socket, list);
		if (record != null) {
			// Close time is measured from the connect start, for example 3,500,000 − 3,000,000 =
			// 500,000 µs.
			int closeTime = (int) (end - record.getConnectBuilder()
					.getStartTimeUs());
			if (closeType == 9) {
				buildNetResult(record, 2, error, null, 0, closeTime,closeTime, isBackground);
				logger.debug("client close....." + "socketId：" + socket+",close time:"+closeTime);
			} else if (closeType == 23) {
				buildNetResult(record, 3, error, null, 0, closeTime,closeTime, isBackground);
				logger.debug("server close....." + "socketId：" + socket+",close time:"+closeTime);
			} else {
				logger.debug("close connection....." + "socketId：" + socket + "," + closeTime);
			}
			
			// A close with a nonzero error leaves the record open, so later events can still find
			// it.
			if(error == 0){
				record.setClosed(true);
			}
		} else {
			logger.debug("can not find close-operation from result record....." + "socketId：" + socket);
		}
	}
	
	/**
	 * Advances the HTTP state of one record with one NetResult of the given type, using the same 0
	 * to 4 types as buildNetResult. requestData and responseData are the builders still in
	 * progress from earlier calls. The method writes them back through setPending at the end,
	 * except on its early returns.
	 */
	public static void processResult(NetResultRecord record, int type,
			PBSDKData.NetResult result, PBSDKData.NetResult.Builder builder,
			int httpState, PBSDKData.NetResult.Builder requestData,
			PBSDKData.NetResult.Builder responseData, HttpParser requestParser,
			HttpParser responseParser, String url, byte[] content) {
		if (record == null) {
			logger.error(builder.getSocketId() + "connect, result record null, discard!");
			return;
		}
		
		// Results with sub-error 11 are dropped before any state change.
		if(result.getSubErrorId() == 11){
			logger.debug("Hook try again data..");
			return;
		}

		int dataSize = 0;
		switch (type) {
		case 0:
			dataSize = result.getRequestDataSize();
			break;
		case 1:
			dataSize = result.getResponseDataSize();
			break;
		}
		
		// Send and receive results with no bytes are ignored. The close and error types always go
		// through, even with a size of 0.
		if (dataSize != 0 || type == 2 || type == 3 || type == 4) {
			long startTime = result.getStartTimeUs();
			long endTime = result.getEndTimeUs();
			int sslTime = result.getSsltimeUs();

			int errorCode = result.getSubErrorId();
			
			switch (type) {
			case 0:
				// A failed send returns early, so setPending is not called and the record keeps
				// its earlier pending builders.
				if(errorCode != 0){
					return;
				}
				
				// Starting a new request: its request time is end minus start of this first chunk,
				// and it stamps the current activity.
				if (requestData == null) {
					requestData = PBSDKData.NetResult.newBuilder();
					requestData.setStartTimeUs(startTime);
					requestData.setEndTimeUs(endTime);
					requestData.setSsltimeUs(sslTime);
					requestData
							.setRequestTimeUs((int) (endTime - requestData
									.getStartTimeUs()));
					requestData.setActivityName(ActivityInfo.getActivityName());
					requestData.setActivityId(ActivityInfo.getActivityId());
				}
				requestData.setLocalIp(result.getLocalIp());
				requestData.setLocalport(result.getLocalport());
				requestData.setTargetIp(result.getTargetIp());
				requestData.setTargetPort(result.getTargetPort());
				requestData.setConnectTimeUs(result.getConnectTimeUs());
				requestData.setDevState(result.getDevState());
				// For HTTP or unknown flows, parse returns the offset where a message ended or -1
				// when it consumed all the bytes. The loop repeats until -1, so several pipelined
				// requests in one chunk are each completed and queued.
				if (httpState != 0) {
					int offset = 0;
					do {
						if (content != null) {
							offset = requestParser.parse(content, offset, true);
						} else {
							offset = requestParser.parse(result.getRequestHeader()
									.getBytes(), offset, true);
						}

						if (requestParser.state == ParseState.COMPLETE) {
							fillRequestInfo(record, requestData, url, builder,
									requestParser, result);
							PBSDKData.NetResult.Builder builder1 = null;
							record.setHttpState(1);
							record.addRequest(requestData);
							// data left after a complete request starts the next one
							if (offset < dataSize && offset != -1) {
								builder1 = PBSDKData.NetResult.newBuilder();

								builder1.setStartTimeUs(endTime);
								builder1.setEndTimeUs(endTime);
								builder1.setSsltimeUs(sslTime);
								builder1.setRequestDataSize(dataSize - offset);
								builder1.setActivityName(ActivityInfo.getActivityName());
								builder1.setActivityId(ActivityInfo.getActivityId());
								
								builder1.setIsBackground(result.getIsBackground());
							}
							// The pending request becomes the builder for the leftover bytes, or
							// null when the message ended exactly at the end of the chunk.
							requestParser.reset();
							requestData = builder1;
						} else if (requestParser.state == ParseState.NOT_HTTP) {
							record.setHttpState(0);
						} else if ((requestParser.state == ParseState.HEADER_INCOMPLETE_WAITH)
								|| (requestParser.state.ordinal() >= ParseState.HEADER_INCOMPLETE_0.ordinal())) {
							record.setHttpState(1);
						}
						if (offset == -1)
							break;
					} while (true);
				}else{
					// In plain mode, chunks add up on one request; for example, 300 bytes then 200
					// bytes give a request size of 500, timed from the first chunk's start.
					requestData.setRequestDataSize(requestData.getRequestDataSize() + dataSize);
					requestData.setEndTimeUs(endTime);
					requestData.setRequestTimeUs((int) (endTime - requestData.getStartTimeUs()));
					requestData.setErrorId(IdHash.toErrorId(result.getErrorId(), 600));
					requestData.setSubErrorId(result.getErrorId());
					
					// New outgoing data ends the previous plain response, so it is attached before
					// the next exchange begins.
					if(responseData != null){
						attachResponse(record, responseData);
						responseData = null;
					}
				}
				break;
				
			case 1:
				// A state of -1 from the caller sets the record to plain mode but still processes
				// this chunk.
				if(httpState == -1){
					record.setHttpState(0);
				}
				
				if(errorCode != 0){
					return;
				}
				
				if (responseData == null) {
					// Outside HTTP mode, the first response chunk commits the pending request so
					// that the pair lines up in the queues.
					if(requestData != null && httpState != 1){
						record.addRequest(requestData);
						requestData = null;
					}
					
					responseData = PBSDKData.NetResult.newBuilder();
					responseData.setStartTimeUs(endTime);
					responseData
							.setIsBackground(result.getIsBackground());
					
					// The response time is taken when the response starts, against the request it
					// answers.
					checkResponseTime(record, responseData);
				}
				responseData.setLocalIp(result.getLocalIp());
				responseData.setLocalport(result.getLocalport());
				responseData.setTargetIp(result.getTargetIp());
				responseData.setTargetPort(result.getTargetPort());
				responseData.setConnectTimeUs(result.getConnectTimeUs());
				responseData.setDevState(result.getDevState());
				responseData.setErrorId(IdHash.toErrorId(result.getErrorId(),
						600));
				responseData.setSubErrorId(result.getErrorId());
				responseData.setEndTimeUs(endTime);
				// The background flag can only change from true to false: once any chunk is
				// foreground, the whole response counts as foreground.
				if(!result.getIsBackground()){
					responseData
							.setIsBackground(result.getIsBackground());
				}

				if (httpState == 1) {
					int offset = 0;
					do {
						if (content != null) {
							offset = responseParser.parse(content, offset, false);
						} else {
							offset = responseParser.parse(result.getResponseHeader()
									.getBytes(), offset, false);
						}
						
						// When the parser consumed the whole chunk, all of dataSize is counted.
						// Otherwise only the returned offset is counted, and the rest goes to the
						// builder created for the next response.
						if(offset == -1){
							responseData.setResponseDataSize(responseData.getResponseDataSize() + dataSize);
						}else{
							responseData.setResponseDataSize(responseData.getResponseDataSize() + offset);
						}

						if (responseParser.state == ParseState.COMPLETE) {
							// An interim 100 Continue response is not stored. If the latest queued
							// request asked for 100-continue, that request becomes pending again
							// and expectContinue is set.
							if(parseHttpResponse(responseData, responseParser,
									result , false) == 100){
								boolean eh100Continue = false ;
								
								int num= 0;
								int responseCount = record.getResponses().size();
								Iterator iterator = record.getRequests().iterator();

								PBSDKData.NetResult.Builder builder1 = null;
								// The first responseCount passes do not advance the iterator, so
								// the loop ends holding the last queued request, or null when the
								// queue is empty.
								while (iterator.hasNext()) {
									if (num >= responseCount) {
										builder1 = (PBSDKData.NetResult.Builder) iterator.next();
									}
									num++;
								}
								if (builder1 != null) {
									String reqHead = builder1.getRequestHeader();
									eh100Continue = reqHead.contains("100-continue");
									
									if(eh100Continue){
										record.expectContinue = true;
										requestData = builder1;
									}
									//response 100 , and request do not contain 100?
									//ignore
								}
								
								// The break leaves the parse loop, and the rest of this chunk is
								// not parsed.
								responseData = null;
								break ;
								
							}
							// The final response after a 100 Continue clears the request that was
							// restored above.
							if(record.expectContinue){
								requestData = null;
								record.expectContinue = false ;
							}
							
							PBSDKData.NetResult.Builder builder1 = null;
							attachResponse(record, responseData);
							// data left after a complete response starts the next one
							if (offset < dataSize && offset != -1) {
								builder1 = PBSDKData.NetResult.newBuilder();
								builder1.setStartTimeUs(endTime);
								builder1.setResponseDataSize(dataSize - offset);
								checkResponseTime(record, builder1);
							}
							responseParser.reset();
							responseData = builder1;
						}
						if (offset == -1)
							break;
					} while (true);
				} else {
					responseData.setResponseDataSize(responseData.getResponseDataSize() + dataSize);
					if(requestData != null){
						record.addRequest(requestData);
						requestData = null;
					}
				}
				break;
			case 2:
				// On a client close in HTTP mode, any unfinished request is completed without a
				// result, so it gets no end time or error id. A pending response is stored only if
				// checkResponseTime accepts it, and is then checked against Content-Length so a
				// truncated body gets error 643.
				if(httpState == 1){
					if (requestData != null) {
						fillRequestInfo(record, requestData, url, builder,
								requestParser, null);
						record.addRequest(requestData);
						requestParser.reset();
					}
					if (responseData != null) {
						if(checkResponseTime(record, responseData)){
							parseHttpResponse(responseData, responseParser, null, true);
							record.addResponse(responseData);
						}
						responseParser.reset();
					}
				}else{
					// In plain mode, the pending builders are queued as they are.
					if (requestData != null)
						record.addRequest(requestData);
					if (responseData != null)
						record.addResponse(responseData);
				}

				requestData = null;
				responseData = null;
				break;
			// Server close and socket error only write back the incoming pending builders
			// unchanged.
			case 3:
			case 4:
				break;
			default:
				logger.warn("unknown data type transfering...");
				break;
			}

			// Saves the builders still in progress so the next call for this record can continue
			// them.
			record.setPending(requestData, responseData);
		} 
	}

	/**
	 * Queues a finished response, unless the latest queued request was background data. In that
	 * case the request is removed and the response is discarded.
	 */
	private static void attachResponse(NetResultRecord record, PBSDKData.NetResult.Builder builder) {
		int responseCount = record.getResponses().size();
		ConcurrentLinkedQueue queue = record.getRequests();
		Iterator iterator = queue.iterator();

		PBSDKData.NetResult.Builder builder1 = null;

		int i1 = 0;
		// As in processResult, this loop leaves builder1 on the last queued request.
		while (iterator.hasNext()) {
			if (i1 >= responseCount) {
				builder1 = (PBSDKData.NetResult.Builder) iterator.next();
			}
			i1++;
		}

		if (builder1 != null) {
			if (!builder1.getIsBackground())
				record.addResponse(builder);
			else {
				record.getRequests().remove(builder1);
				logger.info(builder1.getRequestUrl()
						+ ",this element's request is background data,remove request data from list,and give up response data");
			}

		} else {
			logger.info("this error data ? this response data has no requestdata.");
			record.addResponse(builder);
		}
	}

	/**
	 * Copies URL, header, size and error fields from a completed request parse into builder. The
	 * record's host is set only when url is null. The builder1 argument is not read.
	 */
	private static void fillRequestInfo(NetResultRecord record, PBSDKData.NetResult.Builder builder,
			String url, PBSDKData.NetResult.Builder builder1, HttpParser parser, PBSDKData.NetResult result) {

		int errorId;
		
		try {
			String requestHeader = new String(parser.buffer.data, "utf-8");
			String hostName = HeaderUtil.getHeaderValue("Host", requestHeader);
			if ((hostName != null) && (!hostName.equals(""))) {
				String host = null;
				// Strips the port at the first colon. The full Host value, port included, is still
				// what parseRequestUrl receives.
				if (hostName.contains(":")) {
					host = hostName.split(":")[0];
				}
				if (host == null)
					host = hostName;
				
				if ((url == null) && (record != null)){
					record.setHost(host);
				}
			}
			
			// With no record the method returns inside the try, so the request size below is never
			// set.
			if(record == null){
				return ;
			}
			
			String requestUrl = parseRequestUrl(requestHeader, hostName, record.isSsl());
			if (requestUrl != null){
				builder.setRequestUrl(requestUrl);
			}
			
			if (requestHeader.length() > 8192) {
				builder.setRequestHeader(requestHeader
						.substring(0, 8192));
			} else {
				builder.setRequestHeader(requestHeader);
			}

		} catch (Exception e) {
		}
		
		builder.setRequestDataSize(parser.getDataSize());

		// With a result present, a positive error id maps into the 653 range. Otherwise error 642
		// is set, which checkResponseTime clears to 0 once a response is paired with this request.
		if (result != null) {
			builder.setEndTimeUs(result.getEndTimeUs());
			errorId = result.getErrorId();
			if (errorId > 0) {
				builder.setErrorId(IdHash.toErrorId(errorId, 653));
				builder.setSubErrorId(errorId);
			} else {
				builder.setErrorId(642);
			}
		}
	}

	/**
	 * Shared filler for DNS, connect and UDP NetResults. type 2 selects DNS timing, and eventType
	 * is the socket event type that drives the connect-time rules. The return value is false only
	 * for a failed-connect event (eventType 3) whose error is 0 or 110; onSocketEvent passes it to
	 * the new record as keep.
	 */
	private static boolean fillNetResult(int type, int socketId, long start, long end, long connectTimeUs,
			int sourceIP, int sourcePort, int destinationIP,
			int destinationPort, int errorCode,
			PBSDKData.NetResult.Builder builder, int eventType) {
		boolean isEnd = true;
		DeviceStateCollector collector = Agent.getImpl().getHarvestConfig().getNetworkMonitor();
		// For DNS, the measured duration is stored both as the DNS time and as the connect time,
		// and a positive error maps into the 659 range.
		if (type == 2) {
			builder.setDnsTimeUs((int) connectTimeUs);
			if (errorCode > 0) {
				builder.setErrorId(IdHash.toErrorId(errorCode, 659));
			}
			builder.setConnectTimeUs((int) connectTimeUs);
		} else if (eventType == 3) {
			if (errorCode > 0) {
				builder.setConnectTimeUs((int) (builder.getStartTimeUs() != 0 ? end
						- builder.getStartTimeUs()
						: connectTimeUs));
				if (errorCode != 110)
					builder.setErrorId(IdHash.toErrorId(errorCode, 652));
				else
					isEnd = false;
			} else {
				isEnd = false;
			}
		} else if(eventType == 24){
			builder.setConnectTimeUs(1000);
		} else if(eventType == 2){
			builder.setConnectTimeUs((int) connectTimeUs);
		}
		builder.setDevState(collector.buildDeviceStateInfo());
		builder.setSocketId(socketId);
		// An already set start time is kept, so only the first fill stamps it.
		if (builder.getStartTimeUs() == 0) {
			builder.setStartTimeUs(start);
		}
		builder.setEndTimeUs(end);
		builder.setLocalIp(sourceIP);
		builder.setLocalport(sourcePort);
		builder.setTargetIp(destinationIP);
		builder.setTargetPort(destinationPort);
		builder.setSubErrorId(errorCode);

		// pack the dotted DNS server address into an int, first octet lowest
		String dnsServerIp = ConfigStore.getDnsServer();
		String[] ipInfo = dnsServerIp.split("\\.");
		int ip1 = Integer.parseInt(ipInfo[0]);
		int ip2 = Integer.parseInt(ipInfo[1]) << 8;
		int ip3 = Integer.parseInt(ipInfo[2]) << 16;
		int ip4 = Integer.parseInt(ipInfo[3]) << 24;
		builder.setDnsServerIp(ip4 | (ip1 | ip2 | ip3));
		if(LogConfig.debugEnabled){
			logger.debug("New netResult -- NetResult { netId=\'" + builder.getSocketId() + "\' start="
				+ builder.getStartTimeUs() + "\' endTime=\'" + builder.getEndTimeUs() + "\' dns=\'"
				+ builder.getDnsTimeUs() + "\' srcIp=\'" + builder.getLocalIp() + "\' srcPort=\'"
				+ builder.getLocalport() + "\' tgtIp=\'" + builder.getTargetIp() + "\' tgtPort=\'"
				+ builder.getTargetPort() + "\' errId=\'" + builder.getErrorId() + "\' sslTime=\'"
				+ builder.getSsltimeUs() + "\' }");
		}
		return isEnd;
	}

	// shifts a native timestamp (us) by the agent's time offset (ms)
	private static long correctTime(long time) {
		return time - Agent.getImpl().getTimeOffset() * 1000L;
	}

	/**
	 * Newest open record whose connect builder has this socket id; a localPort of 0 matches any
	 * local port.
	 */
	private static NetResultRecord findRecordBySocketAndPort(int socketId,
			int localPort, List resultList) {
		int i = resultList.size() - 1;
		for (; i >= 0; i--) {
			NetResultRecord record = (NetResultRecord) resultList.get(i);
			PBSDKData.NetResult.Builder builder = record.getConnectBuilder();
			if ((builder.getSocketId() == socketId)
					&& ((localPort == 0) || (builder.getLocalport() == localPort))
					&& (!record.isClosed())) {
				return record;
			}
		}
		return null;
	}

	/**
	 * Newest open non-SSL record whose getSocket() equals the port argument. Event type 26 calls
	 * it with the local port.
	 */
	private static NetResultRecord findPendingRecord(int port, List resultList) {
		for (int j = resultList.size() - 1; j >= 0; j--) {
			NetResultRecord record = (NetResultRecord) resultList.get(j);
			if (!record.isClosed() && !record.isSsl() && port == record.getSocket())
				return record;
		}
		return null;
	}
	
	/**
	 * Pairs a response with the request at index responseCount in the request queue, which is the
	 * oldest request still without a response. It returns false only when there is no such request
	 * and the record drops unmatched responses.
	 */
	private static boolean checkResponseTime(NetResultRecord record, PBSDKData.NetResult.Builder builder){
		int responseCount = record.getResponses().size();
		
		ConcurrentLinkedQueue requests = record.getRequests();
		
		if(requests.size() > responseCount){
			PBSDKData.NetResult.Builder requestData = ((PBSDKData.NetResult.Builder[]) requests
					.toArray(new PBSDKData.NetResult.Builder[requests.size()]))[responseCount];
			// Pairing clears the 642 error that fillRequestInfo set on the request.
			if(requestData.getErrorId() == 642){
				requestData.setErrorId(0);
			}
			// Example: a request ending at 1,000,000 µs and a response starting at 1,250,000 µs
			// give 250,000 µs. A zero or negative gap leaves the response time unset.
			long responseTimeUs = builder.getStartTimeUs()
						- requestData.getEndTimeUs();
			if (responseTimeUs > 0)
				builder.setResponseTimeUs((int) responseTimeUs);
		}else{
			// With no unanswered request, the response time is forced to 0.
			builder.setResponseTimeUs(0);
			if(record.dropsUnmatchedResponse()){
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Records one DNS lookup as a new record keyed by its resolved IP and hostname. Empty or
	 * excluded hostnames are ignored, and any exception is logged rather than thrown.
	 */
	public final void onDnsEvent(DnsEventData dnsEventData) {
		try {
			String hostname = dnsEventData.getHostname();
			if( hostname == null || hostname.length() <= 0 ){
				return;
			}

			if ( HeaderUtil.isExcludedHost(hostname)) {
				return;
			}

			if( hostname == null ||
					   hostname.length() <= 0 ){
				return;
			}

			// Seconds and microseconds are joined into microseconds before the offset is applied;
			// for example, 12 s and 345 µs give 12,000,345.
			long start = correctTime(dnsEventData.getStart_sec() * 1000000L + dnsEventData.getStart_usec());
			long end = correctTime(dnsEventData.getEnd_sec() * 1000000L + dnsEventData.getEnd_usec());
			PBSDKData.NetResult.Builder builder = PBSDKData.NetResult.newBuilder();
			int errorCode = dnsEventData.getErrCode() ;
			if( errorCode > 0){
				logger.debug("error dns record, errorId : "+dnsEventData.getErrCode() + ", hostName:" +dnsEventData.getHostname());
			}

			// Socket id and all addresses are 0 for a DNS result; only the times, error and DNS
			// server are meaningful.
			fillNetResult(2, 0, start, end, end - start, 0, 0, 0, 0,
					errorCode, builder, 1);
			builder.setIsBackground(dnsEventData.isBackground());

			eventCount++;
			resultLock.lock();
			try {
				// Background lookups are dropped once LifecycleManager's background time exceeds
				// 1800000000.
				if( dnsEventData.isBackground() && LifecycleManager.getInstance().getBackgroundTime() > 1800000000L){
					logger.info(dnsEventData.getHostname() + ",DnsData is  background data, give up..");
				}else {
					resultList.add(new NetResultRecord(builder, dnsEventData
							.getIp(),  hostname));
				}
			} finally {
				resultLock.unlock();
			}
		} catch (Exception e) {
			logger.exception(TAG, e);
		}
	}

	private static final String TAG = NetEventHandler.class.getName();

	/**
	 * Dispatches one socket event by type. Only the connect branch adds records to the list, and a
	 * UDP send or receive adds one when no record matches; every other branch updates the newest
	 * matching record. Each failure is logged and the event is dropped.
	 */
	public final void onSocketEvent(SocketEventData data) {
		try {
			long start = correctTime(data.getStart_sec() * 1000000L + data.getStart_usec());
			long end = correctTime(data.getEnd_sec() * 1000000L + data.getEnd_usec());
			int socket = data.getS();
			int pid = data.getPid();
			int type = data.getType();
			int sourceIP = data.getLocalIP();
			int sourcePort = data.getLocalPort();
			int destinationIP = data.getRemoteIP();
			int destinationPort = data.getRemotePort();
			int errorCode = data.getErrCode();
			byte[] datas = data.getContent();
			boolean isBackGround = data.isBackground();
			int p = 0;

			if (datas != null) {
				p = datas.length;
			}
			// Error 101 events are only counted and logged; no record is touched.
			if (errorCode > 0) {
				logger.debug("ErrorCode:" + errorCode);
				if (errorCode == 101) {
					errorCount101++;
					logger.error("socket 101 errorCode count : "
							+ errorCount101);
					return;
				}
				if (datas != null)
					logger.info("erro info:" + new String(datas));
			}
			NetResultRecord result;
			
			switch (type) {
			case 0:
			case 1:
				break;
			// connect events; 3 is a failed connect
			case 2:
			case 3:
			case 24:
				// A failed connect on an existing unfinished record only sets its error ids. A
				// failed connect with no record falls through and creates one, and a type 3 event
				// with no error and no local port is ignored.
				if (type == 3) {
					if (errorCode > 0) {
						result = findRecordBySocketAndPort(socket, sourcePort, resultList);
						if (result != null) {
							if(!result.connectFinished){
								result.getConnectBuilder().setErrorId(IdHash.toErrorId(errorCode, 652));
								result.getConnectBuilder().setSubErrorId(errorCode);
							}
							break ;
						}
					} else if (sourcePort == 0) {
						break ;
					}
				}
				
				// Only connects with a known remote IP create a record.
				if (destinationIP != 0) {
					PBSDKData.NetResult.Builder builder = PBSDKData.NetResult.newBuilder();

					boolean keep = fillNetResult(0, data.getS(), start,
							end, end - start, sourceIP, sourcePort,
							destinationIP, destinationPort, errorCode, builder,
							type);
					
					eventCount++;
					resultLock.lock();

					try {
						// background data time threshold
						if ( data.isBackground() && LifecycleManager.getInstance().getBackgroundTime() > 1800000000L) {
							logger.info(socket + "socketId, SocketData is  background data, give up..localProt:" + sourcePort);
							// This break leaves the switch while the lock is held; the finally
							// block still unlocks it.
							break;
						}

						builder.setIsBackground(data.isBackground());

						NetResultRecord record = new NetResultRecord(builder, socket, keep);

						resultList.add(record);
					} finally {
						resultLock.unlock();
					}
				}
				break;
			// tcp connect end
			case 4:
			case 32:
				if (resultList == null || resultList.size() == 0) {
					logger.debug(socket + "socketId,tcp-connect-end data, can not find result record. localport:" + sourcePort);
				} else {
					result = findRecordBySocket(sourcePort, socket, resultList);
					if (result != null) {
						PBSDKData.NetResult.Builder builder = result.getConnectBuilder();
						
						logger.debug("handleTcpConnectEnd ip : " + formatIp(builder.getTargetIp()) + " port : " + builder.getTargetPort() + " type : "+type);
						
						// The connect time is overwritten only until the connect phase is
						// finished.
						long connectTime = end - builder.getStartTimeUs();
						if (!result.connectFinished) {
							builder.setConnectTimeUs((int) connectTime);
							if (LogConfig.debugEnabled)
								logger.debug("update tcp connect time ...");
						}

						// Error 110 leaves the connect unfinished, so a later end event can still
						// update its time. Only an error id of 0, 110 or 615 is replaced by the
						// new error.
						if (type == 4) {
							if (errorCode != 110)
								result.connectFinished = true;
							int id = builder.getErrorId();
							if ((id == 0) || (id == 110) || (id == 615)) {
								builder.setErrorId(IdHash.toErrorId(errorCode, 652));
								builder.setSubErrorId(errorCode);
							}
						}
					}
				}
				break;
			// tcp send
			case 5:
			case 6:
			case 12:
			case 14:
			case 18:
			case 20:
				if (resultList == null || resultList.size() == 0) {
					logger.debug(socket + "socketId,tcp-send data, can not find result record.." + "localPort:" + sourcePort);
				} else {
					// Sent bytes on a plain record become a dataType 0 result with the captured
					// bytes.
					result = findRecordBySocket(sourcePort, socket, resultList);
					if (result != null) {
						// SSL records ignore raw sends; their plaintext arrives through event type
						// 30.
						if (result.isSsl()) {
							break ;
						}
						buildNetResult(result, 0, errorCode, datas, p,
								start, end,isBackGround);
					}
				}
				break;
			// tcp receive
			case 7:
			case 8:
			case 13:
			case 15:
			case 19:
			case 21:
			handleReceive(sourcePort, socket, p, errorCode, datas, start, end, resultList,isBackGround);
				break;
			// closed by the client
			case 9:
				handleClose(sourcePort, socket, end,
						errorCode, resultList,
						9, isBackGround);
				break;
			// udp send
			case 10:
			case 16:
				// A UDP socket needs no connect event: a record is created first when none
				// matches, then looked up again.
				if (findRecordBySocket(sourcePort, socket, resultList) == null) {
					addConnectRecord(data.getS(), socket, this.baseTimeUs, sourceIP,
							sourcePort, destinationIP, destinationPort,
							errorCode, start, end, resultList);
				}
				if (resultList == null || resultList.size() == 0) {
					logger.debug(socket + "socketId,udp-send data, can not find result record.." + "localPort:" + sourcePort);
				} else {
					result = findRecordBySocket(sourcePort, socket, resultList);
					if (result != null) {
						buildNetResult(result, 0,
								errorCode, datas, p, start, end,isBackGround);
					}
				}
				break;
			// udp receive
			case 11:
			case 17:
				if (findRecordBySocket(sourcePort, socket, resultList) == null) {
					addConnectRecord(data.getS(), socket, this.baseTimeUs, sourceIP,
							sourcePort, destinationIP, destinationPort,
							errorCode, start, end, resultList);
				}
				handleReceive(sourcePort, socket, p, errorCode, datas, start, end, resultList,isBackGround);
				break;
			// socket error
			case 22:
				data.getContent();
				resultLock.lock();
				try {
					// The socket error is handled under resultLock.
					if (resultList == null || resultList.size() == 0) {
						logger.debug(socket + "socketid,socket-error data, can not find result record. localport:" + sourcePort);
					} else {
						NetResultRecord record = findRecordBySocket(sourcePort, socket, resultList);
						if (record != null) {
							PBSDKData.NetResult.Builder builder = record.getConnectBuilder();
							long connectTime = end - builder.getStartTimeUs();
							// An error before any connect time is taken as a connect failure and
							// sets only the connect builder's fields; a later error emits a
							// dataType 4 result.
							if (builder.getConnectTimeUs() == 0) {
								builder.setConnectTimeUs((int) connectTime);
								builder.setSubErrorId(errorCode);
 							} else {
								buildNetResult(record, 4, errorCode, null,
										0, connectTime, connectTime,
										isBackGround);
							}
						}
					}
				} finally {
					resultLock.unlock();
				}
				break;
			// closed by the server
			case 23:
				handleClose(sourcePort, socket, end,
						errorCode, resultList,
						23, isBackGround);
				break;
			// mark a tcp connection as ssl
			case 25:
			case 26:
				result = null;
				// Type 25 finds the record by local port; type 26 uses findPendingRecord. In both
				// cases the record is marked SSL and re-keyed to this socket, so the SSL events
				// below can match it.
				if (type == 25) {
					result = findRecordByPort(sourcePort, resultList);
				} else if (type == 26) {
					result = findPendingRecord(sourcePort, resultList);
				}
				if (result != null) {
					result.setSsl(true);
					result.setSocket(socket);
					break;
				}
				logger.info(socket + "-" + pid + "找不到相应的TCP连接记录..");
				break;
			// ssl handshake
			case 27:
			case 28:
			case 29:
				// The remote port is passed as findRecord's ip argument.
				NetResultRecord record = findRecord(socket, sourcePort, destinationPort,
						resultList);
				if (record != null) {
					PBSDKData.NetResult.Builder builder = record.getConnectBuilder();
					if (type == 27) {
						// A single handshake event: its own duration is the SSL time.
						int time = (int) (end - start);
						record.setSslTime(time);
						builder.setSsltimeUs(time);
					} else if (type == 28) {
						// Handshake start: only the first start seen is kept.
						if (record.sslStartUs == 0)
							record.sslStartUs = start;
					} else if ( type == 29){
						if (record.sslStartUs == 0)
							record.sslStartUs = start;
						// Handshake end: the time runs from the saved start, or from this event's
						// start if none was saved. For example, a start of 5,000,000 and an end of
						// 5,120,000 give 120,000 µs.
						int time = (int) (end - record.sslStartUs);
						record.setSslTime(time);
						builder.setSsltimeUs(time);
					} else {
						logger.error("handlerHandlerShark err");
					}

					// Any handshake error sets error id 653 on the connect builder.
					if (errorCode > 0) {
						builder.setErrorId(653);
						builder.setSubErrorId(errorCode);
					}
				}

				break;
			// ssl socket send
			case 30:
				if (resultList == null || resultList.size() == 0) {
					logger.info(socket + "sslsocket 发送的数据,找不到相应的ResultRecord..");
				} else {
					result = findRecord(socket, sourcePort, destinationPort,
							resultList);
					// SSL sends use findRecord and are not checked for the SSL flag, unlike SSL
					// receives below.
					if (result != null)
						buildNetResult(result, 0,
								errorCode, datas, p, start, end, isBackGround);
				}
				break;
			// ssl socket receive
			case 31:
				if (resultList == null || resultList.size() == 0) {
					logger.info(socket + " sslsocket 接收到的数据,找不到相应的ResultRecord..");
				} else {
					result = findRecord(socket, sourcePort, destinationPort,
							resultList);
					// SSL receives are recorded only on records marked SSL.
					if (result != null && result.isSsl()){
						buildNetResult(result, 1, errorCode, datas, p, start, end, isBackGround);
					}
				}
				break;
			default:
				logger.warn("unknown type data :  socketId:" + socket + ",localPort:" + sourcePort + "--type:" + type);
				break;
			}
		} catch (Exception e) {
			logger.exception(TAG, e);
		} 
	}
	
	/**
	 * Sets the base time to microseconds of uptime from SystemClock.uptimeMillis(). The field
	 * stays 0 until this runs, and addConnectRecord subtracts it from a start time.
	 */
	public final void updateBaseTime() {
		long ts = SystemClock.uptimeMillis() * 1000L;
		baseTimeUs = ts;
		if ((baseTimeUs == 0L) || (ts < baseTimeUs))
			baseTimeUs = ts;
	}
}

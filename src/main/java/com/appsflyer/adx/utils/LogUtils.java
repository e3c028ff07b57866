/*
 * Static logging helpers that write to Android's Log only while DEBUG is true, which it starts as,
 * plus a tracking call that adds two fixed entries and the message to the caller's map, posts it
 * through NetworkUtils to UtilsX's API URL and logs the JSON reply. Every tag, message and key
 * comes from stringTable, which the static initializer fills once via unpack and decode.
 */
package com.appsflyer.adx.utils;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class LogUtils{

	public static boolean enabled;

	private static final String[] stringTable;

	public static boolean DEBUG;

	// Unpacks the length-prefixed, XOR-encoded string table.
	static {
		String[] table = new String[10];
		int tableIdx = 0;
		// unpack returns the next free index, so the second call appends after the first call's
		// entries.
		tableIdx = unpack(table, tableIdx, "", 6);
		unpack(table, tableIdx, "", 10);
		stringTable = table;
		DEBUG = false;
	}

	/**
	 * Splits encoded into chunks: the first is offsetLen chars long, and each later chunk's length
	 * is the char just before it, which is skipped. Each chunk is decoded into the next table
	 * slot. Empty input adds nothing and returns tableIdx unchanged.
	 */
	private static int unpack(String[] table, int tableIdx, String encoded, int offsetLen){
		int length = encoded.length();
		if(length == 0) return tableIdx;
		int offset = -1;
		while(true){
			int start = offset + 1;
			table[tableIdx ++] = decode(encoded.substring(start, start + offsetLen));
			offset = start + offsetLen;
			if(offset < length) {
				offsetLen = encoded.charAt(offset);
			}else{
				return tableIdx;
			}
		}
	}

	/**
	 * Each char is XORed with one of seven keys picked by its position mod 7, so position 8 uses
	 * the key for position 1. The do-while reads chars[0] before any check, so input must be
	 * non-empty.
	 */
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		int key;
		int i = 0;
		do {
			char ch = chars[i];
			switch (i % 7) {
				case 0:
					key = 0x1a;
					break;
				case 1:
					key = 0x30;
					break;
				case 2:
					key = 0x70;
					break;
				case 3:
					key = 0x6a;
					break;
				case 4:
					key = 0x76;
					break;
				case 5:
					key = 0x27;
					break;
				default:
					key = 0x02;
					break;
			}
			chars[i] = (char) (ch ^ key);
			i ++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

    public static void stopTracking(String token){
	}

	public static void trackError(String model, String phoneId, Throwable error){
	}

	/**
	 * This changes the caller's map, and any network or JSON exception is printed and then
	 * dropped.
	 */
	public static void tracking(String msg, Map<String, String> data) {
		try {
			data.put(stringTable[2], stringTable[3]);
			data.put(stringTable[9], msg);
			String resp = NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), data);
			JSONObject jo = new JSONObject(resp);
			if(!jo.has(stringTable[0])){
				return;
			}
			if(jo.getInt(stringTable[4]) == 1){
				log(stringTable[7] + jo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void tracking(String msg, Map<String, String> data, boolean isError) {
	}


	/**
	 * Every log overload does nothing unless DEBUG is true.
	 */
	public static void log(Exception e){
		if(DEBUG){
			if(e == null){
				Log.e(stringTable[8], stringTable[1]);
			}else{
				Log.e(stringTable[5], e.getMessage(), e);
			}
		}
	}


	public static void log(Exception e, String TAG){
		if(DEBUG){
			if(e == null){
				Log.d(TAG, stringTable[6]);
			}else{
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	public static void log(String msg){
		if(DEBUG){
			String TAG = stringTable[5];
			// A null or empty message logs a fixed placeholder instead.
			if(msg == null || msg.isEmpty()){
				Log.d(TAG, stringTable[6]);
			}else{
				Log.d(TAG, msg);
			}
		}
	}

	public static void log(String msg, String TAG){
		if(DEBUG){
			if(msg != null && !msg.isEmpty()){
				Log.d(TAG, msg);
			}else{
				Log.d(TAG, stringTable[6]);
			}
		}
	}

	public static void logError(Exception e){
		if(DEBUG){
			if(e == null){
				Log.d(stringTable[5], stringTable[6]);
			}else{
				Log.e(stringTable[5], e.getMessage(), e);
			}
		}
	}
}

/*
 * Converts objects to and from JSON through one shared Gson instance with default settings.
 * Reading takes either a Class for plain types or a TypeToken for generic ones.
 */
package com.veldetra.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Json工具（Gson），null字段不输出
 */
public class QrJsonUtil {

	/**
	 * Gson instances are thread-safe, so one static instance serves every caller.
	 */
	private static final Gson gson = new Gson();

	/**
	 * 对象转为Json
	 */
	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Json转为对象，null或不能解析时返回null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Json转为泛型对象（如列表），null或不能解析时返回null
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		try {
			// A TypeToken keeps the generic element type that a class literal loses, e.g. new
			// TypeToken<List<NoticeResultVo>>(){} yields a list of those objects rather than of
			// maps.
			return gson.fromJson(json, typeToken.getType());
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}

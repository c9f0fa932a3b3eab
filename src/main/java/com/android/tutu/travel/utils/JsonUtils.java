/*
 * Parses JSON into beans with one shared Gson that ignores fields lacking @Expose, returning null
 * instead of throwing on malformed text.
 */
package com.android.tutu.travel.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public class JsonUtils {

	private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	/**
	 * 只解析带 @Expose 的字段；不是该实体的文本返回 null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}

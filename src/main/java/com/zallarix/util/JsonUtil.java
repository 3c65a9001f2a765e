/*
 * Classifies a JSON string by its first character only: '{' means object, '[' means array. Null,
 * empty input, leading whitespace or anything else gives JSON_TYPE_ERROR.
 */
package com.zallarix.util;

public class JsonUtil {

	public enum JSON_TYPE {

		// {}大括号内是一个对象

		JSON_TYPE_OBJECT,

		// []中括号内是一个数组

		JSON_TYPE_ARRAY,

		// 解释出错

		JSON_TYPE_ERROR

	}

	public static JSON_TYPE parseJsonType(String json) {

		JSON_TYPE json_type = JSON_TYPE.JSON_TYPE_ERROR;

		if (null == json || "".equals(json)) {
			return json_type;
		}

		char first = json.substring(0, 1).toCharArray()[0];

		if ('{'== first) {

			json_type = JSON_TYPE.JSON_TYPE_OBJECT;

		} else if ('[' == first) {

			json_type = JSON_TYPE.JSON_TYPE_ARRAY;

		} else {

			json_type = JSON_TYPE.JSON_TYPE_ERROR;

		}

		return json_type;

	}

}

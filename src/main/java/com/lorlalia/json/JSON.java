package com.lorlalia.json;

import com.alibaba.fastjson.JSONObject;

/**
 * 一个 JSON 对象，bean 按 getter/setter 的属性名读写（getCircle_id 对应 "circle_id"），
 * 值为 null 的属性不输出。解析时忽略多余的键，嵌套对象可以落到 HashMap 子类里，
 * Map 中能放进 int 的数字解析为 Integer。文本不是 JSON 对象时抛出异常。
 */
public class JSON {
	private final JSONObject object;

	public JSON() {
		this.object = new JSONObject();
	}

	public JSON(String text) {
		this.object = com.alibaba.fastjson.JSON.parseObject(text);
		if (this.object == null) {
			throw new IllegalArgumentException("not a JSON object: " + text);
		}
	}

	private JSON(JSONObject object) {
		this.object = object;
	}

	public Object get(String key) {
		return object.get(key);
	}

	/**
	 * value 可以是 bean、Map、List、字符串或数字，输出时才转换。
	 */
	public void put(String key, Object value) {
		object.put(key, value);
	}

	public String toJSONString() {
		return object.toJSONString();
	}

	/**
	 * 按属性名把整个对象映射成 clazz 的实例。
	 */
	public Object toObject(Class clazz) {
		return object.toJavaObject(clazz);
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	/**
	 * bean 转成 JSON 文本。
	 */
	public static String toString(Object bean) {
		return com.alibaba.fastjson.JSON.toJSONString(bean);
	}

	/**
	 * bean 的属性放进一个新的 JSON 对象。
	 */
	public static JSON fromJavaObject(Object bean) {
		return new JSON((JSONObject) com.alibaba.fastjson.JSON.toJSON(bean));
	}
}

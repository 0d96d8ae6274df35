/*
 * Holds one action mapping read from swf.xml: the class to instantiate, an optional method name,
 * and results keyed by the outcome string the method returns. Result describes where an outcome
 * leads. ResultType names the two result kinds by lowercase text, which WebConfig matches without
 * regard to case.
 */
package com.braletro.common.swf;

import java.util.HashMap;

/**
 * 对swf.xml结构定义的映射类 MapItem 主要定义Action 代表一个对象,其中resultMap 映射Result 类型,
 * 主要用来表示action中的处理结果跳转信息。
 */
public class MapInfo {
	// -----------------------------------------------------------------------------
	private HashMap<String, Result> resultMap = new HashMap<String, Result>();
	private String className;
	private String methodName;

	public MapInfo() {

	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * Returns the live map, so WebConfig adds results by putting into it directly.
	 */
	public HashMap<String, Result> getResultMap() {
		return resultMap;
	}

	public void setResultMap(HashMap<String, Result> resultMap) {
		this.resultMap = resultMap;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	// --------------------------------------------------------------------------------
	public enum ResultType {
		/**
		 * toString gives these lowercase strings, which the type attribute in swf.xml is compared
		 * against.
		 */
		jsp("jsp"), stream("stream");
		// 成员变量
		private String typeStr;

		ResultType(String typeStr) {
			this.typeStr = typeStr;
		}

		public String toString() {
			return typeStr;
		}
	}

	public static class Result {

		/**
		 * These are the keys looked up in the result map, so a result element must be named e.g.
		 * query_success for the default query outcome to navigate.
		 */
		public static String ADD_SUCCESS = "add_success";
		public static String ADD_FAILURE = "add_failure";
		public static String UPDATE_SUCCESS = "update_success";
		public static String UPDATE_FAILURE = "update_failure";
		public static String QUERY_SUCCESS = "query_success";
		public static String QUERY_FAILURE = "query_failure";
		public static String DELETE_SUCCESS = "delete_success";
		public static String DELETE_FAILURE = "delete_failure";
		public static String UPLOAD_SUCCESS = "upload_success";
		public static String UPLOAD_FAILURE = "upload_failure";
		public static String DOWNLOAD_SUCCESS = "download_success";
		public static String DOWNLOAD_FAILURE = "download_failure";

		private String name;// Result action 执行调用后返回的结构字符串名称
		private String value; // Result 目标值，比如jsp文件
		/**
		 * When true, RequestServlet sends a client redirect to value; when false it forwards
		 * inside the server.
		 */
		private boolean isRedirect = false;// 是否需要重定向，默认是不需要的，直接根据xml中value内容跳转
		/**
		 * Defaults to jsp, so a result without a type attribute still navigates; for stream
		 * results the servlet returns without navigating.
		 */
		private ResultType type = ResultType.jsp; // 结果值类型

		public ResultType getType() {
			return type;
		}

		public void setType(ResultType type) {
			this.type = type;
		}

		public boolean isRedirect() {
			return isRedirect;
		}

		public void setRedirect(boolean isRedirect) {
			this.isRedirect = isRedirect;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}

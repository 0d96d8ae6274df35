/*
 * Binds the current request's WebInfo to the handling thread, so code with no request parameter,
 * such as DealSupport, can reach it.
 */
package com.braletro.common.swf;

public class RequestContext {

	private static ThreadLocal<WebInfo> instance = new ThreadLocal<WebInfo>() {
		protected WebInfo initialValue() {
			return null;
		}

	};

	public static WebInfo getCurrentInstance() {

		return instance.get();
	}

	public static void setCurrentInstance(WebInfo webInfo) {
		// Null removes the entry instead of storing null, so a reused thread keeps no reference to
		// a finished request.
		if (webInfo == null)
			instance.remove();
		else
			instance.set(webInfo);

	}

}

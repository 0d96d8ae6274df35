/*
 * Keeps the request and response of one web request together in one object, so later code can
 * reach both through it; both fields are set only in the constructor and never change.
 */
package com.braletro.common.swf;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一次web请求的请求与响应对象，由RequestServlet创建并放入RequestContext
 */
public class WebInfo {

	private HttpServletRequest request;
	private HttpServletResponse response;

	public WebInfo(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}

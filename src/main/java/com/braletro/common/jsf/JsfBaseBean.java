/*
 * Adds JSF shortcuts on top of DealSupport. redirect and forward build an action URL through the
 * view handler and external context. The lookups read the request, session and application scopes,
 * and messages are queued on the current FacesContext. Every method reads
 * FacesContext.getCurrentInstance(), so it only works on a thread that is handling a JSF request.
 */
package com.braletro.common.jsf;

import com.braletro.common.swf.DealSupport;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 扩展DealSupport类，简化对jsf的调用，使一些用法更加简单 JsfBaseBean此类应用于扩展
 * 
 */
public class JsfBaseBean extends DealSupport {

	/**
	 * Sends a client redirect to the view id in url, mapped through getActionURL and then
	 * encodeActionURL; returns null as the action outcome.
	 */
	public String redirect(String url) {

		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext extContext = ctx.getExternalContext();
		String actionUrl = extContext.encodeActionURL(ctx.getApplication()
				.getViewHandler().getActionURL(ctx, url));
		try {
			extContext.redirect(actionUrl);
		} catch (IOException ioe) {
			// The IOException is wrapped unchecked so action methods need not declare it.
			throw new FacesException(ioe);
		}
		return null;
	}

	/**
	 * Same URL building as redirect, but dispatches inside the server, so the browser address
	 * stays unchanged.
	 */
	public String forward(String url) {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext extContext = ctx.getExternalContext();

		String actionUrl = extContext.encodeActionURL(ctx.getApplication()
				.getViewHandler().getActionURL(ctx, url));
		try {
			extContext.dispatch(actionUrl);
		} catch (IOException ioe) {
			throw new FacesException(ioe);
		}
		return null;
	}

	/**
	 * Request attributes take priority; only when none is set for key is the raw request parameter
	 * returned, as a String, or null if absent.
	 */
	public Object getFromRequest(String key) {
		Object mapValue = FacesContext
				.getCurrentInstance().getExternalContext().getRequestMap()
				.get(key);
		if (mapValue != null) {
			return mapValue;
		}
		Object paramValue = ((HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest())
				.getParameter(key);
		return paramValue;
	}

	public Object getFromSession(String key) {
		Object mapValue = FacesContext
				.getCurrentInstance().getExternalContext().getSessionMap()
				.get(key);
		if (mapValue != null) {
			return mapValue;
		}
		// getSession(true) creates a session when none exists, so a lookup on a new visitor starts
		// one.
		Object attrValue = ((HttpSession) FacesContext
				.getCurrentInstance().getExternalContext().getSession(true))
				.getAttribute(key);
		return attrValue;
	}

	public Object getFromApplication(String key) {
		return FacesContext.getCurrentInstance().getExternalContext()
				.getApplicationMap().get(key);
	}

	public void addMessage(String message) {
		FacesMessage fm = new FacesMessage(message);
		FacesContext.getCurrentInstance().addMessage(null, fm);
	}

	public void addMessage(String clientId, String message) {
		FacesMessage fm = new FacesMessage(message);
		FacesContext.getCurrentInstance().addMessage(clientId, fm);
	}

	@Override
	public HttpServletRequest getRequest() {
		// Uses the request bound in RequestContext when the servlet set one; otherwise it casts
		// the JSF external request, which assumes a servlet container.
		return super.getRequest() != null ? super.getRequest()
				: (HttpServletRequest) FacesContext.getCurrentInstance()
						.getExternalContext().getRequest();
	}
}

/*
 * Guards JSF requests once the view is restored. Any view whose id contains "bgmanage" needs a
 * usercode entry in the session. Without one, a message is queued and navigation goes to the
 * LoginPage outcome. The session lookup checks the JSF session map first and falls back to the
 * HttpSession attribute.
 */
package com.braletro.common.jsf;

import com.sun.faces.lifecycle.ELResolverInitPhaseListener;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.servlet.http.HttpSession;

//登陆及权限控制类，本类用于进行权限控制及登陆判断
public class AuthorityCheckPhaseListener extends ELResolverInitPhaseListener {
	private static final long serialVersionUID = 1299L;

	/**
	 * Navigation outcome handed to the NavigationHandler; a navigation rule must map it for the
	 * user to land on the login view.
	 */
	static final String LOGINPAGE = "LoginPage";
	static final String LOGIN_USER_INFO = "usercode";

	/**
	 * phase前不做额外检查
	 *
	 * @param event
	 *            PhaseEvent
	 */
	public synchronized void beforePhase(PhaseEvent event) {
	}

	/**
	 * Permission hook consulted after the session check; as written it always returns true, so the
	 * permission-denied branch never runs unless a subclass overrides it.
	 */
	public boolean passAuthority() {
		return true;
	}

	/**
	 * 在RESTORE_VIEW phase后检查登录状态及权限
	 *
	 * @param event
	 *            PhaseEvent
	 */
	public synchronized void afterPhase(PhaseEvent event) {
		// Only RESTORE_VIEW is handled, because the view root and its id are available from that
		// phase on.
		if (event.getPhaseId() == PhaseId.RESTORE_VIEW) {
			FacesContext fc = FacesContext.getCurrentInstance();
			try {
				String pageName = fc.getViewRoot() != null ? fc.getViewRoot().getViewId() : null;
				boolean publicPage = false;
				// A null view id leaves publicPage false, so it is checked like a protected page;
				// e.g. "/bgmanage/list.xhtml" is checked while "/index.xhtml" passes.
				if (pageName != null && pageName.indexOf("bgmanage") < 0) {
					publicPage = true;
				}
				if (!publicPage) {
					if (!this.checkSession()) {
						try {
							FacesMessage fm = new FacesMessage("会话已过期,或着你还没登录系统");
							fc.addMessage(null, fm);
							NavigationHandler nh = fc.getApplication().getNavigationHandler();
							nh.handleNavigation(fc, null, LOGINPAGE);
						} catch (Exception ioe) {
							throw new FacesException(ioe);
						}
					}
					if (!passAuthority()) {
						try {
							FacesMessage fm = new FacesMessage("对不起，你没有此操作权限,请联系管理员");
							fc.addMessage(null, fm);
							NavigationHandler nh = fc.getApplication().getNavigationHandler();
							nh.handleNavigation(fc, null, LOGINPAGE);
						} catch (Exception ioe) {
							throw new FacesException(ioe);
						}
					}
				}
			} catch (Exception e) {
				// Any failure, including the FacesException rethrown by the inner blocks, is
				// printed here and swallowed, so the lifecycle carries on.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查session中是否保存了内容
	 *
	 * @return boolean
	 */
	private boolean checkSession() {
		return this.getFromSession(LOGIN_USER_INFO) != null;
	}

	private Object getFromSession(String key) {
		Object mapValue = FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(key);
		if (mapValue != null) {
			return mapValue;
		}
		// getSession(true) creates a session when none exists before the attribute is read.
		Object attrValue = ((HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true))
				.getAttribute(key);
		return attrValue;
	}
}

/*
 * Base for action objects run by RequestServlet. It holds request parameters bound through its
 * setters and exposes the request, response and session taken from RequestContext. It also caches
 * common session values on their first read. execute dispatches on the method name to query,
 * delete, add or update. Their defaults only return the matching MapInfo.Result success outcome,
 * and subclasses override them.
 */
package com.braletro.common.swf;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 放置web访问的基础共同对象Request等、request属性等，使之易于拓展
 * 
 * DealSupport 此类是对HTTPServletRequest/response . session
 *         等操作的包装，具有session 等快捷方法，便于对WEB系统的扩展
 */
public class DealSupport {

	/**
	 * session中常用属性
	 */
	private String sessionUserCode;// 用户编码
	private String sessionUserName; // 用户名
	private String sessionDeptCode; // 用户所属部门
	private String sessionDeptName; // 用户所属部门名称
	/**
	 * 请求相应,session常用属性
	 */
	private HttpServletRequest request;
	private HttpServletResponse response;
	private HttpSession session;

	/**
	 * 普通属性：method page rp sortname sortorder
	 */
	private String methodName;
	
	/**
	 * page, rp, sortname and sortorder are filled by RequestServlet from request parameters of the
	 * same names through setPage, setRp and so on.
	 */
	protected int page;
	protected int rp;
	protected String sortname;
	protected String sortorder;
	

	public String getMethod() {
		return this.methodName;
	}

	public void setMethod(String methodName) {
		this.methodName = methodName;
	}

	public int getPage() {
		return page;
	}

	public String getSortname() {
		return sortname;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public String getSortorder() {
		return sortorder;
	}

	public void setSortorder(String sortorder) {
		this.sortorder = sortorder;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRp() {
		return rp;
	}

	public void setRp(int rp) {
		this.rp = rp;
	}

	public String getSessionUserCode() {
		// The USER_CODE attribute is read only while the cached value is null, so a missing
		// attribute is retried on every call and a found value is kept for this object's life.
		if (sessionUserCode == null && getSession() != null) {
			sessionUserCode = (String) getSession().getAttribute("USER_CODE");
		}
		return sessionUserCode;
	}

	public String getSessionUserName() {
		if (sessionUserName == null && getSession() != null) {
			sessionUserName = (String) getSession().getAttribute("USER_NAME");
		}
		return sessionUserName;
	}

	public String getSessionDeptCode() {
		if (sessionDeptCode == null && getSession() != null) {
			sessionDeptCode = (String) getSession().getAttribute("DEPT_CODE");
		}
		return sessionDeptCode;
	}

	public String getSessionDeptName() {
		if (sessionDeptName == null && getSession() != null) {
			sessionDeptName = (String) getSession().getAttribute("DEPT_NAME");
		}
		return sessionDeptName;
	}

	// -----------------------网页相关信息------------------------//
	public HttpServletRequest getRequest() {
		WebInfo webInfo = RequestContext.getCurrentInstance();
		// Refreshes the field from the thread's WebInfo when one is bound; with none bound, the
		// last stored request, possibly null, is returned.
		if (webInfo != null) {
			request = webInfo.getRequest();
		}
		return request;
	}

	public HttpServletResponse getResponse() {
		WebInfo webInfo = RequestContext.getCurrentInstance();
		if (webInfo != null) {
			response = webInfo.getResponse();
		}
		return response;
	}

	public HttpSession getSession() {
		// Request.getSession() creates a session when none exists, so this is null only when no
		// request is available.
		session = this.getRequest() != null ? this.getRequest().getSession()
				: null;
		return session;
	}

	/**
	 * 基本方法,实际调用具体方法，方便后续代码拓展
	 */

	public String execute() {
		// methodName comes from a "method" request parameter through setMethod; null or any other
		// value falls through to query, e.g. method=remove runs query.
		if (this.methodName != null && this.methodName.equals("query")) {
			return this.query();
		} else if (this.methodName != null && this.methodName.equals("delete")) {
			return this.delete();
		} else if (this.methodName != null && this.methodName.equals("add")) {
			return this.add();
		} else if (this.methodName != null && this.methodName.equals("update")) {
			return this.update();
		} else {
			return this.query();// 执行查询操作
		}

	}

	public String query() {
		return MapInfo.Result.QUERY_SUCCESS;
	}

	public String delete() {
		return MapInfo.Result.DELETE_SUCCESS;
	}

	public String add() {
		return MapInfo.Result.ADD_SUCCESS;
	}

	public String update() {
		return MapInfo.Result.UPDATE_SUCCESS;
	}

}

/*
 * Checks JsfBaseBean against a mocked FacesContext. Request values come from the request map first
 * and then from request parameters, and session values come from the session map first and then
 * from the HttpSession. redirect turns a view id into an encoded action URL before redirecting.
 */
package com.braletro.common.jsf;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.ViewHandler;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.MockedStatic;

public class JsfBaseBeanTest {

	private FacesContext fc = mock(FacesContext.class);
	private ExternalContext ec = mock(ExternalContext.class);
	private MockedStatic<FacesContext> current;
	private JsfBaseBean bean = new JsfBaseBean();

	@Before
	public void setUp() {
		// Mockito refuses a second static mock of the same class on a thread, so it is opened
		// before each test and closed in tearDown.
		current = mockStatic(FacesContext.class);
		current.when(FacesContext::getCurrentInstance).thenReturn(fc);
		when(fc.getExternalContext()).thenReturn(ec);
	}

	@After
	public void tearDown() {
		current.close();
	}

	@Test
	public void requestValueFromMapElseParameter() {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("a", "fromMap");
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("b")).thenReturn("fromParameter");
		when(ec.getRequestMap()).thenReturn(requestMap);
		when(ec.getRequest()).thenReturn(request);
		assertEquals("fromMap", bean.getFromRequest("a"));
		// "b" is not in the request map, so the value must come from request.getParameter.
		assertEquals("fromParameter", bean.getFromRequest("b"));
		assertEquals(request, bean.getRequest());
	}

	@Test
	public void sessionValueFromMapElseHttpSession() {
		Map<String, Object> sessionMap = new HashMap<String, Object>();
		sessionMap.put("a", "fromMap");
		HttpSession session = mock(HttpSession.class);
		when(session.getAttribute("b")).thenReturn("fromSession");
		when(ec.getSessionMap()).thenReturn(sessionMap);
		when(ec.getSession(true)).thenReturn(session);
		assertEquals("fromMap", bean.getFromSession("a"));
		// "b" is not in the session map, so the bean falls back to the HttpSession created by
		// getSession(true).
		assertEquals("fromSession", bean.getFromSession("b"));
	}

	@Test
	public void redirectSendsEncodedActionUrl() throws Exception {
		Application app = mock(Application.class);
		ViewHandler vh = mock(ViewHandler.class);
		when(fc.getApplication()).thenReturn(app);
		when(app.getViewHandler()).thenReturn(vh);
		// The view handler maps /list.xhtml to /app/list.jsf, the external context appends the
		// session id, and the redirect must use that encoded result.
		when(vh.getActionURL(fc, "/list.xhtml")).thenReturn("/app/list.jsf");
		when(ec.encodeActionURL("/app/list.jsf")).thenReturn("/app/list.jsf;jsessionid=1");
		bean.redirect("/list.xhtml");
		verify(ec).redirect("/app/list.jsf;jsessionid=1");
	}
}

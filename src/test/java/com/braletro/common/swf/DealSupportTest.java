/*
 * Tests DealSupport: execute maps its method value to an outcome name, and the session user
 * getters read the HttpSession of the request stored in RequestContext.
 */
package com.braletro.common.swf;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

public class DealSupportTest {

	@After
	public void clear() {
		// Clearing the current WebInfo after each test keeps one test's request from leaking into
		// the next.
		RequestContext.setCurrentInstance(null);
	}

	@Test
	public void methodPicksTheAction() {
		DealSupport deal = new DealSupport();
		String[][] cases = { { "add", "add_success" }, { "delete", "delete_success" },
				{ "query", "query_success" }, { "update", "update_success" }, { null, "query_success" } };
		for (String[] c : cases) {
			deal.setMethod(c[0]);
			assertEquals(c[1], deal.execute());
		}
	}

	@Test
	public void sessionUserComesFromCurrentRequest() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		when(request.getSession()).thenReturn(session);
		when(session.getAttribute("USER_CODE")).thenReturn("u01");
		when(session.getAttribute("USER_NAME")).thenReturn("Li");
		when(session.getAttribute("DEPT_CODE")).thenReturn("d01");
		when(session.getAttribute("DEPT_NAME")).thenReturn("Sales");
		// DealSupport reaches the request only through RequestContext, so it must be set before
		// the getters run.
		RequestContext.setCurrentInstance(new WebInfo(request, mock(HttpServletResponse.class)));
		DealSupport deal = new DealSupport();
		assertEquals("u01", deal.getSessionUserCode());
		assertEquals("Li", deal.getSessionUserName());
		assertEquals("d01", deal.getSessionDeptCode());
		assertEquals("Sales", deal.getSessionDeptName());
	}
}

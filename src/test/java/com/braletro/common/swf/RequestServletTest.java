/*
 * Drives RequestServlet with mocked requests on /deal.do. Parameters are bound, converted and set
 * back as request attributes, and the result is either forwarded to a JSP or redirected. An
 * unmapped path gets 404, and a failing forward propagates to the container. init points
 * configuration paths at the target folder.
 */
package com.braletro.common.swf;

import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.*;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

public class RequestServletTest {

	/**
	 * One servlet is initialised once and shared by all tests.
	 */
	private static RequestServlet servlet = new RequestServlet();

	@BeforeClass
	public static void init() {
		ServletConfig cfg = mock(ServletConfig.class);
		ServletContext ctx = mock(ServletContext.class);
		when(cfg.getServletContext()).thenReturn(ctx);
		// Drops the WEB-INF segment and resolves under target; on Unix, /WEB-INF/a.xml becomes
		// target/a.xml.
		when(ctx.getRealPath(anyString())).thenAnswer(i -> new File("target",
				((String) i.getArgument(0)).replace("WEB-INF" + File.separator, "")).getPath());
		servlet.init(cfg);
	}

	/**
	 * Arguments alternate name, value, and each value is wrapped in a one-element array, as
	 * getParameterMap returns them.
	 */
	private HttpServletRequest request(String... params) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], new String[] { params[i + 1] });
		}
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameterMap()).thenReturn(map);
		when(request.getServletPath()).thenReturn("/deal.do");
		// Every dispatcher lookup returns the same mock, so a test can look it up again later to
		// verify or stub forward.
		when(request.getRequestDispatcher(anyString())).thenReturn(mock(RequestDispatcher.class));
		return request;
	}

	@Test
	public void queryCopiesParametersBackAndForwards() throws Exception {
		HttpServletRequest request = request("page", "2", "rp", "10", "sortname", "name");
		HttpServletResponse response = mock(HttpServletResponse.class);
		servlet.service(request, response);
		// The converted Integer 2 is set, not the string "2".
		verify(request).setAttribute("page", 2);
		verify(request).setAttribute("rp", 10);
		verify(request).setAttribute("sortname", "name");
		verify(request.getRequestDispatcher("/WEB-INF/views/deal.jsp")).forward(request, response);
		// The servlet clears RequestContext once the request finishes.
		assertNull(RequestContext.getCurrentInstance());
	}

	@Test
	public void redirectResultRedirects() throws Exception {
		HttpServletResponse response = mock(HttpServletResponse.class);
		servlet.service(request("method", "add"), response);
		// The add outcome leads to sendRedirect rather than a forward.
		verify(response).sendRedirect("deal.do");
	}

	@Test
	public void unconvertibleParameterIsSkipped() throws Exception {
		HttpServletRequest request = request("page", "abc", "sortorder", "desc");
		HttpServletResponse response = mock(HttpServletResponse.class);
		servlet.service(request, response);
		// "abc" cannot become an int, so page is set back as 0 and the other parameters are still
		// processed.
		verify(request).setAttribute("page", 0);
		verify(request).setAttribute("sortorder", "desc");
		verify(request.getRequestDispatcher("/WEB-INF/views/deal.jsp")).forward(request, response);
	}

	@Test
	public void unmappedPathAnswersNotFound() throws Exception {
		HttpServletRequest request = request();
		when(request.getServletPath()).thenReturn("/nosuch.do");
		HttpServletResponse response = mock(HttpServletResponse.class);
		servlet.service(request, response);
		verify(response).sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	@Test(expected = ServletException.class)
	public void failingForwardReachesTheContainer() throws Exception {
		HttpServletRequest request = request();
		RequestDispatcher jsp = request.getRequestDispatcher("/WEB-INF/views/deal.jsp");
		// Stubbing the shared dispatcher mock makes the forward throw, which service must pass on
		// as a ServletException.
		doThrow(new ServletException("jsp")).when(jsp).forward(any(), any());
		servlet.service(request, mock(HttpServletResponse.class));
	}
}

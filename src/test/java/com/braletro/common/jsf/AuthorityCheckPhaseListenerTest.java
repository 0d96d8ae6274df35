/*
 * Checks the listener that runs after the JSF restore-view phase. A view under /bgmanage without
 * usercode in the session gets a global message and the LoginPage navigation outcome, while other
 * views pass untouched. restoreView wires fresh mocks around fc and runs the listener once, so
 * each test fills the session map before calling it.
 */
package com.braletro.common.jsf;

import static org.mockito.Mockito.*;

import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.lifecycle.Lifecycle;
import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.mockito.ArgumentMatcher;
import org.mockito.MockedStatic;

public class AuthorityCheckPhaseListenerTest {

	private FacesContext fc = mock(FacesContext.class);
	private NavigationHandler nh = mock(NavigationHandler.class);
	/**
	 * A real map behind the mocked session map, so that a test can put usercode into it before
	 * restoreView.
	 */
	private Map<String, Object> sessionMap = new HashMap<String, Object>();

	private void restoreView(String viewId) {
		UIViewRoot root = new UIViewRoot();
		root.setViewId(viewId);
		ExternalContext ec = mock(ExternalContext.class);
		Application app = mock(Application.class);
		when(fc.getViewRoot()).thenReturn(root);
		when(fc.getExternalContext()).thenReturn(ec);
		when(fc.getApplication()).thenReturn(app);
		when(app.getNavigationHandler()).thenReturn(nh);
		when(ec.getSessionMap()).thenReturn(sessionMap);
		when(ec.getSession(true)).thenReturn(mock(HttpSession.class));
		// The static mock makes getCurrentInstance return fc only while afterPhase runs. Closing
		// it afterwards keeps it from leaking into other tests on the same thread.
		try (MockedStatic<FacesContext> current = mockStatic(FacesContext.class)) {
			current.when(FacesContext::getCurrentInstance).thenReturn(fc);
			new AuthorityCheckPhaseListener().afterPhase(new PhaseEvent(fc,
					PhaseId.RESTORE_VIEW, mock(Lifecycle.class)));
		}
	}

	@Test
	public void bgmanageWithoutLoginGoesToLoginPage() {
		restoreView("/bgmanage/index.xhtml");
		// A null client id makes this a global message rather than one tied to a component.
		verify(fc).addMessage(isNull(), argThat((ArgumentMatcher<FacesMessage>) m -> m
				.getSummary().equals("会话已过期,或着你还没登录系统")));
		verify(nh).handleNavigation(fc, null, "LoginPage");
	}

	@Test
	public void bgmanageWithLoginShows() {
		sessionMap.put("usercode", "u01");
		restoreView("/bgmanage/index.xhtml");
		verifyNoInteractions(nh);
		verify(fc, never()).addMessage(any(), any());
	}

	@Test
	public void otherPagesAreNotChecked() {
		restoreView("/login.xhtml");
		// No usercode is set, yet no navigation happens, which shows that the check applies only
		// to /bgmanage views.
		verifyNoInteractions(nh);
	}
}

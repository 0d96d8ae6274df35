/*
 * Hands out Spring beans by name from one application context, built lazily from
 * applicationContext.xml on the classpath.
 */
package com.braletro.common.service;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceFactory {

	private static ApplicationContext context;

	/**
	 * Synchronized so concurrent first calls build only one context; later calls reuse it.
	 */
	public static synchronized Object getService(String serviceName) {
		if (context == null)
			context = new ClassPathXmlApplicationContext(
					"applicationContext.xml");
		return context.getBean(serviceName);
	}

	/**
	 * para is ignored; the call behaves exactly like getService(serviceName).
	 */
	public static Object getService(String serviceName, Object para) {
		return getService(serviceName);
	}

	public static void main(String[] args) {

	}

}

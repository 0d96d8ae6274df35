package com.braletro.common.service;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceFactory {

	public static Object getService(String serviceName) {
		ApplicationContext context = new ClassPathXmlApplicationContext(
				"applicationContext.xml");
		return context.getBean(serviceName);
	}

	public static Object getService(String serviceName, Object para) {
		ApplicationContext context = new ClassPathXmlApplicationContext(
				"applicationContext.xml");
		return context.getBean(serviceName);
	}

	public static void main(String[] args) {

	}

}

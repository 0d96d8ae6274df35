/*
 * Front controller. At init it loads swf.xml into WebConfig. For each request it finds the MapInfo
 * by servlet path and creates the mapped class. It calls setters matching the request parameters,
 * runs the configured method or execute, and uses the returned string to pick a result. For a jsp
 * result it copies getter values into request attributes and forwards or redirects; otherwise the
 * action object must write the response itself.
 */
package com.braletro.common.swf;

import com.braletro.common.utils.TypeConvertUtil;
import com.braletro.common.utils.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestServlet extends HttpServlet {

	private static final long serialVersionUID = 1223322L;
	private Log log = LogFactory.getLog(HttpServlet.class);
	/**
	 * Shared by all request threads and used only for the console trace.
	 */
	private int requestCount = 0;

	@Override
	public void init(ServletConfig cfg) {
		// Resolves the on-disk path of WEB-INF/classes/swf.xml, so the mapping file must be
		// deployed there.
		String path = cfg.getServletContext().getRealPath(
				"WEB-INF" + File.separator + "classes" + File.separator
						+ "swf.xml");
		File configFile = new File(path);
		WebConfig.init(configFile.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// 初始化请求
		System.out.println("------------------" + requestCount++);

		String servletPath = null;
		Class targetClass = null;// 目标类
		Object targetObj = null;// 目标类实例对象
		MapInfo mapInfo = null;
		Map<String, Object> requestMap = null; // 请求参数转换成类属性，当接收参数不存在属性时，不处理
		Method m = null;
		String result = null;
		WebInfo webinfo = null;

		response.setCharacterEncoding("utf-8");
		// Every parameter value is a String array, which is why the setter loop casts to String[].
		requestMap = request.getParameterMap();
		webinfo = new WebInfo(request, response);

		// Bound before any action code runs, so DealSupport getters inside setters and action
		// methods see this request.
		RequestContext.setCurrentInstance(webinfo);

		// 得到相应的方法
		servletPath = request.getServletPath();
		System.out.println("servletPath:" + servletPath);
		mapInfo = WebConfig.WebConfigMap.get(servletPath);
		if (mapInfo == null) {
			log.error("请求的路径:" + servletPath + "不存在");
			// Unbinds here because this early return happens before the try whose finally would do
			// it.
			RequestContext.setCurrentInstance(null);
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// 首先实例化类
		try {
			targetClass = Class.forName(mapInfo.getClassName());
			// A new instance per request, so no bound values carry over between requests; the
			// class needs a public no-argument constructor.
			targetObj = targetClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 取得类中公布的所有方法
		Method[] methods = targetClass.getMethods();

		Map<String, Method> methodsMap = new HashMap<String, Method>();
		// 按方法名存放所有公共方法
		for (Method method : methods) {
			// Keyed by name only, so among overloads the one returned last by getMethods is the
			// one called.
			methodsMap.put(method.getName(), method);
		}
		// 根据请求参数调用对应的set方法，参数类型由TypeConvertUtil转换
		for (String key : requestMap.keySet()) {
			System.out.println(key + ":" + requestMap.get(key));
			// 调用目标对象的set方法，参数为请求中的字符串数组
			try {
				// E.g. parameter sortname maps to setSortname; parameters with no matching setter
				// are ignored.
				String methodName = "set" + StringUtil.capitalize(key);
				if (methodsMap.containsKey(methodName)) {
					Method setter = methodsMap.get(methodName);
					Type parameterType = setter.getGenericParameterTypes()[0]; // 获得方法中的参数类型
					String[] values = (String[]) requestMap.get(key);
					// 类型转换
					Object parameterObj = TypeConvertUtil.convert(values,
							parameterType);
					setter.invoke(targetObj, parameterObj);
				}
			} catch (Exception e) {
				// A failed conversion or setter call is printed and skipped, leaving that property
				// at its default.
				e.printStackTrace();
			}
		}

		// 执行相应的Action方法,如果没有配置,执行execute ;此处可配置method=add|delete|update|query
		try {
			// A configured method attribute wins and must name a public no-argument method;
			// otherwise execute is used.
			if (mapInfo.getMethodName() != null) {
				// 从配置获取方法名
				try {
					m = targetClass.getMethod(mapInfo.getMethodName());
				} catch (Exception e) {
					log.error("配置方法在标对象中没有找到", e);
				}
			} else {
				m = methodsMap.get("execute");
			}
			// The returned string is the key into the result map; an unmapped key or a non-jsp
			// result ends the request here without navigation.
			result = (String) m.invoke(targetObj);
			// 判断每个结果集，如果为jsp类型，转向jsp内容，或者跳转到其它页面
			if (mapInfo.getResultMap().get(result) != null) {
				// 其他类型，如json等，由目标对象进行操作，并输出相应的结果
				if (mapInfo.getResultMap().get(result).getType() == MapInfo.ResultType.jsp) {
					// 把目标对象中与请求参数同名的属性值存入request
					for (String key : requestMap.keySet()) {
						System.out.println(key + ":" + requestMap.get(key));
						// 调用目标对象的get方法
						try {
							// Only properties whose names arrived as parameters are copied back,
							// e.g. page posted as 2 becomes request attribute page.
							String methodName = "get" + StringUtil.capitalize(key);
							if (methodsMap.containsKey(methodName)) {
								Method getter = methodsMap.get(methodName);
								request.setAttribute(key,
										getter.invoke(targetObj));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					MapInfo.Result rs = mapInfo.getResultMap().get(result);
					if (rs.getValue() == null) {
						log.error("目标对象中方法调用后返回结果对应的页面不存在");
					}
					if (!rs.isRedirect()) {
						// 服务器内部转向
						request.getRequestDispatcher(rs.getValue()).forward(
								request, response);
					} else {
						response.sendRedirect(rs.getValue());
					}
					return;
				}
			}
		} catch (Exception e) {
			throw new ServletException(e);
		} finally {
			// Runs on every path out of the try, including rethrown errors, so the thread never
			// keeps this request bound.
			RequestContext.setCurrentInstance(null);// 每个请求结束后清除当前线程的请求上下文
		}
	}

	@Override
	public void destroy() {
		RequestContext.setCurrentInstance(null);// 清除当前线程的请求上下文
	}
}

/*
 * Parses swf.xml with a StAX reader into the shared WebConfigMap, one MapInfo per action, keyed by
 * its path attribute. A delegate reader hides the swf root tags. Events are walked in order: an
 * action element starts a mapping and remembers its path, and each later result element joins the
 * mapping of the latest action. Errors, including a missing file, are printed, and whatever was
 * loaded so far stays in the map.
 */
package com.braletro.common.swf;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * 解析swf.xml,并把相应action 映射对象配置存放在WebConfigMap 中,其生命周期与整个应用相同
 * 
 */
public class WebConfig {
	
	/**
	 * Filled by init and read by every request thread in RequestServlet, hence a concurrent map.
	 */
	public static ConcurrentHashMap<String, MapInfo> WebConfigMap = new ConcurrentHashMap<String, MapInfo>();// webConfig 配置 map ,主要多线程使用

	/**
	 * @param filePath
	 *            swf.xml 文件路径
	 */
	public static void init(String filePath) {
		System.out.println("test");
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				throw new Exception("swf.xml 文件没有找到");
			}
			FileInputStream in = new FileInputStream(file);

			// 生成XMLInputFactory对象

			XMLInputFactory xmlFactory = XMLInputFactory.newInstance();
			// External entities are disabled, so entity references pointing outside the file are
			// not resolved.
			xmlFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

			// 通过XMLInputFactory对象创建XMLStreamReader对象

			XMLStreamReader reader = xmlFactory.createXMLStreamReader(in,
					"utf-8");
			// 跳过swf根元素的开始和结束标签
			XMLStreamReader xmlReader = new StreamReaderDelegate(reader) {
				@Override
				public int next() throws XMLStreamException {
					// Skips swf start and end tags so the loop below never sees the root; a
					// non-swf tag falls through to default and is returned as is.
					while (true) {
						int nodeType = super.next();
						switch (nodeType) {
						case START_ELEMENT:
						case END_ELEMENT: {
							String name = this.getLocalName();
							// Compared without regard to case, so SWF is skipped too.
							if (name.equalsIgnoreCase("swf")) {
								continue;
							}
						}

						default:
							return nodeType;
						}
					}
				}
			};

			// Results attach to the mapping under this path, so each result element must come
			// after its action element.
			String path = null;
			while (true) {
				int eventType = xmlReader.getEventType();
				switch (eventType) {
				case XMLStreamReader.START_ELEMENT:
					if (xmlReader.getLocalName().equals("action")) {
						MapInfo mapInfo = new MapInfo();
						for (int i = 0; i < xmlReader.getAttributeCount(); i++) {
							String attName = xmlReader
									.getAttributeLocalName(i);
							if (attName.equalsIgnoreCase("path")) {
								path = xmlReader.getAttributeValue(i);
								System.out.println(path);
							} else if (attName.equalsIgnoreCase("class")) {
								System.out.println(xmlReader.getAttributeValue(i));
								mapInfo.setClassName(xmlReader.getAttributeValue(i));
							} else if (attName.equalsIgnoreCase("method")) {
								System.out.println(xmlReader.getAttributeValue(i));
								mapInfo.setMethodName(xmlReader.getAttributeValue(i));
							}
						}
						// A repeated path replaces the earlier mapping together with its results.
						WebConfigMap.put(path, mapInfo);
					}
					if (xmlReader.getLocalName().equalsIgnoreCase("result")) {
						MapInfo.Result result = new MapInfo.Result();
						for (int i = 0; i < xmlReader.getAttributeCount(); i++) {
							String attName = xmlReader
									.getAttributeLocalName(i);
							if (attName.equalsIgnoreCase("type")) {
								String type = xmlReader.getAttributeValue(i);
								// An unrecognised type keeps the default jsp.
								if (type.equalsIgnoreCase(MapInfo.ResultType.jsp
										.toString()))
									result
											.setType(MapInfo.ResultType.jsp);
								else if (type
										.equalsIgnoreCase(MapInfo.ResultType.stream
												.toString()))
												result.setType(MapInfo.ResultType.stream);
							} else if (attName.equalsIgnoreCase("isRedirect")) {
								System.out.println(xmlReader.getAttributeValue(i));
								// Boolean.valueOf yields true only for "true" in any case; any
								// other text gives false.
								result.setRedirect(Boolean.valueOf(xmlReader
										.getAttributeValue(i)));
							} else if (attName.equalsIgnoreCase("name")) {
								System.out.println(xmlReader.getAttributeValue(i));
								result.setName(xmlReader.getAttributeValue(i));
							}
						}
						// Reads the text up to the result's end tag and leaves the reader on that
						// end tag, so the next() below moves past it.
						String value = xmlReader.getElementText();
						result.setValue(value);
						// Keyed by name, so a second result with the same name in one action
						// replaces the first.
						WebConfigMap.get(path).getResultMap().put(result.getName(),
								result);
					}

					break;
				}
				// The first event seen is START_DOCUMENT, which matches no case; the loop ends
				// when no events remain.
				if (xmlReader.hasNext()) {
					xmlReader.next();
				} else {
					break;
				}
			}
			System.out.println(WebConfigMap);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.tibco.ps.utils.params;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.ps.utils.SoapUtils;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ParameterFactoryTest {
	public static class Base {
		String m_name;
	}

	public static class Bean extends Base {
		int m_count;
		Boolean m_flag;
		String[] m_items;
		List m_list;
		Map m_map;
		Object m_any;
		Bean m_nested;
	}

	static {
		ParameterFactory.registerFactory("urn:test", new Class[] { Bean.class });
	}

	private static String soap(Object obj) throws Exception {
		SoapMessage message = new DefaultSoapMessage();
		message.getSoapBodyBlocks().add(new XinXmlElement(ParameterFactory.getFactory(obj.getClass()).marshallParameter(obj, null)));
		StringWriter out = new StringWriter();
		SoapMessageHelper.writeMessageBody(message, out);
		return out.toString();
	}

	private static Object read(String soap) throws Exception {
		return SoapUtils.extractSoapMessageObject(SoapUtils.getSoapMessage(new StringReader(soap)), null);
	}

	@Test
	public void roundTripsEveryFieldKind() throws Exception {
		Bean bean = new Bean(), inner = new Bean();
		bean.m_name = "a <b> & c";
		bean.m_count = 3;
		bean.m_flag = Boolean.TRUE;
		bean.m_items = new String[] { "x", "y" };
		inner.m_name = "inner";
		bean.m_list = new ArrayList(Arrays.asList(new Object[] { "s", inner }));
		bean.m_map = new HashMap();
		bean.m_map.put("one", "1");
		bean.m_map.put("many", new String[] { "1", "2" });
		bean.m_any = inner;
		bean.m_nested = inner;
		String soap = soap(bean);
		Bean copy = (Bean) read(soap);
		assertEquals(soap, soap(copy));
		assertEquals("a <b> & c", copy.m_name);
		assertEquals(3, copy.m_count);
		assertArrayEquals(new String[] { "1", "2" }, (String[]) copy.m_map.get("many"));
		assertEquals("1", copy.m_map.get("one"));
		assertEquals("inner", ((Bean) copy.m_list.get(1)).m_name);
		assertEquals("inner", ((Bean) copy.m_any).m_name);
		assertTrue(soap, soap.contains("<nested><count>0</count><name>inner</name></nested>"));
	}

	@Test
	public void unregisteredElementAndBadValueFail() throws Exception {
		String soap = soap(new Bean());
		try {
			read(soap.replace("urn:test", "urn:other"));
			fail();
		} catch (ClassNotFoundException e) {
		}
		try {
			read(soap.replace("<count>0</count>", "<count>many</count>"));
			fail();
		} catch (ConversionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("count"));
		}
	}
}

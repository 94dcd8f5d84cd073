package com.yunos.wear.sdk.mobileapi;

import com.yunos.wear.sdk.utils.Log;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads result_code, message and request_id out of a TOP reply in XML.
 */
public class SaxSmartCloudParser extends DefaultHandler {
	private static final String TAG = "SaxSmartCloudParser";
	private final SmartCardResponse response = new SmartCardResponse();
	private final StringBuilder text = new StringBuilder();

	/**
	 * A reply that cannot be read keeps the defaults (code -1).
	 */
	public static SmartCardResponse parse(String xml) {
		SaxSmartCloudParser handler = new SaxSmartCloudParser();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			Log.e(TAG, "parse failed: " + e);
		}
		return handler.response;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = qName != null && qName.length() > 0 ? qName : localName;
		String value = text.toString().trim();
		if (SmartCardResponse.CODE.equals(name)) {
			try {
				response.code = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				Log.e(TAG, "bad result_code: " + value);
			}
		} else if (SmartCardResponse.MESSAGE.equals(name)) {
			response.message = value;
		} else if (SmartCardResponse.ID.equals(name)) {
			response.id = value;
		}
	}
}

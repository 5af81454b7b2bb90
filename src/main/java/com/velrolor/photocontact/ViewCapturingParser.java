/*
 * An XmlPullParser whose only working method is next(). That method builds the view named in the
 * constructor from the stored attributes, stores it in slot 0 of the shared array, and then
 * throws. Every other method returns null, zero or false, or does nothing, so any caller reading
 * events through it stops at its first next() call, with the view captured in the array.
 */
package com.velrolor.photocontact;

import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ViewCapturingParser implements XmlPullParser {
	
	private final View[] views;
	private final LayoutInflater inflater;
	private final String name;
	private final AttributeSet attrs;
	
	ViewCapturingParser(View[] views, LayoutInflater inflater, String name, AttributeSet attrs) {
		this.views = views;
		this.inflater = inflater;
		this.name = name;
		this.attrs = attrs;
	}

	@Override
	public void defineEntityReplacementText(String entityName, String replacementText) {
	}
	
	/**
	 * The queries describe an empty position: no attributes, no name or text, depth 0, and event
	 * type 0, which is XmlPullParser.START_DOCUMENT.
	 */
	@Override
	public int getAttributeCount() {
		return 0;
	}
	
	@Override
	public String getAttributeName(int index) {
		return null;
	}
	
	@Override
	public String getAttributeNamespace(int index) {
		return null;
	}
	
	@Override
	public String getAttributePrefix(int index) {
		return null;
	}
	
	@Override
	public String getAttributeType(int index) {
		return null;
	}
	
	@Override
	public String getAttributeValue(int index) {
		return null;
	}
	
	@Override
	public String getAttributeValue(String namespace, String name) {
		return null;
	}
	
	@Override
	public int getColumnNumber() {
		return 0;
	}
	
	@Override
	public int getDepth() {
		return 0;
	}
	
	@Override
	public int getEventType() {
		return 0;
	}
	
	@Override
	public boolean getFeature(String name) {
		return false;
	}
	
	@Override
	public String getInputEncoding() {
		return null;
	}
	
	@Override
	public int getLineNumber() {
		return 0;
	}
	
	@Override
	public String getName() {
		return null;
	}
	
	@Override
	public String getNamespace() {
		return null;
	}
	
	@Override
	public String getNamespace(String prefix) {
		return null;
	}
	
	@Override
	public int getNamespaceCount(int depth) {
		return 0;
	}
	
	@Override
	public String getNamespacePrefix(int pos) {
		return null;
	}
	
	@Override
	public String getNamespaceUri(int pos) {
		return null;
	}
	
	@Override
	public String getPositionDescription() {
		return null;
	}
	
	@Override
	public String getPrefix() {
		return null;
	}
	
	@Override
	public Object getProperty(String name) {
		return null;
	}
	
	@Override
	public String getText() {
		return null;
	}
	
	@Override
	public char[] getTextCharacters(int[] holderForStartAndLength) {
		return null;
	}
	
	@Override
	public boolean isAttributeDefault(int index) {
		return false;
	}
	
	@Override
	public boolean isEmptyElementTag() {
		return false;
	}
	
	@Override
	public boolean isWhitespace() {
		return false;
	}
	
	/**
	 * nextTag and nextToken also report 0 without moving, unlike next().
	 */
	@Override
	public int nextTag() {
		return 0;
	}
	
	@Override
	public String nextText() {
		return null;
	}
	
	@Override
	public int nextToken() {
		return 0;
	}
	
	/**
	 * require, setFeature, setInput and setProperty accept and ignore their arguments, so no check
	 * fails and no input is read.
	 */
	@Override
	public void require(int type, String namespace, String name) {
	}
	
	@Override
	public void setFeature(String name, boolean state) {
	}
	
	@Override
	public void setInput(Reader in) {
	}
	
	@Override
	public void setInput(InputStream inputStream, String inputEncoding) {
	}
	
	@Override
	public void setProperty(String name, Object value) {
	}
	
	@Override
	public int next() throws XmlPullParserException {
	    try {
	    	// The result is cast to TextView, so a view of another type throws ClassCastException
	    	// out of next(). An InflateException or ClassNotFoundException leaves slot 0 as it
	    	// was.
	    	views[0] = (TextView) inflater.createView(name, null, attrs);
	    } catch (InflateException e) {
		} catch (ClassNotFoundException e) {
		}
	    
		// Thrown on every call, whether or not the view was created, so next() never returns an
		// event.
		throw new XmlPullParserException("exit");
	}
	
}

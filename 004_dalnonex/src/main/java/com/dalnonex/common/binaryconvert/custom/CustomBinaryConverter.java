/*
 * Delegates message conversion to a MessageCodec whose class is named at construction and loaded
 * through the given class loader. Every call to deserialize or serialize runs loadConverter, so
 * each conversion creates a new codec instance and nothing is cached between calls. deserialize
 * turns XML into bytes through serializeRequest, and serialize turns bytes into a string through
 * deserializeResponse. Load, instantiation and codec failures each surface as a CommonException
 * with its own message ID.
 */
package com.dalnonex.common.binaryconvert.custom;

import com.dalnonex.codec.MessageCodec;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;

import org.apache.http.Header;

/**
 * <p>Binary converter that uses a custom converter implementation loaded via the provided
 * class name and class loader.  This converter requires the converter class to implement the
 * MessageCodec interface to handle the required message serialization and deserialization.</p>
 * 
 * @see MessageCodec
 */
public class CustomBinaryConverter implements BinaryConverter {
	
	/**
	 * Both fields are set once in the constructor and read by loadConverter on each conversion.
	 */
	private ClassLoader classLoader;
	private String className;
	
	public CustomBinaryConverter(ClassLoader classLoader, String className) {
		this.classLoader = classLoader;
		this.className = className;
	}
	
	@Override
	public boolean canParseRequest() {
		return true;
	}

	@Override
	public boolean canParseResponse() {
		return true;
	}

	/**
	 * Accepts every response and request regardless of headers, content type, size or target.
	 */
	@Override
	public boolean acceptsResponse(Header[] headers, String contentType, String target) {
		return true;
	}

	@Override
	public boolean acceptsRequest(String contentType, String uri, int size, Header[] headers, String requestTarget) {
		return true;
	}

	@Override
	public byte[] deserialize(String xml) throws Exception {
		MessageCodec converter = loadConverter();
		try {
			return converter.serializeRequest(xml);
		} catch (Exception ex) {
			throw new CommonException("CommonException.BinaryToXmlConvert.BinaryConverterCustomRequestConversionFailure", ex);
		}
	}

	@Override
	public String serialize(MessageDirection direction, byte[] binary) throws Exception {
		MessageCodec converter = loadConverter();
		try {
			return converter.deserializeResponse(binary);
		} catch (Exception ex) {
			throw new CommonException("CommonException.BinaryToXmlConvert.BinaryConverterCustomResponseConversionFailure", ex);
		}
	}

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void prepare(Object options) {
		// no options supported
	}

	@Override
	public boolean isStreamable() {
		return false;
	}

	@Override
	public ConversionType getType() {
		return ConversionType.CUSTOM;
	}
	
	/**
	 * A loadClass failure maps to ClassLoaderFailure. newInstance needs an accessible no-argument
	 * constructor; its failures, and the ClassCastException from a class that is not a
	 * MessageCodec, map to ClassInstantiationFailure. Both exceptions carry className.
	 */
	private MessageCodec loadConverter() {
		Class converterClass;
		try {
			converterClass = classLoader.loadClass(className);
		} catch (Exception ex) {
			throw new CommonException("CommonException.BinaryToXmlConvert.BinaryConverterClassLoaderFailure", ex, className);
		}
		try {
			return (MessageCodec)converterClass.newInstance();
		} catch (Exception ex) {
			throw new CommonException("CommonException.BinaryToXmlConvert.BinaryConverterClassInstantiationFailure", ex, className);
		}
	}

}

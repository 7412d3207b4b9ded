package com.dalnonex.common.binaryconvert.hessian;

import com.caucho.burlap.io.BurlapInput;
import com.caucho.burlap.io.BurlapOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianInputFactory;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;

/**
 * Converter from Hessian 2 formatted input and output, to and from a Burlap
 * document.
 *
 * Not implemented:
 * - Hessian 1
 */
public final class HessianConverter implements BinaryConverter {
	public static final String CONTENT_TYPE_X = "x-application/hessian";
	public static final String CONTENT_TYPE = "application/x-hessian";

	private Log log = LogFactory.getLog(getClass());

	@Override
	public boolean canParseRequest() {
		return true;
	}

	@Override
	public boolean canParseResponse() {
		return true;
	}

	@Override
	public boolean acceptsRequest(String protocol, String host, int port, Header[] headers, String path) {
		return isHessianContentType(headers);
	}

	@Override
	public boolean acceptsResponse(Header[] headers, String contentType, String contentCharset) {
		return isHessianContentType(headers);
	}

	@Override
	public String serialize(MessageDirection messageDirection, byte[] data) throws IOException {
		// Hessian input
		ByteArrayInputStream in = new ByteArrayInputStream(data);

		// try the header test
		if(!HessianInputFactory.HeaderType.HESSIAN_2.equals(new HessianInputFactory().readHeader(in))) {
			throw new CommonException("CommonException.BinaryToXmlConvert.Hessian.InvalidProtocolVersion");
		}

		Hessian2Input h2Input = new Hessian2Input(in);

		if(messageDirection == MessageDirection.REQUEST) {
			// Parse to Java objects
			h2Input.readCall();
			String method = h2Input.readMethod();
			int argLen = h2Input.readMethodArgLength();
			Object[] args = new Object[argLen];
			for(int i = 0; i < argLen; i++) {
				args[i] = h2Input.readObject();
			}

			// Transform to Burlap XML
			ByteArrayOutputStream burlapOut = new ByteArrayOutputStream();
			BurlapOutput out = new BurlapOutput(burlapOut);
			out.call(method, args);
			out.flush();
			return burlapOut.toString("UTF-8").replace("<burlap:call>", "<call>").replace("</burlap:call>", "</call>");
		} else {
			// Parse to Java objects
			Object reply;
			try {
				reply = h2Input.readReply(null);
			} catch(IOException e) {
				throw e;
			} catch(Throwable t) {
				reply = t;
			}

			// Transform to Burlap XML
			ByteArrayOutputStream burlapOut = new ByteArrayOutputStream();
			BurlapOutput out = new BurlapOutput(burlapOut);
			out.startReply();
			out.writeObject(reply);
			out.completeReply();
			out.flush();
			return burlapOut.toString("UTF-8").replace("<burlap:reply>", "<reply>").replace("</burlap:reply>", "</reply>");
		}
	}

	@Override
	public byte[] deserialize(String xml) throws IOException {
		// Hessian output, to be returned as byte[]
		String burlapXml = xml.replace("<call>", "<burlap:call>").replace("</call>", "</burlap:call>");
		BurlapInput in = new BurlapInput(new ByteArrayInputStream(burlapXml.getBytes("UTF-8")));

		in.readCall();
		String methodName = in.readMethod();
		List<Object> args = new ArrayList<Object>();

		// Loop over the args
		// There is no way to read the size of the Burlap args, so just keep
		// reading them out until the input fails.
		try {
			for(;;) {
				args.add(in.readObject());
			}
		} catch(IOException e) {
			if(log.isDebugEnabled()) {
				log.debug("Burlap input error (expected).", e);
			}
		}

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		Hessian2Output h2out = new Hessian2Output(bOut);
		h2out.call(methodName, args.toArray(new Object[args.size()]));
		h2out.flush();

		return bOut.toByteArray();
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isStreamable() {
		return false;
	}

	@Override
	public boolean isCompressed() {
		return true;
	}

	@Override
	public void prepare(Object config) {
		return;
	}

	@Override
	public ConversionType getType() {
		return ConversionType.HESSIAN;
	}

	/**
	 * Helper method: find or default the type.
	 *
	 * @param headers
	 *            The headers to search
	 * @return true if this is an application/x-hessian or
	 *         x-application/hessian message
	 */
	private boolean isHessianContentType(Header[] headers) {
		// Pull out the content type
		String contentType = findContentType(headers);
		if(contentType == null) {
			return false;
		}

		String mimeType = contentType.split(";", 2)[0].trim();
		return mimeType.equalsIgnoreCase(CONTENT_TYPE_X) || mimeType.equalsIgnoreCase(CONTENT_TYPE);
	}

	/**
	 * Helper method: find the content type
	 *
	 * @param headers
	 *            The headers to search
	 * @return The value of the content type header, or null
	 */
	private String findContentType(Header[] headers) {
		for(Header header : headers) {
			if(header.getName().equalsIgnoreCase("Content-Type")) {
				return header.getValue();
			}
		}

		return null;
	}
}

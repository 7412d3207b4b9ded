/*
 * Adds response-handling message ids to DalnonexException, with constructors that pass an id, an
 * optional cause and arguments straight to it, one of them wrapping any throwable under a fixed
 * id.
 */
package com.dalnonex.common.exceptions;

public class ResponseHandlingException extends DalnonexException {
		public static final String c_exidException = "ResponseHandling.Exception";
		public static final String c_strErrorApplyingJSONPathToJsonDoc = "ResponseHandling.ErrorApplyingJSONPathToJsonDoc";
		public static final String c_strNotWellFormedJSON = "ResponseHandling.NotWellFormedJSON";
		public static final String c_strInvalidJSONPath = "ResponseHandling.InvalidJSONPath";
		public static final String c_strEmptyJSONPath = "ResponseHandling.EmptyJSONPath";
		public static final String c_strResponseJSONExtractMultiple = "ResponseHandling.ResponseJSONExtractMultiple";
		public static final String c_strMessageJSONExtractMultiple = "ResponseHandling.MessageJSONExtractMultiple";
	
	private static final long serialVersionUID = 1L;

	public ResponseHandlingException(Throwable cause) {
		// cause must be non-null, since its toString text is computed before super runs and
		// becomes the single argument to the message.
		super(c_exidException, cause, cause.toString());
	}

	public ResponseHandlingException(String messageID, Object... arguments) {
		super(messageID, arguments);
	}

	public ResponseHandlingException(String messageID, Throwable cause, Object... arguments) {
		super(messageID, cause, arguments);
	}

}

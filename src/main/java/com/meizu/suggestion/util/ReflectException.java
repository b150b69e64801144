/*
 * A checked exception, so callers must catch or declare it. Its four constructors pass the message
 * and cause straight to Exception.
 */
package com.meizu.suggestion.util;

public class ReflectException extends Exception {

	private static final long serialVersionUID = -6213149635297151442L;

	public ReflectException(String message)
    {
        super(message);
    }
    public ReflectException(String message, Throwable cause)
    {
        super(message, cause);
    }
    public ReflectException()
    {
        super();
    }
    public ReflectException(Throwable cause)
    {
        super(cause);
    }
}

/*
 * Unchecked exception whose message is always built from a message key, optionally followed by a
 * colon and a comment; the private constructors force callers through the make factories, which
 * can also attach a cause.
 */
package com.sap.sharedobjects.exception;

/**
 * Exceptions being thrown by SOCore
 */
public class SOException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public static SOException make(SharedObjectMessageKeys errorType)
    {
        return new SOException(errorType.toString());
    }

    /**
     * For example, make(LoadException, "bad tag") yields the message "LoadException:bad tag"; a
     * null comment becomes "LoadException:null" through string concatenation.
     */
    public static SOException make(SharedObjectMessageKeys errorType, String comment)
    {
        return new SOException(errorType.toString() + ":" + comment);
    }

    public static SOException make(SharedObjectMessageKeys errorType, Throwable cause)
    {
        return new SOException(errorType.toString(), cause);
    }

    public static SOException make(SharedObjectMessageKeys errorType, Throwable cause, String comment)
    {
        return new SOException(errorType.toString() + ":" + comment, cause);
    }

    private SOException(String message)
    {
        super(message);
    }

    private SOException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

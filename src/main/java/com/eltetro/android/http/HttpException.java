package com.eltetro.android.http;

/**
 * Thrown when an HTTP request cannot be sent or its response cannot be read.
 */
public class HttpException extends Exception {

    /**
     * Exception is Serializable; a fixed id keeps serialized instances compatible while the fields
     * stay the same.
     */
    private static final long serialVersionUID = 1L;

    public HttpException() {
        super();
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

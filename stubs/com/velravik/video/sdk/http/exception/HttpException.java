/* Stand-in for the outside camera SDK's transport error. */
package com.velravik.video.sdk.http.exception;

public class HttpException extends Exception {
    public enum ExceptionType {
        client
    }

    private final ExceptionType type;

    public HttpException(ExceptionType type, String message) {
        super(message);
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}

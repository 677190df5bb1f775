/* Stand-in for the outside camera SDK's client-side error. */
package com.velravik.video.sdk.http.exception;

public class HttpClientException extends HttpException {
    public enum ClientException {
        LoginStatusError
    }

    private final ClientException exceptionType;

    public HttpClientException(ClientException exceptionType) {
        super(ExceptionType.client, exceptionType.name());
        this.exceptionType = exceptionType;
    }

    public ClientException getExceptionType() {
        return exceptionType;
    }
}

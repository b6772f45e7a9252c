/*
 * Holds the status code, status message and body text that HttpCall fills in after a request;
 * toString prints all three, with result and message in single quotes.
 */
package com.valdanor.network;

public class Response {
    /**
     * Stays 0 until HttpCall sets the response code.
     */
    private int status;
    private String result;
    private String message;

    public Response() {
    }

    @Override
    public String toString() {
        return "Response{" +
                "status=" + status +
                ", result='" + result + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

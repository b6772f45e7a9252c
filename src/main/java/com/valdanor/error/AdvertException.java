package com.valdanor.error;

/**
 * An ad request that brought no advert: a server error, an error code or an empty list.
 */
public class AdvertException extends Exception {
    public AdvertException(String message) {
        super(message);
    }
}

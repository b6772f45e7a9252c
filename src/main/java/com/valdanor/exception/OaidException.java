package com.valdanor.exception;

/**
 * The OAID SDK called back without an id.
 */
public class OaidException extends Exception {
}

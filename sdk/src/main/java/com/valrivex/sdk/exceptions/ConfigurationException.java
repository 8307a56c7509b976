package com.valrivex.sdk.exceptions;

/**
 * Thrown when the ValriVexConfig lacks a field; the message says which one.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String error) {
        super(error);
    }
}

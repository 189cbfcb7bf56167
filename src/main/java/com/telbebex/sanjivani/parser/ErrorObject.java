/*
 * Is a package-private holder for one message string and, unlike most types here, is not
 * Serializable.
 */
package com.telbebex.sanjivani.parser;

class ErrorObject {
    public String message;
}

/*
 * Declares no members, so only the implicit no-argument constructor exists.
 */
package com.telbebex.sanjivani.parser;

public class TimeSlotErrParser {
}

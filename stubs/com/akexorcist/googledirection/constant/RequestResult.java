/*
 * Stand-in for the Google Direction Library (com.akexorcist:google-direction-library 1.1.x,
 * called by BusWayDetailFragment): the library is not served on Maven Central, and its real
 * execute() asks Google's Directions web service, which cannot be reached here. This stand-in
 * keeps the real class and member names (only those the app uses) and answers locally with a
 * route of straight legs through the points it is given: origin -> waypoints -> destination.
 */
package com.akexorcist.googledirection.constant;

public class RequestResult {
    public static final String OK = "OK";
    public static final String NOT_FOUND = "NOT_FOUND";
    public static final String ZERO_RESULTS = "ZERO_RESULTS";
    public static final String MAX_WAYPOINTS_EXCEEDED = "MAX_WAYPOINTS_EXCEEDED";
    public static final String INVALID_REQUEST = "INVALID_REQUEST";
    public static final String OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
    public static final String REQUEST_DENIED = "REQUEST_DENIED";
    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
}

package com.ihsanbal.logging;

/**
 * Stand-in for the logging interceptor library's levels: how much of a call is logged.
 */
public enum Level {
    NONE, BASIC, HEADERS, BODY
}

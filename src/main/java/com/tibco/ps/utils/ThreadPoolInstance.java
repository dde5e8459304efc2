package com.tibco.ps.utils;

/**
 * The threads a service lends to work it runs in parallel.
 */
public class ThreadPoolInstance {
}

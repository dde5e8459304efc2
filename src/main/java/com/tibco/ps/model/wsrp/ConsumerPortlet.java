package com.tibco.ps.model.wsrp;

import com.tibco.pof.entity.Entity;

/**
 * A consumer's own preferences of a portlet, a child of its ConsumerProfile: a clone (handle: its ID)
 * or the consumer's settings of an offered portlet (name: that portlet's handle). Property portlet is
 * the offered portlet's handle, preferences the preferences as a query string.
 */
public class ConsumerPortlet extends Entity {
}

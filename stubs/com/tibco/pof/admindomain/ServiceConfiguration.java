/* Stand-in for the admin domain's service configuration: property appDomain names its app domain. */
package com.tibco.pof.admindomain;

import com.tibco.pof.entity.Entity;

public class ServiceConfiguration extends Entity {
}

/*
 * Collects a description of every portlet deployed in the app domain's portlet applications and
 * pairs it with the registration properties. Each application's context path comes from its
 * container binding, and the descriptors found under that path are described one by one. The
 * registration part is whatever WsrpRegistrationParameterFactory has loaded.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.model.service.PortalServiceConfigurationFactory;
import com.tibco.ps.model.service.portletsvc.PortletApplicationServiceConfig;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.portletsvc.descriptor.PortletDescriptor;
import com.tibco.ps.utils.portalsvc.PortalServiceUtils;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.operations.ServiceDescription;
import com.tibco.ps.wsrp.utils.WsrpRegistrationParameterFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The portlets of every portlet application of the app domain, and the registration properties. */
public class GetServiceDescriptionOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		List offered = new ArrayList();
		String appDomain = PofUtils.getAppDomainName(m_context.getServletContext());
		for (Iterator i = PortalServiceConfigurationFactory.getFactory().getAllPortalServiceConfigurations(appDomain).iterator(); i.hasNext();) {
			Object config = i.next();
			// Only portlet-application configurations are scanned; other service configurations in
			// the domain are skipped.
			if (config instanceof PortletApplicationServiceConfig) {
				String contextPath = PortalServiceUtils.getDeployedServiceContextRoot(((PortletApplicationServiceConfig) config).getServiceContainerBinding());
				for (Iterator j = getDescriptors(contextPath).iterator(); j.hasNext();) {
					PortletDescriptor d = (PortletDescriptor) j.next();
					// Each offered handle is the context path, a slash and the portlet name: /news
					// and clock give /news/clock. This is the same form that ClonePortletOperation
					// stores as its portlet property.
					offered.add(describe(d, contextPath + "/" + d.getName()));
				}
			}
		}
		// The registration list is empty until WsrpRegistrationParameterFactory.initialize has
		// run.
		return new ServiceDescription(offered, WsrpRegistrationParameterFactory.getPropertyDescriptions());
	}
}

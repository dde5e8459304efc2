/*
 * Maps each WSRP request descriptor class to the Operation class that handles it, and creates a
 * new operation instance on each lookup. The static block fills the map once with thirteen pairs,
 * and lookups use the body's exact runtime class, so a subclass of a descriptor does not match.
 * Each failure becomes an OperationFailedException with its own code: a null body, an unmapped
 * class (reporting the class name), or an operation that cannot be instantiated. WsrpServlet
 * catches these and answers them as SOAP faults.
 */
package com.tibco.ps.wsrp.servlet;

import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.descriptor.operations.ClonePortlet;
import com.tibco.ps.wsrp.descriptor.operations.Deregister;
import com.tibco.ps.wsrp.descriptor.operations.GetMarkup;
import com.tibco.ps.wsrp.descriptor.operations.GetPortletDescription;
import com.tibco.ps.wsrp.descriptor.operations.GetPortletProperties;
import com.tibco.ps.wsrp.descriptor.operations.GetPortletPropertyDescription;
import com.tibco.ps.wsrp.descriptor.operations.GetServiceDescription;
import com.tibco.ps.wsrp.descriptor.operations.InitCookie;
import com.tibco.ps.wsrp.descriptor.operations.ModifyRegistration;
import com.tibco.ps.wsrp.descriptor.operations.PerformBlockingInteraction;
import com.tibco.ps.wsrp.descriptor.operations.Register;
import com.tibco.ps.wsrp.descriptor.operations.ReleaseSessions;
import com.tibco.ps.wsrp.descriptor.operations.SetPortletProperties;
import com.tibco.ps.wsrp.faults.OperationFailedException;
import com.tibco.ps.wsrp.operations.ClonePortletOperation;
import com.tibco.ps.wsrp.operations.DeregisterOperation;
import com.tibco.ps.wsrp.operations.GetMarkupOperation;
import com.tibco.ps.wsrp.operations.GetPortletDescriptionOperation;
import com.tibco.ps.wsrp.operations.GetPortletPropertiesOperation;
import com.tibco.ps.wsrp.operations.GetPortletPropertyDescriptionOperation;
import com.tibco.ps.wsrp.operations.GetServiceDescriptionOperation;
import com.tibco.ps.wsrp.operations.InitCookieOperation;
import com.tibco.ps.wsrp.operations.ModifyRegistrationOperation;
import com.tibco.ps.wsrp.operations.PerformBlockingInteractionOperation;
import com.tibco.ps.wsrp.operations.RegisterOperation;
import com.tibco.ps.wsrp.operations.ReleaseSessionsOperation;
import com.tibco.ps.wsrp.operations.SetPortletPropertiesOperation;

import java.util.HashMap;
import java.util.Map;

public class WsrpServletUtils 
{
	/**
	 * Keys are descriptor classes and values are Operation classes. The map is written only in the
	 * static block and only read afterwards by getOperation.
	 */
	private static Map m_operationMap = new HashMap();
	static
	{
		m_operationMap.put(GetServiceDescription.class, GetServiceDescriptionOperation.class);
		m_operationMap.put(Register.class, RegisterOperation.class);
		m_operationMap.put(GetMarkup.class, GetMarkupOperation.class);
		m_operationMap.put(ClonePortlet.class, ClonePortletOperation.class );
		m_operationMap.put(InitCookie.class, InitCookieOperation.class );
		m_operationMap.put(PerformBlockingInteraction.class, PerformBlockingInteractionOperation.class );
		m_operationMap.put(ModifyRegistration.class, ModifyRegistrationOperation.class);
		m_operationMap.put(ReleaseSessions.class, ReleaseSessionsOperation.class);
		m_operationMap.put(Deregister.class, DeregisterOperation.class);
		m_operationMap.put(GetPortletDescription.class, GetPortletDescriptionOperation.class);			
		m_operationMap.put(SetPortletProperties.class, SetPortletPropertiesOperation.class);
		m_operationMap.put(GetPortletProperties.class, GetPortletPropertiesOperation.class);
		m_operationMap.put(GetPortletPropertyDescription.class, GetPortletPropertyDescriptionOperation.class);		
	}

	/**
	 * Returns a new operation per call, so no operation instance is shared between requests
	 * through this path. For example, a GetMarkup body yields a new GetMarkupOperation. The
	 * reflective newInstance call requires an accessible no-argument constructor, and both
	 * reflection failures map to the same code.
	 */
	public static Operation getOperation( Object obj, ContainerContext containerContext ) throws OperationFailedException
	{
		if ( obj == null )
			throw new OperationFailedException("PSWSRP-001113",new String[]{},containerContext,null);
		Class opClass = (Class)m_operationMap.get(obj.getClass());
		if (opClass == null)
			throw new OperationFailedException("PSWSRP-001114",new String[]{obj.getClass().getName()},containerContext,null);
		try
		{
			return (Operation)opClass.newInstance();
		}
		catch (IllegalAccessException e)
		{
			throw new OperationFailedException("PSWSRP-001115",new String[]{},containerContext,null);
		}
		catch (InstantiationException e)
		{
			throw new OperationFailedException("PSWSRP-001115",new String[]{},containerContext,null);			
		}
	}
}

package com.tibco.ps.model.template.utils;

import com.tibco.pof.admindomain.ServiceContainerBinding;
import com.tibco.pof.entity.EntityDomain;
import com.tibco.ps.model.service.stasvc.SharedTemplateApplicationServiceConfig;
import com.tibco.ps.model.template.TemplateFileContent;
import com.tibco.ps.model.template.TemplateItem;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.svcruntime.servlet.PortalService;
import com.tibco.ps.templatesvc.TemplateServiceRuntime;
import com.tibco.ps.templatesvc.TemplateServiceRuntimeFactory;
import com.tibco.ps.utils.IOUtils;
import com.tibco.ps.utils.TemplateUtils;
import com.tibco.ps.utils.cache.CacheStatusListener;
import com.tibco.ps.utils.portalsvc.PortalServiceUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Service class for serving up the files of template items.
 * The request path carries the template item ID followed by the file name,
 * and the file content is read from the application domain.
 */
public class TemplateService extends PortalService {

private static String ENABLE_CACHING = "enableCaching";

	private TemplateServiceRuntime m_svcRuntime;
	private String m_staName;

    @Override
	public void init(ServletConfig servletConfig)
        throws ServletException
    {
        // Any failure here is rethrown as ServletException, so the container does not put the
        // servlet in service.
        try
        {
            // This must run first, because getServletContext depends on the config stored here.
            super.init(servletConfig);
			//Pull our configuration from the Service Container and initialize the servlet context
            SharedTemplateApplicationServiceConfig staServiceConfig = (SharedTemplateApplicationServiceConfig)getPortalServiceConfiguration(getServletContext());
            m_svcRuntime = TemplateServiceRuntimeFactory.getFactory(
                getServletContext(), getClass().getClassLoader()).getTemplateServiceRuntime(staServiceConfig);

            m_staName = staServiceConfig.getSharedTemplateAppName();

			ServiceContainerBinding scb = getServiceContainerBinding(getServletContext());
			ServletContext servletContext = servletConfig.getServletContext();
			servletContext.setAttribute("com.tibco.pof.app_domain_name", PofUtils.getAppDomainName(scb));
			servletContext.setAttribute("com.tibco.pof.admindomain.service_container_binding", scb);
			servletContext.setAttribute("com.tibco.pof.admindomain.service_config", scb.getServiceConfiguration());
			servletContext.setAttribute("com.tibco.ps.model.service.portal_service_config", staServiceConfig);
			servletContext.setAttribute("com.tibco.ps.service_context_root", PortalServiceUtils.getDeployedServiceContextRoot(scb));

			TemplateUtils.initialize(getServletContext(), m_staName);

			String enableCachingString =  servletConfig.getInitParameter(ENABLE_CACHING);
			// A missing parameter enables caching. Any value other than "true" in any case
			// disables it.
			boolean enable = ((enableCachingString == null) ? true : Boolean.valueOf(enableCachingString).booleanValue());
			TemplateUtils.setCachingEnabled(servletConfig.getServletContext(),enable);
	        CacheStatusListener.initialize();

        }
        catch(Exception e)
        {throw new ServletException(e);}
    }

    /**
     * Called whenever a template file is asked for.
     *
     * Validates the path, splits it into the template item ID and the
     * file name, and streams the file.
     *
     * @throws IOException
     * @throws javax.servlet.ServletException
     */
    @Override
	protected void doPortalGet(
        HttpServletRequest request
        , HttpServletResponse response
    )
        throws ServletException, IOException
    {
        super.doPortalGet(request, response);

        //Get the path and validate it
        String path = request.getPathInfo();

		String templateItemID = null;
		String fileName = null;

        // A null or whitespace-only path is rejected before any parsing.
        if(true == isEmpty(path))
        {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST); //400 ERROR
            return;
        }

        // One leading slash is stripped, so "//x" becomes "/x", puts the slash at index 0 and is
        // rejected.
        if(path.startsWith("/"))
        {
            path = path.substring(1);
        }

		//The ID and path information will be separated by a "/"
		int guidEndIndex = path.indexOf("/");

		//if guidEndIndex <= 0 then we didn't get the guid AND the path.
		if ( guidEndIndex <= 0 ) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST); //400 ERROR
            return;
		} else {
			//A "/" at the end of the string leaves no file name.
			if ( guidEndIndex >= (path.length() - 1) ) {
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST); //400 ERROR
				return;
			} else {
				templateItemID = path.substring(0,guidEndIndex);
				fileName = path.substring(guidEndIndex + 1);
			}
		}

		streamTemplateFile(request, templateItemID, fileName, response);
    }

	private void streamTemplateFile(HttpServletRequest request, String templateItemID, String templatePath, HttpServletResponse response)
		throws IOException
	{
		//Go get the template item.
		EntityDomain domain = PofUtils.getAppDomain(getServletContext());
		// An unknown item answers 404 before any conditional check, so it never gets 304.
		TemplateItem item = (TemplateItem)domain.getChildByID(TemplateItem.class, templateItemID);
		if(null == item) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		long modifiedSince = request.getDateHeader("If-Modified-Since");
		long itemLastModified = item.getLastModificationDate();
		// getDateHeader returns -1 when the header is absent, so the 304 check runs only when both
		// the header and the item time are positive.
		if (modifiedSince > 0 && itemLastModified > 0) {
			// If-Modified-Since carries whole seconds only, so the item time is cut to the second
			// before comparing. For example, 1700000000123 becomes 1700000000000, which an equal
			// header value answers with 304.
			itemLastModified = (itemLastModified/1000)*1000; //Drop the milliseconds to match the "If-Modified-Since".
			if (itemLastModified <= modifiedSince) {
				response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
				return;
			}
		}
		
		TemplateFileContent fileContent = item.getFile(templatePath);
		if(null == fileContent) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		InputStream inStrm = fileContent.getContent();

		if(null == inStrm) {
			// The file entry exists but has no readable content, which answers 409 rather than
			// 404.
			response.sendError(HttpServletResponse.SC_CONFLICT);
			return;
		}

		// The header is sent only for a known positive time, which may already be cut to the
		// second.
		if (itemLastModified > 0 )
			response.setDateHeader("Last-Modified", itemLastModified);
		
		long contentSize = fileContent.getSize();
		//If we have a size, then we can pass a content length to be efficient with stream transfer.
		if ( contentSize > 0 ) {
			response.setContentLength((int)contentSize);
		}

		ServletOutputStream outStrm = response.getOutputStream();
		IOUtils.copyStreamData(inStrm, outStrm);

	}

    /**
     * Handled the same way as a GET.
     *
     * @throws IOException
     * @throws javax.servlet.ServletException
     */
    @Override
    protected void doPortalPost(
        HttpServletRequest request
        , HttpServletResponse response
    )
        throws ServletException, IOException
    {
        // A POST gets the same path checks, status codes and headers as a GET.
        doPortalGet(request, response);
    }

    /**
     * Returns <code>true</code> of the string is <code>null</code> or the
     * string is empty after doing a "trim".
     *
     * @param str to test.
     * @return <code>true</code> if "empty", <code>false</code> otherwise.
     */

    private boolean isEmpty(String str)
    {
        if(null == str || 0 == str.trim().length())
        {return(true);}
        return(false);
    }

	/**
	 * Cleans up the template resources of the shared template application on service unload.
	 */
	@Override
	public void destroy()
	{
		// The finally block makes super.destroy run even when cleanup throws.
		try
		{
			TemplateUtils.cleanup(m_staName, getServletContext());
		}
		finally
		{
			super.destroy();
		}
	}

	/**
	 * Returns the service runtime for this service.
	 *
	 * @return service runtime instance
	 */
	@Override
	protected ServiceRuntime getServiceRuntime()
	{
		return(m_svcRuntime);
	}
}

CREATE TABLE ENTITY (ID VARCHAR(64) PRIMARY KEY, PARENT VARCHAR(64), CLASS VARCHAR(255) NOT NULL, NAME VARCHAR(255), URI VARCHAR(255), PROPS CLOB);
CREATE INDEX ENTITY_PARENT ON ENTITY (PARENT);

-- admin domain: one service configuration and one binding (found by its runtime configuration's URI) per service
INSERT INTO ENTITY VALUES ('sc-templates', NULL, 'com.tibco.pof.admindomain.ServiceConfiguration', 'templates', NULL, 'appDomain=portal');
INSERT INTO ENTITY VALUES ('scb-templates', NULL, 'com.tibco.pof.admindomain.ServiceContainerBinding', 'templates', NULL,
'serviceConfig=sc-templates
productHome=.
contextRoot=/templates
httpPort=8080
httpsPort=8443');
INSERT INTO ENTITY VALUES ('scbrc-templates', 'scb-templates', 'com.tibco.pof.admindomain.ServiceContainerBindingRuntimeConfiguration', NULL, 'binding/templates', NULL);

-- authorization domain
INSERT INTO ENTITY VALUES ('user-admin', NULL, 'com.tibco.pof.authorization.User', 'admin', NULL, 'password=admin');

-- app domain: service configurations
INSERT INTO ENTITY VALUES ('psc-templates', NULL, 'com.tibco.ps.model.service.stasvc.SharedTemplateApplicationServiceConfig', 'Shared Template Service', NULL,
'serviceConfig=sc-templates
sharedTemplateAppName=templates');

-- app domain: a template item and its files
INSERT INTO ENTITY VALUES ('look', NULL, 'com.tibco.ps.model.template.TemplateItem', 'Default Look', NULL, 'lastModified=1700000000123');
INSERT INTO ENTITY VALUES ('look-css', 'look', 'com.tibco.ps.model.template.TemplateFileContent', 'css/portal.css', NULL,
'content=body { font-family\: sans-serif; }\n');
INSERT INTO ENTITY VALUES ('look-htm', 'look', 'com.tibco.ps.model.template.TemplateFileContent', 'page.htm', NULL,
'content=<html><body><!--Begin_Content--><!--End_Content--></body></html>\n');
INSERT INTO ENTITY VALUES ('look-empty', 'look', 'com.tibco.ps.model.template.TemplateFileContent', 'empty.txt', NULL, NULL);

-- page service
INSERT INTO ENTITY VALUES ('sc-portal', NULL, 'com.tibco.pof.admindomain.ServiceConfiguration', 'portal', NULL, 'appDomain=portal');
INSERT INTO ENTITY VALUES ('scb-portal', NULL, 'com.tibco.pof.admindomain.ServiceContainerBinding', 'portal', NULL,
'serviceConfig=sc-portal
productHome=.
contextRoot=/portal
httpPort=8080
httpsPort=8443
authenticationPlugIn=com.tibco.pof.authorization.impl.SessionAuthenticationPlugIn');
INSERT INTO ENTITY VALUES ('scbrc-portal', 'scb-portal', 'com.tibco.pof.admindomain.ServiceContainerBindingRuntimeConfiguration', NULL, 'binding/portal', NULL);
INSERT INTO ENTITY VALUES ('psc-portal', NULL, 'com.tibco.ps.model.service.pagesvc.PageServiceConfig', 'Portal Page Service', NULL,
'serviceConfig=sc-portal
clientEncoding=UTF-8
defaultLocale=en_US
fatalErrorTemplateID=page-look
portletItemCacheMaxSize=100
portletItemCacheExpiryInterval=300');
-- a page template (page.htm: the page, a window placed in element welcome; error.htm: the fatal error page) and two pages
INSERT INTO ENTITY VALUES ('page-look', NULL, 'com.tibco.ps.model.template.TemplateItem', 'Page Look', NULL, 'lastModified=1700000000000');
INSERT INTO ENTITY VALUES ('page-look-htm', 'page-look', 'com.tibco.ps.model.template.TemplateFileContent', 'page.htm', NULL,
'content=<html><head><title>Portal</title></head><body>\n<form method="post" action="?com.tibco.ps.pagesvc.operation=login">User <input name="username"> Password <input type="password" name="password"> <input type="submit" value="Sign in"></form>\n<div class="window"><!--Begin_welcome-->welcome window<!--End_welcome--></div>\n</body></html>\n');
INSERT INTO ENTITY VALUES ('page-look-error', 'page-look', 'com.tibco.ps.model.template.TemplateFileContent', 'error.htm', NULL,
'content=<html><head><title>Portal error</title></head><body><h1>Portal error</h1><p><!--Begin_Error-->error<!--End_Error--></p></body></html>\n');
INSERT INTO ENTITY VALUES ('page-home', NULL, 'com.tibco.ps.model.page.Page', 'Home', 'home', 'templateItem=page-look');
INSERT INTO ENTITY VALUES ('window-home-welcome', 'page-home', 'com.tibco.ps.model.page.PortletWindow', 'welcome', NULL,
'portletApp=/pas
portlet=Welcome');
INSERT INTO ENTITY VALUES ('page-private', NULL, 'com.tibco.ps.model.page.Page', 'Private', 'private',
'templateItem=page-look
signInRequired=true');
INSERT INTO ENTITY VALUES ('window-private-welcome', 'page-private', 'com.tibco.ps.model.page.PortletWindow', 'welcome', NULL,
'portletApp=/pas
portlet=Welcome');

-- WSRP producer
INSERT INTO ENTITY VALUES ('sc-wsrp', NULL, 'com.tibco.pof.admindomain.ServiceConfiguration', 'wsrp', NULL, 'appDomain=portal');
INSERT INTO ENTITY VALUES ('scb-wsrp', NULL, 'com.tibco.pof.admindomain.ServiceContainerBinding', 'wsrp', NULL,
'serviceConfig=sc-wsrp
productHome=.
contextRoot=/wsrp
httpPort=8080
httpsPort=8443');
INSERT INTO ENTITY VALUES ('scbrc-wsrp', 'scb-wsrp', 'com.tibco.pof.admindomain.ServiceContainerBindingRuntimeConfiguration', NULL, 'binding/wsrp', NULL);
INSERT INTO ENTITY VALUES ('psc-wsrp', NULL, 'com.tibco.ps.model.service.wsrpsvc.WsrpServiceConfig', 'WSRP Producer', NULL, 'serviceConfig=sc-wsrp');

-- portlet application service: the portlets of /pas are PortletApp pas, whose role admin-role maps to an ACL over admin
INSERT INTO ENTITY VALUES ('sc-pas', NULL, 'com.tibco.pof.admindomain.ServiceConfiguration', 'pas', NULL, 'appDomain=portal');
INSERT INTO ENTITY VALUES ('scb-pas', NULL, 'com.tibco.pof.admindomain.ServiceContainerBinding', 'pas', NULL,
'serviceConfig=sc-pas
productHome=.
contextRoot=/pas
httpPort=8080
httpsPort=8443');
INSERT INTO ENTITY VALUES ('scbrc-pas', 'scb-pas', 'com.tibco.pof.admindomain.ServiceContainerBindingRuntimeConfiguration', NULL, 'binding/pas', NULL);
INSERT INTO ENTITY VALUES ('psc-pas', NULL, 'com.tibco.ps.model.service.portletsvc.PortletApplicationServiceConfig', 'Portlet Application Service', NULL,
'serviceConfig=sc-pas
portletApplicationName=pas');
INSERT INTO ENTITY VALUES ('portletapp-pas', NULL, 'com.tibco.ps.model.portlet.PortletApp', 'pas', NULL, NULL);
INSERT INTO ENTITY VALUES ('portletapp-pas-roles', 'portletapp-pas', 'com.tibco.ps.model.MappedACLContainer', NULL, NULL, 'admin-role=acl-pas-admins');
INSERT INTO ENTITY VALUES ('acl-pas-admins', NULL, 'com.tibco.pof.authorization.ACL', 'pas admins', NULL, 'principals=admin');

-- batch program service
INSERT INTO ENTITY VALUES ('sc-batchpgm', NULL, 'com.tibco.pof.admindomain.ServiceConfiguration', 'batchpgm', NULL, 'appDomain=portal');
INSERT INTO ENTITY VALUES ('scb-batchpgm', NULL, 'com.tibco.pof.admindomain.ServiceContainerBinding', 'batchpgm', NULL,
'serviceConfig=sc-batchpgm
productHome=.
contextRoot=/batchpgm
httpPort=8080
httpsPort=8443');
INSERT INTO ENTITY VALUES ('scbrc-batchpgm', 'scb-batchpgm', 'com.tibco.pof.admindomain.ServiceContainerBindingRuntimeConfiguration', NULL, 'binding/batchpgm', NULL);
INSERT INTO ENTITY VALUES ('psc-batchpgm', NULL, 'com.tibco.ps.model.batchpgm.BatchpgmSvcConfig', 'Batch Program Service', NULL,
'serviceConfig=sc-batchpgm
entityType=com.tibco.ps.model.batchpgm.Batchpgm');
INSERT INTO ENTITY VALUES ('bp-hello', NULL, 'com.tibco.ps.model.batchpgm.Batchpgm', 'hello', '/jobs/hello', 'command=echo hello from a batch program');
INSERT INTO ENTITY VALUES ('bp-sleep', NULL, 'com.tibco.ps.model.batchpgm.Batchpgm', 'sleep', '/jobs/sleep', 'command=sleep 600');

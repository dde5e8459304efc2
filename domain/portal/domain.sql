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

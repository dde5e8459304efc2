package com.tibco.ps.wsrp.descriptor.operations;

import com.tibco.ps.wsrp.descriptor.RegistrationData;

/** Registers a consumer; its properties registration_name and registration_key name a user and its password. */
public class Register extends RegistrationData {
}

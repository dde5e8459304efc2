package com.tibco.ps.model.batchpgm;

import com.tibco.pof.entity.Entity;

/**
 * A batch program: its URI is its path, property command the command line it runs (words split at
 * white space).
 */
public class Batchpgm extends Entity {
}

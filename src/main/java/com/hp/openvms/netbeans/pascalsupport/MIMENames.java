/*
 * Defines the MIME type strings for the Pascal and DCL languages this module handles.
 */
package com.hp.openvms.netbeans.pascalsupport;

/* MIME names for supported languages.
 */
public class MIMENames {

    public static final String HP_PASCAL_MIME_TYPE = "text/x-openvms-pascal";
    public static final String HP_DCL_MIME_TYPE = "text/cpq_dcl";
}

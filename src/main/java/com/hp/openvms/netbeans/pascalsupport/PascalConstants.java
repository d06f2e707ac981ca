package com.hp.openvms.netbeans.pascalsupport;

/**
 * This class contains VMS specific constants used by the presentation layer
 * of this VMS Pascal Support module.
 *
 */

public class PascalConstants {

    /**
     * Default values
     * TBD - how about logicals? [PASCAL.*.*], etc?
     */
    public static final String DEFAULT_BUILD_DIR = "[]";

    /**
     * Object extensions
     */
    public static final String[] OBJ_EXTENSIONS = {"obj","OBJ","exe","EXE"};

    /**
     * Dcl extensions
     */
    public static final String[] DCL_EXTENSIONS = {"com","COM"};

    /**
     * Pascal extensions
     */
    public static final String[] PASCAL_EXTENSIONS = {"pas","PAS",
                                                     "tlb","TLB"};

}

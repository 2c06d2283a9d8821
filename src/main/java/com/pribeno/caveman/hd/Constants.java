package com.pribeno.caveman.hd;

/**
 * This is the global settings for the expansion pack and download system
 */
public final class Constants {

    /**
     * When false, this flag turns the downloader off.
     */
    public static final boolean USE_DOWNLOADER = false;

    // Salt for the license cache obfuscator (placeholder values)
    public static final byte[] DOWNLOADER_SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Shared global settings for expansion files; these fields are mutable statics, not constants.
     */
    public static String MAGIC_TOKEN = "01299988";

    /**
     * Version of the expansion pack file
     */
    public static int EXPANSION_PACK_VERSION = 11;
    /**
     * Number of resource files expected in the expansion pack.
     */
    public static int EXPANSION_PACK_RES_FILE_COUNT = 506;

    public static String RESOUCES_PATH = "res";
}

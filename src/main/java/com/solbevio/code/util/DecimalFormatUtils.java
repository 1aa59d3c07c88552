package com.solbevio.code.util;

/**
 * The same helper as com.solbevio.mode.utls.DecimalFormatUtils, under the name the code layer imports.
 */
public class DecimalFormatUtils extends com.solbevio.mode.utls.DecimalFormatUtils {
}

/** Stand-in for zxinglibrary's constants (com.yzq.zxinglibrary, not served): the extra in which CaptureActivity hands back what it read. */
package com.yzq.zxinglibrary.common;

public class Constant {
    public static final String CODED_CONTENT = "codedContent";
}

package com.solbevio.code.business;

import com.solbevio.code.util.ActivityUtil;

/**
 * The activity stack under its other name: the same instance as ActivityUtil.
 */
public class ActivityBusiness {

    /**
     * Returns ActivityUtil's own single instance, so both names share one stack.
     */
    public static ActivityUtil getInstance() {
        return ActivityUtil.getInstance();
    }
}

/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.solbevio.view.ratiolayout;

public class TwoRatioException extends RuntimeException {

    public TwoRatioException(String msg){
        super(msg);
    }

}

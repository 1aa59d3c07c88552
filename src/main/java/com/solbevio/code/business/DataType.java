package com.solbevio.code.business;

/**
 * 同步数据的种类: the type tag of the [type, id] pairs in the server's sync reply.
 */
public enum DataType {
    /**
     * The string is the tag used in the sync reply's type field.
     */
    WEIGHT("weight");

    private final String type;

    DataType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

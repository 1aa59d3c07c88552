// Stand-in for Google Fit (not served by any registry): where data points come from.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;
    private DataType dataType;

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private final DataSource source = new DataSource();

        public Builder setAppPackageName(Context context) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String name) {
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        /**
         * Builds even when no data type was set, which Google Fit requires.
         */
        public DataSource build() {
            return source;
        }
    }
}

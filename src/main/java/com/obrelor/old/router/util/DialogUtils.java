package com.obrelor.old.router.util;

/**
 * Pop-up lists of the older routers' screens.
 */
public class DialogUtils {

    /**
     * How a row of a pop-up list looks: height and padding in px, the checked and unchecked marks
     * and the divider.
     */
    public static class AdapterVHData {
        public final int height;
        public final int[] padding;
        public final int checkRes;
        public final int otherRes;
        public final int dividerRes;

        private AdapterVHData(Builder builder) {
            height = builder.height;
            padding = builder.padding;
            checkRes = builder.checkRes;
            otherRes = builder.otherRes;
            dividerRes = builder.dividerRes;
        }

        public static class Builder {
            private int height;
            private int[] padding = new int[4];
            private int checkRes;
            private int otherRes;
            private int dividerRes;

            public Builder setHeight(int height) {
                this.height = height;
                return this;
            }

            public Builder setPadding(int[] padding) {
                this.padding = padding;
                return this;
            }

            public Builder setCheckRes(int checkRes) {
                this.checkRes = checkRes;
                return this;
            }

            public Builder setOtherRes(int otherRes) {
                this.otherRes = otherRes;
                return this;
            }

            public Builder setDividerRes(int dividerRes) {
                this.dividerRes = dividerRes;
                return this;
            }

            public AdapterVHData build() {
                return new AdapterVHData(this);
            }
        }
    }
}

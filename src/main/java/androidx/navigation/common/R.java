package androidx.navigation.common;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
    }

    public static final class styleable {
        public static int[] a = {16842960, 2130903473, 2130903543, 2130903556, 2130903762, 2130904092, 2130904093,
                2130904094, 2130904095, 2130904096, 2130904148};
        public static int[] b = {16842755, 16843245, 2130903109, 2130904044};
        public static int[] c = {16844014, 2130903042, 2130903971, 2130904492};
        public static int[] d = {2130904241};
        public static int[] e = {16842753, 16842960, 2130904154};

        private styleable() {}
    }
}

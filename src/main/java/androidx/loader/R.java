package androidx.loader;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class id {
        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class layout {
        private layout() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        public static int[] a = {16843173, 16843551, 16844359, 2130903096, 2130903751};
        public static int[] b = {2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639};
        public static int[] c = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903631, 2130903640, 2130903641,
                2130903642, 2130904472};
        public static int[] d = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        public static int[] e = {16843173, 16844052};

        private styleable() {}
    }
}

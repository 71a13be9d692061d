package androidx.lifecycle.runtime;

public final class R {
    private R() {}

    public static final class id {
        // aapt resource value: 0x7f090656
        public static int a = 0x7f090656;

        private id() {}
    }
}

package cc.join.cycling.workoutplayer.sounds;

public final class R {
    private R() {}

    public static final class raw {
        // aapt resource value: 0x7f110002
        public static int soundOne = 0x7f110002;

        // aapt resource value: 0x7f110003
        public static int soundTwo = 0x7f110003;

        // aapt resource value: 0x7f110004
        public static int soundThree = 0x7f110004;

        // aapt resource value: 0x7f110005
        public static int soundFour = 0x7f110005;

        // aapt resource value: 0x7f110006
        public static int soundFive = 0x7f110006;

        // aapt resource value: 0x7f1101ef
        public static int soundSix = 0x7f1101ef;

        private raw() {}
    }
}
